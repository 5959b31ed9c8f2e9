package app.workout.control;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import app.strings.IdRes;
import app.workout.data.ActivityType;
import app.workout.data.GoalMode;
import app.workout.data.WorkoutType;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;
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

    /** The saved rows stay in this test's database, not the next one's. */
    @org.junit.After
    public void releaseDatabase() {
        app.db.FreshDatabase.close();
    }

    /** W1: the activity picker and the goal pages change the params the screen keeps. */
    @Test
    public void activityTypeAndDistanceGoalAreKeptInTheParams() {
        WorkoutUser user = new WorkoutUser().open();
        WorkoutControlFragment control = WorkoutUser.find(user.screen.getChildFragmentManager(), WorkoutControlFragment.class);
        View panel = control.getView();

        panel.findViewById(R.id.activity_type).performClick();
        WorkoutUser.idle();
        MapTypeDialogFragment picker = WorkoutUser.find(user.activity.getSupportFragmentManager(), MapTypeDialogFragment.class);
        ListView types = picker.getDialog().findViewById(IdRes.uiln);
        int row = types.getCount() - 1;
        ActivityType picked = (ActivityType) org.robolectric.util.ReflectionHelpers.getField(types.getAdapter().getItem(row), "mapType");
        WorkoutUser.tapRow(types, row);

        panel.findViewById(R.id.workout_type).performClick();
        WorkoutUser.idle();
        WorkoutTypeDialogFragment goalDialog = WorkoutUser.find(user.activity.getSupportFragmentManager(), WorkoutTypeDialogFragment.class);
        WorkoutUser.tapRow(goalDialog.getView().findViewById(IdRes.uiln), 1);   // a goal workout
        ListView goalTypes = null;
        for (androidx.fragment.app.Fragment page : goalDialog.getChildFragmentManager().getFragments())
            goalTypes = page.getView().findViewById(IdRes.uiln);
        WorkoutUser.tapRow(goalTypes, 0);   // distance
        DistanceFragment distance = WorkoutUser.find(goalDialog.getChildFragmentManager(), DistanceFragment.class);
        ((CheckBox) distance.getView().findViewById(IdRes.nnwWtrwidxAythiCxmifjtq)).setChecked(true);
        distance.getView().findViewById(IdRes.ktgOp).performClick();
        WorkoutUser.idle();

        WorkoutParams kept = user.activity.getHelper().getSettings().cacheSettings.loadWorkoutParams();
        assertEquals(picked, kept.activityType);
        assertEquals(WorkoutType.GOAL, kept.workoutType);
        assertEquals(GoalMode.DISTANCE, kept.goals.get(0).getGoalType());
        assertTrue(kept.goals.get(0).getGoalValue() > 0);
        assertEquals(WorkoutType.GOAL, user.screen.workoutParams.workoutType);
    }

    /** W2: the build counts as expired, so a user with fewer than ten workouts can't start one. */
    @Test
    public void theExpiryCheckBlocksTheStart() {
        WorkoutUser user = new WorkoutUser().open();
        WorkoutControlFragment control = WorkoutUser.find(user.screen.getChildFragmentManager(), WorkoutControlFragment.class);
        control.getView().findViewById(R.id.start_button).performClick();
        WorkoutUser.idle();
        assertNotNull(WorkoutUser.find(user.activity.getSupportFragmentManager(), MessageDialog.class));
        assertTrue(user.screen.getNavDelegate().getControls().getStatus().isStoppedOrNone());
    }

    /** W2 past the check: the countdown takes +15 s and is cancelled from its panel. */
    @Test
    public void theCountdownIsExtendedAndCancelled() {
        android.app.Application ctx = org.robolectric.RuntimeEnvironment.getApplication();
        app.settings.CacheSettings.locationStateCache.save(ctx, gps.location.LocationProvider.ProviderType.LOCATION_API);
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putString("WORKOUT_PREPARE_TIME", "10000").commit();
        android.location.LocationManager lm = (android.location.LocationManager) ctx.getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.shadows.ShadowLocationManager gps = org.robolectric.Shadows.shadowOf(lm);
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        WorkoutUser user = new WorkoutUser().open();
        WorkoutControlFragment control = WorkoutUser.find(user.screen.getChildFragmentManager(), WorkoutControlFragment.class);
        View panel = control.getView();

        WorkoutControlFragment.confirmStart(control);
        user.pass(1);
        assertTrue(user.screen.getNavDelegate().getControls().getStatus().isCountdown());
        assertEquals(View.VISIBLE, user.screen.views.bottomPanel.getVisibility());
        long end = user.screen.endTime;
        user.screen.views.extendButton.performClick();
        user.pass(1);
        assertEquals(end + 15000, user.screen.endTime);
        user.screen.views.stopButton.performClick();
        user.pass(1);
        assertTrue(user.screen.getNavDelegate().getControls().getStatus().isStoppedOrNone());
    }

    /** W2 past the check: a GPS track, pause, resume, hold to stop; saved by the distance rule; details shown. */
    @Test
    public void aWorkoutStartedFromTheScreenIsRecordedSavedAndShown() {
        android.app.Application ctx = org.robolectric.RuntimeEnvironment.getApplication();
        app.settings.CacheSettings.locationStateCache.save(ctx, gps.location.LocationProvider.ProviderType.LOCATION_API);
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putString("WORKOUT_PREPARE_TIME", "0").commit();
        android.location.LocationManager lm = (android.location.LocationManager) ctx.getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.shadows.ShadowLocationManager gps = org.robolectric.Shadows.shadowOf(lm);
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        WorkoutUser user = new WorkoutUser().open();
        WorkoutControlFragment control = WorkoutUser.find(user.screen.getChildFragmentManager(), WorkoutControlFragment.class);
        View panel = control.getView();

        WorkoutControlFragment.confirmStart(control);
        user.pass(1);
        assertTrue(user.screen.getNavDelegate().getControls().getStatus().isRunning());
        for (int i = 0; i < 40; i++) {
            if (i == 20) {
                panel.findViewById(R.id.pause_button).performClick();
                user.pass(1);
                assertTrue(user.screen.getNavDelegate().getControls().getStatus().isPaused());
                panel.findViewById(R.id.resume_button).performClick();
                user.pass(1);
            }
            android.location.Location fix = new android.location.Location("gps");
            fix.setLatitude(52.0 + i * 0.0002);
            fix.setLongitude(21.0);
            fix.setAltitude(100);
            fix.setAccuracy(5);
            fix.setSpeed(3);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(fix);
            user.pass(2);
        }
        float meters = user.service.getWorkoutSession().getDistanceMeters();
        assertTrue("distance " + meters, meters > 500);
        View stop = panel.findViewById(R.id.stop_button);
        stop.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        user.pass(2);
        user.pass(1);
        java.util.List<com.drabedex.sportstracker.data.workout.WorkoutDb> saved = app.db.TrackerDatabase.getInstance().getWorkoutsDao().queryForAll();
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).distance > 500);
        assertNotNull(WorkoutUser.find(user.activity.getSupportFragmentManager(), app.history.details.BaseDetailsFragment.class));
    }

    /** W3: a long press on a slot opens the picker; the picked field is kept for the workout type. */
    @Test
    public void aPickedIndicatorIsKeptForTheWorkoutType() {
        WorkoutUser user = new WorkoutUser().open();
        com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView slot =
                firstSlot(user.screen.contentFragment.getView());
        slot.performLongClick();
        WorkoutUser.idle();
        app.workout.indicator.view.IndicatorPickerDialog picker =
                WorkoutUser.find(user.activity.getSupportFragmentManager(), app.workout.indicator.view.IndicatorPickerDialog.class);
        Object field = ((app.workout.indicator.view.IndicatorPickerDialog.PickerItem) picker.list.getAdapter().getItem(3)).type;
        WorkoutUser.tapRow(picker.list, 3);
        assertEquals(field, user.activity.getHelper().getSettings().cacheSettings
                .loadIndicators(user.screen.workoutParams.workoutType).get(slot.getIndicatorSlotName()));
    }

    /** W6: a GPS issue from the service opens the location settings; the user picks Android's LocationManager, and the tracker switches to it. */
    @Test
    public void aGpsIssueOffersTheLocationSourceAndThePickSwitchesIt() {
        WorkoutUser user = new WorkoutUser().open();
        user.service.onError(app.tracker.control.ErrorKind.GPS_ISSUE);
        user.pass(1);
        LocationSettingsDialog warning = WorkoutUser.find(user.activity.getSupportFragmentManager(), LocationSettingsDialog.class);
        com.drabedex.preference.v2.TwoListPreferenceView<?> source = warning.getDialog().findViewById(IdRes.bt_aus_qjvfbnj_lxctnnozSxyjve);
        source.container.performClick();
        WorkoutUser.idle();
        WorkoutUser.tapRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.list), 1);
        user.pass(1);
        assertEquals(gps.location.LocationProvider.ProviderType.LOCATION_API,
                app.settings.CacheSettings.locationStateCache.load(user.activity));
        assertTrue(user.service.getGpsManager().locationSource instanceof gps.location.LocationManagerProvider);
    }

    private static com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView firstSlot(View view) {
        if (view instanceof com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView)
            return (com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView slot = firstSlot(((android.view.ViewGroup) view).getChildAt(i));
                if (slot != null) return slot;
            }
        return null;
    }
}
