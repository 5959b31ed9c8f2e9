/*
 * Checks how a running main activity reacts to intents delivered through onNewIntent, to back
 * presses and to drawer taps, each test starting as a returning user through User.start. User.idle
 * runs the loopers after each action so posted fragment changes land before User.top reads the
 * current screen. release calls User.finish after every test so the activity, services and
 * database left in statics don't carry over.
 */
package app.main;

import android.app.Dialog;
import android.content.Intent;

import app.about.InfoDialogFragment;
import app.pro.ProFragment;
import app.settings2.SettingsFragment;
import app.strings.IdRes;
import app.workout.control.WorkoutFragment;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainIntentsTest {
    @org.junit.After
    public void release() {
        User.finish();
    }

    @Test
    public void pushExtrasAndScheduledEntryOpenTheirScreens() {
        FreeMainActivity a = User.start();
        // The extra goes to an activity that is already running, so this drives onNewIntent rather
        // than a fresh start; the screen change it posts only lands after User.idle.
        a.onNewIntent(new Intent().putExtra("open_iap_view", "1"));
        User.idle();
        assertTrue(User.top(a) instanceof ProFragment);
        a.onNewIntent(new Intent().putExtra("show_message", "Hello runners"));
        User.idle();
        // The message dialog is found by its fragment tag "bc"; only its presence is checked, not
        // the text shown.
        InfoDialogFragment info = (InfoDialogFragment) a.getSupportFragmentManager().findFragmentByTag("bc");
        assertNotNull(info);
        // a planned workout whose entry is gone opens the workout screen with the last saved params
        a.onNewIntent(new Intent().putExtra("SCHEDULE_ENTRY_ID", 4242));
        User.idle();
        // User.finish deletes the database after each test, so entry 4242 cannot be stored here
        // and this tests the missing-entry path.
        assertTrue(User.top(a) instanceof WorkoutFragment);
    }

    @Test
    public void backPopsToThePreviousScreenThenFinishes() {
        FreeMainActivity a = User.start();
        User.openDrawerItem(a, IdRes.menu_settings);
        assertTrue(User.top(a) instanceof SettingsFragment);
        // The first back pops Settings and leaves the workout screen without finishing; the second
        // back, with only the root screen left, finishes the activity.
        a.onBackPressed();
        User.idle();
        assertTrue(User.top(a) instanceof WorkoutFragment);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        User.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void rateAppItemOpensTheRatingDialog() {
        FreeMainActivity a = User.start();
        User.openDrawerItem(a, IdRes.menu_rate_app);
        // The rating dialog is read from Robolectric's latest shown dialog, and the screen behind
        // it must stay the workout screen.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        assertTrue(User.top(a) instanceof WorkoutFragment);
    }
}
