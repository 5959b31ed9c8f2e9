/*
 * Walks one storage permission request through its three stages: the system prompt, the rationale
 * dialog, and the app's settings page. Robolectric shows no system prompt, so the test answers it
 * by calling onRequestPermissionsResult with request code 777 itself. Each answer reaches the
 * callback set on the request, and the answers list records them in order.
 */
package app.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.permissions.PermissionRequester;
import app.strings.IdRes;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    @After
    public void release() {
        User.finish();
    }

    @Test
    public void askedThenRationaleThenSettings() {
        FreeMainActivity a = User.start();
        // Storage starts denied so every checkPermissions call goes down the asking path.
        shadowOf(a.getApplication()).denyPermissions(PermissionGroup.STORAGE.permissions);
        final List<Boolean> answers = new ArrayList<>();
        // Request code 777 ties this request to the onRequestPermissionsResult calls below; the
        // cast reaches the callback field set next.
        PermissionRequester.PermissionRequest r = (PermissionRequester.PermissionRequest) a.getPermissionHelper().getRequest(777, PermissionGroup.STORAGE);
        r.callback = new PermissionListener.PermissionResultCallback() {
            public void onPermissionResult(PermissionGroup g, boolean granted) { answers.add(granted); }
        };
        // first time: the system prompt; the user says no
        r.checkPermissions();
        // The requested permissions come in the group's order, with write storage at index 1.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[1]);
        // Two denials, one per permission in the group, answer the prompt with a no.
        a.onRequestPermissionsResult(777, PermissionGroup.STORAGE.permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        User.idle();
        assertEquals(Boolean.FALSE, answers.get(answers.size() - 1));
        // a cancelled prompt answers with empty arrays: no grant either
        a.onRequestPermissionsResult(777, new String[0], new int[0]);
        User.idle();
        // Two answers so far, both false: the cancelled prompt's empty arrays count as no grant.
        assertEquals(List.of(false, false), answers);
        // asked again after a no: the rationale dialog, then the system prompt, answered yes
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        r.checkPermissions();
        User.idle();
        // The rationale dialog's positive button leads on to the system prompt, which the next
        // line answers with two grants.
        User.clickDialog(IdRes.drabedexDialog_btnPositive);
        a.onRequestPermissionsResult(777, PermissionGroup.STORAGE.permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        User.idle();
        assertEquals(Boolean.TRUE, answers.get(answers.size() - 1));
        // past two prompts the dialog leads to the app's settings page
        r.checkPermissions();
        User.idle();
        User.clickDialog(IdRes.drabedexDialog_btnPositive);
        // Earlier prompts may have queued other started activities, so these are drained until the
        // application-details settings intent turns up.
        Intent settings = shadowOf(a).getNextStartedActivity();
        while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()))
            settings = shadowOf(a).getNextStartedActivity();
        // The settings page must be opened for this app's own package, as a "package:" uri.
        assertTrue(settings != null && settings.getData().toString().equals("package:" + a.getPackageName()));
    }
}
