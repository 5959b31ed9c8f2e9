/*
 * Runs a workout in the free main activity, then simulates the phone sleeping until the service's
 * check alarm comes due. It asserts that the battery warning dialog appears in its after-kill
 * mode, enables its button after a delay, closes on a click, and leaves the workout running.
 * Preferences and the shadow GPS provider are set before User.start, and User.finish runs after
 * the test.
 */
package app.workout.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;

import app.settings.CacheSettings;
import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;

import app.main.User;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryWarningTest {

    @org.junit.After
    public void finish() {
        User.finish();
    }

    /** The phone slept through a workout (its handler froze while the check alarm still fired): the screen warns about the battery settings, its button held back 5 s. */
    @Test
    public void aWorkoutSleptThroughByThePhoneBringsTheBatteryWarning() {
        Application app = RuntimeEnvironment.getApplication();
        // The location source, a zero countdown and an enabled GPS provider let confirmStart lead
        // straight to a running workout, which the assertion after User.pass(1) checks.
        CacheSettings.locationStateCache.save(app, gps.location.LocationProvider.ProviderType.LOCATION_API);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("WORKOUT_PREPARE_TIME", "0").commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("MAP_TYPE", "1").commit();
        FreeMainActivity activity = User.start();
        WorkoutFragment screen = User.find(activity, WorkoutFragment.class);
        WorkoutControlFragment.confirmStart(User.find(screen.getChildFragmentManager(), WorkoutControlFragment.class));
        User.pass(1);
        assertTrue(screen.getNavDelegate().getControls().getStatus().isRunning());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm is taken as the check. Its trigger time is on the
        // elapsedRealtime base, so subtracting the current elapsedRealtime gives exactly the sleep
        // needed for it to come due.
        ShadowAlarmManager.ScheduledAlarm check = alarms.peekNextScheduledAlarm();
        // Deep sleep: the realtime clock runs on, the uptime clock and the service's handler stand still.
        ShadowSystemClock.simulateDeepSleep(Duration.ofMillis(check.triggerAtTime - android.os.SystemClock.elapsedRealtime()));
        // The alarm's saved intent is handed to onStartCommand directly, with flags 0 and start id
        // 2, because the shadow alarm does not deliver it itself.
        User.tracker.onStartCommand(shadowOf(check.operation).getSavedIntent(), 0, 2);
        User.pass(1);

        BatteryWarningDialog warning = User.find(activity.getSupportFragmentManager(), BatteryWarningDialog.class);
        assertNotNull(warning);
        assertEquals(BatteryWarningDialog.WarningMode.WARNING_AFTER_KILL, warning.params);
        // The button is disabled right after the dialog shows. User.pass(6) goes past the 5 s
        // hold, so the next assertion finds it enabled.
        assertFalse(warning.views.button.isEnabled());
        assertEquals(View.VISIBLE, warning.views.checkBox.getVisibility());
        User.pass(6);
        assertTrue(warning.views.button.isEnabled());
        warning.views.button.performClick();
        User.idle();
        // After the click and an idle looper, the dialog is no longer added.
        assertFalse(warning.isAdded());
        // The workout goes on.
        assertTrue(screen.getNavDelegate().getControls().getStatus().isRunning());
    }
}
