/*
 * Signs in to Drive from the backup settings and counts the .data files the sync wrote. It then
 * turns Drive off, adds a workout by hand from history, and checks that the count has not changed.
 * After signing in again, it expects exactly one more file. backup, signIn and driveFiles are the
 * shared steps, and signIn calls User.pass(10) so the sync started by the connection can run.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import app.main.User;
import app.settings.drive.GoogleDriveSettingsFragment;
import app.settings2.SettingsBackupFragment;
import app.strings.IdRes;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;

import history.details.HistoryDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Settings -> Backup -> disable Drive: a workout added afterwards stays local until the user signs in again. */
@RunWith(RobolectricTestRunner.class)
public class DriveDisableTest {
    @After
    public void tearDown() {
        User.finish();
    }

    /** Settings -> Backup, as the drawer opens it. */
    private static SettingsBackupFragment backup(FreeMainActivity a) {
        User.openDrawerItem(a, IdRes.menu_settings);
        a.findViewById(IdRes.bemnnnsm_tjyBdtkdp).performClick();
        User.idle();
        return User.find(a, SettingsBackupFragment.class);
    }

    /** The Drive row, then its connect button; the sync the connection starts runs. */
    private static void signIn(FreeMainActivity a) {
        backup(a).viewHolder.driveSignInPref.performClick();
        User.idle();
        GoogleDriveSettingsFragment.SettingsViewHolder.getPrimaryButton(User.find(a, GoogleDriveSettingsFragment.class).viewHolder).performClick();
        User.pass(10);
    }

    /** The files the Drive stand-in holds. */
    private static int driveFiles(FreeMainActivity a) {
        // Counts only names ending in .data in the directory the Drive store uses under the app's
        // files dir; listFiles gives null if that directory does not exist yet.
        return new File(a.getFilesDir(), "drive-standin").listFiles((dir, name) -> name.endsWith(".data")).length;
    }

    @Test
    public void afterDisableANewWorkoutWaitsForTheNextSignIn() {
        FreeMainActivity a = User.start();
        signIn(a);
        int synced = driveFiles(a);
        assertTrue(synced > 0);

        // The Drive backup row asks for confirmation, and its positive button turns Drive off.
        backup(a).viewHolder.driveBackupPref.performClick();
        User.idle();
        User.clickDialog(IdRes.drabedexDialog_btnPositive);

        // History -> add, a duration, back -> save
        WorkoutHistoryListFragment list = (WorkoutHistoryListFragment) User.openDrawerItem(a, IdRes.menu_history);
        // The first action-menu item opens a new workout's details, where the duration picker is
        // set to 1 and confirmed.
        list.views.actionMenu.items.get(0).button.performClick();
        User.idle();
        ((HistoryDetailsFragment) User.top(a)).formViews.durationView.container.performClick();
        User.idle();
        Dialog duration = ShadowDialog.getLatestDialog();
        ((NumberPicker) duration.findViewById(IdRes.qonlx_bclowk)).setValue(1);
        User.clickDialog(IdRes.drabedexDialog_btnPositive);
        a.onBackPressed();
        User.idle();
        // Going back shows the save prompt, confirmed here; after the same sync time as before,
        // the file count must be unchanged.
        User.clickDialog(IdRes.drabedexDialog_btnPositive);
        User.pass(10);
        assertEquals(synced, driveFiles(a));

        signIn(a);
        // Signing in again pushes the workout added while Drive was off.
        assertEquals(synced + 1, driveFiles(a));
    }
}
