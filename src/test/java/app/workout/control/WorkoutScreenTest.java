/*
 * Drives the workout screen of the free main activity end to end under Robolectric. It covers
 * activity type and goal choice, the start blocked by the expiry check, a countdown extended and
 * cancelled, a GPS workout with pause and resume, an indicator pick, and a location source switch
 * after a GPS issue. Each test calls open first, because open fills the activity and screen fields
 * the assertions read. Tests that must get past the start call gps before open and start through
 * WorkoutControlFragment.confirmStart rather than the start button.
 */
package app.workout.control;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import app.main.User;
import app.strings.IdRes;
import app.workout.data.ActivityType;
import app.workout.data.GoalMode;
import app.workout.data.WorkoutType;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.ui.R;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.workout.route.map.dialog.MapTypeDialogFragment;
import com.drabedex.sportstracker.fragments.workout.type.WorkoutTypeDialogFragment;
import workout.type.options.DistanceFragment;

@RunWith(RobolectricTestRunner.class)
public class WorkoutScreenTest {
    /**
     * Assigned by open and read after it; null until open has run.
     */
    private FreeMainActivity activity;
    private WorkoutFragment screen;

    /** The maps run on OpenStreetMap here. */
    @org.junit.Before
    public void openStreetMap() {
        // Runs before each test, so MAP_TYPE is already in preferences when User.start runs.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("MAP_TYPE", "1").commit();
    }

    @org.junit.After
    public void finish() {
        User.finish();
    }

    /** A returning user starts the app, which opens on the workout screen; returns its control panel. */
    private WorkoutControlFragment open() {
        // The control panel is looked up in the screen's child fragment manager, so the screen has
        // to be found first.
        activity = User.start();
        screen = User.find(activity, WorkoutFragment.class);
        return User.find(screen.getChildFragmentManager(), WorkoutControlFragment.class);
    }

    /** The LocationManager source with its gps provider on, and this countdown before a start. */
    private static org.robolectric.shadows.ShadowLocationManager gps(String prepareMillis) {
        android.app.Application ctx = org.robolectric.RuntimeEnvironment.getApplication();
        // Saves LOCATION_API as the source, writes the countdown as a millisecond string
        // preference, and enables the shadow's GPS provider. The returned shadow is what tests
        // feed fixes to through simulateLocation.
        app.settings.CacheSettings.locationStateCache.save(ctx, gps.location.LocationProvider.ProviderType.LOCATION_API);
        android.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("WORKOUT_PREPARE_TIME", prepareMillis).commit();
        android.location.LocationManager lm = (android.location.LocationManager) ctx.getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.shadows.ShadowLocationManager gps = org.robolectric.Shadows.shadowOf(lm);
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    /** Taps the list row at the position, as a finger does. */
    private static void tapRow(ListView list, int position) {
        // The trailing User.idle lets the click's effects reach settings and dialogs before the
        // caller asserts.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        User.idle();
    }

    /** The activity picker and the goal pages change the params the screen keeps. */
    @Test
    public void activityTypeAndDistanceGoalAreKeptInTheParams() {
        View panel = open().getView();

        panel.findViewById(R.id.activity_type).performClick();
        User.idle();
        MapTypeDialogFragment picker = User.find(activity, MapTypeDialogFragment.class);
        ListView types = picker.getDialog().findViewById(IdRes.uiln);
        // The last row is picked. Its activity type is read by reflection from the adapter item's
        // mapType field, so the assertion compares against whatever that row holds.
        int row = types.getCount() - 1;
        ActivityType picked = (ActivityType) org.robolectric.util.ReflectionHelpers.getField(types.getAdapter().getItem(row), "mapType");
        tapRow(types, row);

        panel.findViewById(R.id.workout_type).performClick();
        User.idle();
        WorkoutTypeDialogFragment goalDialog = User.find(activity, WorkoutTypeDialogFragment.class);
        tapRow(goalDialog.getView().findViewById(IdRes.uiln), 1);   // a goal workout
        ListView goalTypes = null;
        for (androidx.fragment.app.Fragment page : goalDialog.getChildFragmentManager().getFragments())
            goalTypes = page.getView().findViewById(IdRes.uiln);
        // The goal distance is stored before the distance row is tapped, so the page it opens
        // starts from this value. The saved params must then return it within 0.01.
        activity.getHelper().getSettings().cacheSettings.prefs.putDouble(app.settings.CacheSettings.CacheKeys.workoutGoalDistanceKey, 3701.4912);
        tapRow(goalTypes, 0);   // distance, the 2.3 miles saved last time
        DistanceFragment distance = User.find(goalDialog.getChildFragmentManager(), DistanceFragment.class);
        ((CheckBox) distance.getView().findViewById(IdRes.nnwWtrwidxAythiCxmifjtq)).setChecked(true);
        distance.getView().findViewById(IdRes.ktgOp).performClick();
        User.idle();

        // The params are read back from the cache settings, so this checks what was saved. The
        // last assertion also checks the screen's own copy.
        WorkoutParams kept = activity.getHelper().getSettings().cacheSettings.loadWorkoutParams();
        assertEquals(picked, kept.activityType);
        assertEquals(WorkoutType.GOAL, kept.workoutType);
        assertEquals(GoalMode.DISTANCE, kept.goals.get(0).getGoalType());
        assertTrue(kept.goals.get(0).getGoalValue() > 0);
        assertEquals(3701.4912, kept.goals.get(0).getGoalValue(), 0.01);
        assertEquals(WorkoutType.GOAL, screen.workoutParams.workoutType);
    }

    /** The build counts as expired, so a user with fewer than ten workouts can't start one. */
    @Test
    public void theExpiryCheckBlocksTheStart() {
        // Unlike confirmStart in the other tests, the real start button goes through the expiry
        // check. A message dialog appears and the status stays stopped or none.
        open().getView().findViewById(R.id.start_button).performClick();
        User.idle();
        assertNotNull(User.find(activity, MessageDialog.class));
        assertTrue(screen.getNavDelegate().getControls().getStatus().isStoppedOrNone());
    }

    /** Past the check: the countdown takes +15 s and is cancelled from its panel. */
    @Test
    public void theCountdownIsExtendedAndCancelled() {
        // A 10000 ms countdown keeps the status in countdown for the checks after one pass.
        gps("10000");
        WorkoutControlFragment control = open();

        WorkoutControlFragment.confirmStart(control);
        User.pass(1);
        assertTrue(screen.getNavDelegate().getControls().getStatus().isCountdown());
        assertEquals(View.VISIBLE, screen.views.bottomPanel.getVisibility());
        // endTime is read before the extend click, so the assertion can require it to move by
        // exactly 15000 ms.
        long end = screen.endTime;
        screen.views.extendButton.performClick();
        User.pass(1);
        assertEquals(end + 15000, screen.endTime);
        screen.views.stopButton.performClick();
        User.pass(1);
        assertTrue(screen.getNavDelegate().getControls().getStatus().isStoppedOrNone());
    }

    /** Past the check: a GPS track, pause (no distance while paused), resume, hold to stop; saved by the distance rule; details shown. */
    @Test
    public void aWorkoutStartedFromTheScreenIsRecordedSavedAndShown() {
        // With a countdown of 0, the workout is already running after confirmStart and one pass.
        org.robolectric.shadows.ShadowLocationManager gps = gps("0");
        WorkoutControlFragment control = open();
        View panel = control.getView();

        WorkoutControlFragment.confirmStart(control);
        User.pass(1);
        assertTrue(screen.getNavDelegate().getControls().getStatus().isRunning());
        float paused = 0;
        // Forty fixes, two passes apart, with the pause at step 20 and the resume at step 25.
        // Fixes 20 through 24 arrive while paused, and the distance read at the pause must still
        // hold at step 25 before resuming.
        for (int i = 0; i < 40; i++) {
            if (i == 20) {
                panel.findViewById(R.id.pause_button).performClick();
                User.pass(1);
                assertTrue(screen.getNavDelegate().getControls().getStatus().isPaused());
                paused = User.tracker.getWorkoutSession().getDistanceMeters();
            }
            if (i == 25) {
                // nothing counts while paused, however far the fixes move
                assertEquals(paused, User.tracker.getWorkoutSession().getDistanceMeters(), 0.01);
                panel.findViewById(R.id.resume_button).performClick();
                User.pass(1);
            }
            gps.simulateLocation(User.fix(i));
            User.pass(2);
        }
        // The 500 m bound is also the bar the saved row must clear below.
        float meters = User.tracker.getWorkoutSession().getDistanceMeters();
        assertTrue("distance " + meters, meters > 500);
        View stop = panel.findViewById(R.id.stop_button);
        // Only ACTION_DOWN is dispatched, with no ACTION_UP, so the stop button sees a held press.
        // The passes after it let the hold finish, the workout save, and the details screen open.
        stop.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        User.pass(2);
        User.pass(1);
        // The DAO is queried directly: exactly one workout row must exist, with a distance above
        // 500.
        java.util.List<com.drabedex.sportstracker.data.workout.WorkoutDb> saved = app.db.TrackerDatabase.getInstance().getWorkoutsDao().queryForAll();
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).distance > 500);
        assertNotNull(User.find(activity, app.history.details.BaseDetailsFragment.class));
    }

    /** A long press on a slot opens the picker; the picked field is kept for the workout type. */
    @Test
    public void aPickedIndicatorIsKeptForTheWorkoutType() {
        open();
        // The first IndicatorSlotView under the content fragment's view is used. Its slot name is
        // the key the saved indicators are read under.
        com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView slot = User.find(screen.contentFragment.getView(),
                com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView.class);
        slot.performLongClick();
        User.idle();
        app.workout.indicator.view.IndicatorPickerDialog picker =
                User.find(activity, app.workout.indicator.view.IndicatorPickerDialog.class);
        // The fourth item's type is read before the tap, so the assertion compares against what
        // that row offered. Indicators are loaded for the screen's current workout type.
        Object field = ((app.workout.indicator.view.IndicatorPickerDialog.PickerItem) picker.list.getAdapter().getItem(3)).type;
        tapRow(picker.list, 3);
        assertEquals(field, activity.getHelper().getSettings().cacheSettings
                .loadIndicators(screen.workoutParams.workoutType).get(slot.getIndicatorSlotName()));
    }

    /** A GPS issue from the service opens the location settings; the user picks Android's LocationManager, and the tracker switches to it. */
    @Test
    public void aGpsIssueOffersTheLocationSourceAndThePickSwitchesIt() {
        open();
        // The error is raised by calling onError on User.tracker directly. One pass lets it reach
        // the activity, which shows LocationSettingsDialog.
        User.tracker.onError(app.tracker.control.ErrorKind.GPS_ISSUE);
        User.pass(1);
        LocationSettingsDialog warning = User.find(activity, LocationSettingsDialog.class);
        com.drabedex.preference.v2.TwoListPreferenceView<?> source = warning.getDialog().findViewById(IdRes.bt_aus_qjvfbnj_lxctnnozSxyjve);
        source.container.performClick();
        User.idle();
        // Clicking the source preference's container opens a list dialog. Row 1 of the latest
        // dialog's android.R.id.list is tapped, and the assertions below expect LOCATION_API from
        // it.
        tapRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.list), 1);
        User.pass(1);
        // Both the stored source and the tracker's live GpsManager source are checked, so the pick
        // must be both saved and applied.
        assertEquals(gps.location.LocationProvider.ProviderType.LOCATION_API,
                app.settings.CacheSettings.locationStateCache.load(activity));
        assertTrue(User.tracker.getGpsManager().locationSource instanceof gps.location.LocationManagerProvider);
    }
}
