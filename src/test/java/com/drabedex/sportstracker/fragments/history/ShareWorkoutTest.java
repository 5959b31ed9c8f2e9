/*
 * Exercises sharing a saved route's workout from its details screen in two ways. One is an
 * exported file through the toolbar's export dialog. The other is an image through the Info tab's
 * share button, sent to a chooser, to storage or to an installed receiving package, plus the
 * offline case. pick opens the details, taps the share button, records the popup's target titles
 * in offered and taps the chosen one. shareTo then hands a GoogleMapStandIn's map to the share
 * screen and lets time pass so its callbacks run.
 */
package com.drabedex.sportstracker.fragments.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import app.export.ExportDialogFragment;
import app.main.User;
import app.history.details.HistoryDetailsFragment;
import app.history.details.WorkoutInfoFragment;
import app.strings.IdRes;
import app.strings.StringIds;
import app.util.AppUtils;

import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One workout's file shared from its details; the workout shared as an image. */
@RunWith(RobolectricTestRunner.class)
public class ShareWorkoutTest {
    @After
    public void tearDown() {
        User.finish();
        // FileProvider keeps the storage folders it first saw; each test has its own.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    private static HistoryDetailsFragment openRoute(FreeMainActivity a) {
        // The exports and images below are written under external storage, so the storage
        // permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        User.route();
        WorkoutHistoryListFragment list = (WorkoutHistoryListFragment) User.openDrawerItem(a, IdRes.menu_history);
        User.row(list.views.workoutList, 0, 0).performClick();
        User.idle();
        return (HistoryDetailsFragment) User.top(a);
    }

    /** An app on the phone that takes ACTION_SEND of the given type. */
    private static void installReceiver(String type) throws Exception {
        ComponentName app = new ComponentName("org.example.mail", "org.example.mail.Send");
        // The package manager learns of the activity first, then of the intent filter that makes
        // it answer ACTION_SEND of this type.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Implicit intents started with startActivity carry CATEGORY_DEFAULT, so a filter without
        // it would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void oneWorkoutsFileIsSharedThroughTheFileProvider() throws Exception {
        installReceiver("text/plain");
        // commit() stores the map preference synchronously, before User.start reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("MAP_TYPE", "1").commit();
        FreeMainActivity a = User.start();
        HistoryDetailsFragment d = openRoute(a);
        Menu menu = a.toolbar.getMenu();
        // The toolbar item is found by its title string and run through MenuBuilder, as a tap on
        // it would be.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(a.getString(StringIds.bt_ycpalc_lbtov)))
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
        User.idle();
        ExportDialogFragment dialog = null;
        // The export dialog is taken from the activity's fragments; if several match, the last in
        // the list wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ExportDialogFragment) dialog = (ExportDialogFragment) f;
        dialog.views.formatSpinner.setSelection(2); // STX
        dialog.views.exportButton.performClick();
        User.idle();

        // Tapping the snackbar's action starts the chooser that is read next.
        View action = a.findViewById(com.google.android.material.R.id.snackbar_action);
        action.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content uri without file access of its
        // own.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.drabedex.sportstracker.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("_-_running.stx"));
        // The uri's last segment names the file in the export directory, where it is read as
        // UTF-8.
        String stx = new String(Files.readAllBytes(new File(AppUtils.getExportDirectory(), uri.getLastPathSegment()).toPath()), "UTF-8");
        // Splitting on the quoted key gives one part more than its occurrences, so 61 fixes give
        // 62 parts. split drops trailing empty parts, which does not matter here because the text
        // goes on after the last key.
        assertEquals(61, stx.split("\"speed\"").length - 1); // the route's fixes
    }

    /** To other apps: the route drawn on the map, the image of map and stats handed to a chooser through the FileProvider. */
    @Test
    public void workoutImageIsSharedToOtherApps() throws Exception {
        FreeMainActivity a = User.start();
        GoogleMapStandIn google = shareTo(a, a.getString(StringIds.lx_mmady_qgwe_Otqek));
        assertEquals(2, offered.size()); // File, Other: no Facebook app here
        // one line per kilometre, each going on from the last point of the one before
        assertEquals(2, google.lines.size());
        assertEquals(google.lines.get(0).getPoints().get(google.lines.get(0).getPoints().size() - 1), google.lines.get(1).getPoints().get(0));
        // The route's 61 points are split into two lines that share one point, so their sizes sum
        // to 62.
        assertEquals(62, google.lines.get(0).getPoints().size() + google.lines.get(1).getPoints().size());
        assertEquals(new com.google.android.gms.maps.model.LatLng(50, 20), google.markers.get(0).getPosition()); // start
        // The camera was moved with a LatLngBounds, which must include a point 0.009° north of the
        // start.
        assertTrue(((com.google.android.gms.maps.model.LatLngBounds) google.camera).contains(new com.google.android.gms.maps.model.LatLng(50.009, 20)));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.drabedex.sportstracker.fileprovider", uri.getAuthority());
        // The image lives in the app's image folder on external storage and is written as JPEG.
        assertTrue(uri.getPath(), uri.getPath().startsWith("/external/ExampleStudio/SportsTracker/Image/") && uri.getPath().endsWith(".jpg"));
        WorkoutShareFragment share = (WorkoutShareFragment) User.top(a);
        android.graphics.Bitmap image = BitmapFactory.decodeFile(shared(uri).getPath());
        // The image is as wide as the map and stats side by side, capped at 1280 pixels. Views 400
        // and 300 wide would give 700; views 900 and 600 wide would give 1280.
        assertEquals(Math.min(1280, share.views.mapView.getWidth() + share.views.statsContainer.getWidth()), image.getWidth()); // map beside stats

        // the app returns: back on the details; the image is removed 30 s later
        shadowOf(a).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        User.idle();
        assertTrue(User.top(a) instanceof HistoryDetailsFragment);
        assertTrue(shared(uri).exists());
        User.pass(30);
        assertFalse(shared(uri).exists());
    }

    /** To a file: the image saved; back on the details, a note names it and opens it. */
    @Test
    public void workoutImageIsSavedAsAFile() throws Exception {
        FreeMainActivity a = User.start();
        shareTo(a, a.getString(StringIds.lx_mmady_qgwe_wiue));
        // Exactly one file in the image folder shows the save made one image and left nothing
        // else.
        File[] images = new File(android.os.Environment.getExternalStorageDirectory(), "ExampleStudio/SportsTracker/Image").listFiles();
        assertEquals(1, images.length);
        assertTrue(User.top(a) instanceof HistoryDetailsFragment);
        android.widget.TextView note = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(note.getText().toString(), note.getText().toString().startsWith(a.getString(StringIds.lx_mmady_wsoe_julcxmx)));
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The note's action opens the saved image: the viewed uri ends in that file's name.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(images[0].getName(), view.getData().getLastPathSegment());
    }

    /** To Facebook: offered once its app is on the phone; the image goes to it through the share dialog (stand-in). */
    @Test
    public void workoutImageIsSharedToFacebook() throws Exception {
        android.content.pm.PackageInfo facebook = new android.content.pm.PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new android.content.pm.ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        ComponentName app = new ComponentName(facebook.packageName, facebook.packageName + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        FreeMainActivity a = User.start();
        shareTo(a, a.getString(StringIds.bt_mmady_qgwe_waleuitk));
        // The installed package's target is listed first, ahead of the two targets offered without
        // it.
        assertEquals(Arrays.asList(a.getString(StringIds.bt_mmady_qgwe_waleuitk), a.getString(StringIds.lx_mmady_qgwe_wiue),
                a.getString(StringIds.lx_mmady_qgwe_Otqek)), offered);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent is started directly, addressed to the installed package, rather than
        // through a chooser.
        assertEquals(facebook.packageName, send.getPackage());
        assertEquals("#TrackerApp", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This target receives a PNG, unlike the JPEG that the chooser path shares.
        assertTrue(uri.getPath(), uri.getPath().endsWith(".png"));
        assertNotNull(BitmapFactory.decodeFile(shared(uri).getPath()));
    }

    /** Offline, the share screen makes no image: back on the details, a note says the network is needed. */
    @Test
    public void offlineTheShareScreenReturnsWithANote() {
        FreeMainActivity a = User.start();
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf((android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pick(a, a.getString(StringIds.lx_mmady_qgwe_Otqek));
        assertTrue(User.top(a) instanceof HistoryDetailsFragment);
        android.widget.TextView note = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(a.getString(StringIds.lx_mmady_rg_iqkeanxn_cahwiumire), note.getText().toString());
        // Offline, the image folder is not even created.
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "ExampleStudio/SportsTracker/Image").exists());
    }

    /** Taps the Info tab's share button and the target with this title; the map is handed over and the screen runs. */
    private static GoogleMapStandIn shareTo(FreeMainActivity a, String target) {
        // pick returns the fragment on top after the tap, which for these targets is the share
        // screen.
        WorkoutShareFragment share = (WorkoutShareFragment) pick(a, target);
        assertEquals("Running", share.views.titleLabel.getText().toString());
        // The GoogleMapStandIn is built before onMapReady because its constructor sets the
        // factories the share screen uses for camera updates and marker icons.
        GoogleMapStandIn google = new GoogleMapStandIn(share.views.mapView);
        share.views.mapView.readyCallback.onMapReady(google.map); // as the map library hands it over
        // Three seconds let the callbacks that GoogleMapStandIn posts on the main looper run (map
        // loaded, camera idle and snapshot) before the test reads the results.
        User.pass(3);
        return google;
    }

    /** The targets the share button offered last. */
    private static List<String> offered;

    private static Fragment pick(FreeMainActivity a, String target) {
        HistoryDetailsFragment d = openRoute(a);
        User.find(d.getChildFragmentManager(), WorkoutInfoFragment.class).views.activityLayout.performClick();
        User.idle();
        ListView items = popupList();
        // offered is replaced on each call, so it holds only the last popup's targets.
        List<String> targets = offered = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) targets.add(items.getAdapter().getItem(i).toString());
        assertTrue(targets + " offers " + target, targets.contains(target));
        // indexOf taps the first row whose title equals the target.
        items.performItemClick(null, targets.indexOf(target), 0);
        User.idle();
        return User.top(a);
    }

    /** The file behind the FileProvider's uri of external storage. */
    private static File shared(Uri uri) {
        // Only uris under the FileProvider's external root are mapped: /external/A/b.jpg becomes
        // A/b.jpg under the external storage directory.
        assertTrue(uri.getPath(), uri.getPath().startsWith("/external/"));
        return new File(android.os.Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    private static ListView popupList() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View popup = null;
        // The last window whose root name starts with PopupWindow is taken; if there is none,
        // popup stays null and listIn returns null.
        for (String name : windows.getViewRootNames()) if (name.startsWith("PopupWindow")) popup = windows.getRootView(name);
        return listIn(popup);
    }

    private static ListView listIn(View v) {
        // The search is depth-first, checking the view itself and then each child in order, so the
        // first ListView met is returned.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
