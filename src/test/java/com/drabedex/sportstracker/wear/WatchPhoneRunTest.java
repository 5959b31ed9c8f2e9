package com.drabedex.sportstracker.wear;

import app.main.User;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.drabedex.sportstracker.wear.WearAppTest.page;
import static com.drabedex.sportstracker.wear.WearAppTest.text;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import app.db.FreshDatabase;
import app.db.TrackerDatabase;
import app.settings.CacheSettings;
import app.tracker.control.ErrorKind;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.SportsTrackerApp;
import com.drabedex.sportstracker.fragments.history.GoogleMapStandIn;
import com.drabedex.sportstracker.service.WearTrackerService;
import com.drabedex.sportstracker.wear.workout.WorkoutActivity;
import com.drabedex.sportstracker.wear.workout.WorkoutMapFragment;
import com.drabedex.sportstracker.wear.workout.summary.WorkoutSummaryActivity;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import timer.state.TimerState;

/** A run from the watch's screens to the phone's tracker service and back, over the in-process data layer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InProcessWearable.ShadowBuilder.class, InProcessWearable.ShadowNodeApi.class,
        InProcessWearable.ShadowMessageApi.class, InProcessWearable.ShadowDataApi.class,
        InProcessWearable.ShadowDataEventBuffer.class})
public class WatchPhoneRunTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowLocationManager fixes;
    private WearTrackerService phone;
    private ServiceController<WearTrackerService> phoneService;

    /** The phone: the LocationManager source with gps on, no countdown. */
    @Before
    public void phoneReadyToTrack() {
        InProcessWearable.reset();
        ((SportsTrackerApp) app).getCore().setMainClass(Activity.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CacheSettings.locationStateCache.save(app, gps.location.LocationProvider.ProviderType.LOCATION_API);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("WORKOUT_PREPARE_TIME", "0").commit();
        fixes = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        fixes.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void releaseDatabase() {
        FreshDatabase.close();
    }

    @Test
    public void watchOpensThePhoneAppAndRunsAWorkoutThere() {
        // The watch's launcher asks the phone app to open; the phone's listener service starts the tracker.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("handle-wear-message", started.getAction());
        ServiceController<WearTrackerService> service = Robolectric.buildService(WearTrackerService.class, started).create().startCommand(0, 1);
        phone = service.get();
        idle();
        // The phone answers; the watch goes on to the workout screen.
        assertTrue(main.get().isFinishing());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        ActivityController<WorkoutActivity> workout = Robolectric.buildActivity(WorkoutActivity.class, next).setup();
        idle();
        View buttons = page(workout.get(), 1);
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.task_btnStart).getVisibility());

        buttons.findViewById(R.id.task_btnStart).performClick();
        idle();
        assertEquals(TimerState.STARTED, phone.getWorkoutSession().timer.getEvent());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.task_btnPause).getVisibility());
        feed(12);
        View indicators = page(workout.get(), 0);
        assertEquals("Time", text(indicators, R.id.txtFirstIndicatorName));
        // About 24 s of fixes: the phone's ticks show on the watch.
        assertTrue(text(indicators, R.id.txtFirstIndicator).startsWith("0:00:2"));
        assertNotEquals("0.00", text(indicators, R.id.txtSecondIndicator));
        assertEquals("mi", text(indicators, R.id.txtSecondIndicatorUnit));   // the US locale's unit

        buttons.findViewById(R.id.task_btnPause).performClick();
        idle();
        assertEquals(TimerState.PAUSED, phone.getWorkoutSession().timer.getEvent());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.task_btnStart).getVisibility());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.task_btnStop).getVisibility());
        String runTime = text(indicators, R.id.txtFirstIndicator);

        buttons.findViewById(R.id.task_btnStop).performClick();
        idle();
        assertNull(phone.getWorkoutSession());
        Intent summaryIntent = shadowOf(workout.get()).getNextStartedActivity();
        assertEquals(WorkoutSummaryActivity.class.getName(), summaryIntent.getComponent().getClassName());

        // With no phone screen bound, the phone saved the run itself; the watch shows its summary.
        assertEquals(1, TrackerDatabase.getInstance().getWorkoutsDao().countOf());
        workout.pause();
        WorkoutSummaryActivity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, summaryIntent).setup().get();
        assertEquals(runTime, text(page(summary, 1), R.id.txtFirstIndicator));
        // A save from the watch does not save it twice.
        page(summary, 0).findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(1, TrackerDatabase.getInstance().getWorkoutsDao().countOf());
        service.destroy();
    }

    /** A run too short for the phone to keep (10 m or less) waits on the watch's save page; OK saves it on the phone. */
    @Test
    public void aSummarySavedFromTheWatchLandsInThePhonesDatabase() {
        ServiceController<WearTrackerService> service = Robolectric.buildService(WearTrackerService.class).create();
        phone = service.get();
        ActivityController<WorkoutActivity> workout = Robolectric.buildActivity(WorkoutActivity.class).setup();
        idle();
        View buttons = page(workout.get(), 1);
        buttons.findViewById(R.id.task_btnStart).performClick();
        idle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        buttons.findViewById(R.id.task_btnStop).performClick();
        idle();
        assertEquals(0, TrackerDatabase.getInstance().getWorkoutsDao().countOf());

        Intent summaryIntent = shadowOf(workout.get()).getNextStartedActivity();
        workout.pause();
        WorkoutSummaryActivity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, summaryIntent).setup().get();
        page(summary, 0).findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(1, TrackerDatabase.getInstance().getWorkoutsDao().countOf());
        // The phone answers that it saved: the save pages go.
        assertNull(page(summary, 0).findViewById(R.id.ok_btn));
        assertEquals("Time", text(page(summary, 0), R.id.txtFirstIndicatorName));
        service.destroy();
    }

    /** With a prepare time the phone counts down: the watch shows the countdown over its pages; a tap starts at once. */
    @Test
    public void phoneCountdownShowsOnTheWatchAndATapStartsTheWorkout() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("WORKOUT_PREPARE_TIME", "10000").commit();
        ServiceController<WearTrackerService> service = Robolectric.buildService(WearTrackerService.class).create();
        phone = service.get();
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        idle();
        View countdown = workout.findViewById(R.id.countdown);
        assertEquals(View.GONE, countdown.getVisibility());
        page(workout, 1).findViewById(R.id.task_btnStart).performClick();
        idle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        idle();
        assertEquals(TimerState.COUNTDOWN_STARTED, phone.getWorkoutSession().timer.getEvent());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(text(countdown, R.id.txtCountdownIndicator).startsWith("0:00:0"));
        // During the countdown the pages keep the stopped state's time.
        assertEquals("0:00:00", text(page(workout, 0), R.id.txtFirstIndicator));

        countdown.performClick();
        idle();
        assertEquals(TimerState.STARTED, phone.getWorkoutSession().timer.getEvent());
        assertEquals(View.GONE, countdown.getVisibility());
        // Stopped, the phone keeps no running state for the next test.
        page(workout, 1).findViewById(R.id.task_btnStop).performClick();
        idle();
        service.destroy();
    }

    /** A start with the phone's GPS off shows "GPS off" on the watch; every other error kind the generic error. */
    @Test
    public void phoneErrorsReachTheWatchAsItsMessages() {
        fixes.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WorkoutActivity workout = startFromWatch();
        assertNull(phone.getWorkoutSession());
        Intent shown = shadowOf(workout).getNextStartedActivity();
        assertEquals(app.getString(R.string.error_gps_off), shown.getStringExtra("message"));
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, shown).setup().get();
        assertEquals(app.getString(R.string.error_gps_off), text(message.getWindow().getDecorView(), R.id.description));
        assertEquals(View.GONE, message.findViewById(R.id.cancel_btn).getVisibility());

        for (ErrorKind kind : new ErrorKind[]{ErrorKind.EXCEPTION, ErrorKind.GPS_ISSUE, ErrorKind.BATTERY_ISSUE}) {
            phone.onError(kind);
            idle();
            assertEquals(kind.name(), app.getString(R.string.error_workout), shadowOf(workout).getNextStartedActivity().getStringExtra("message"));
        }
        phoneService.destroy();
    }

    /** The map page during a run: before the phone's first fix the map stays as it was; then the marker sits at the last fix, the camera turned to its bearing. */
    @Test
    public void watchMapShowsThePhonesLastFixTurnedToItsBearing() {
        WorkoutActivity workout = startFromWatch();
        swipe(workout, true);
        swipe(workout, true);   // the map page
        GoogleMapStandIn google = new GoogleMapStandIn(workout.findViewById(R.id.map));
        for (Fragment f : workout.getFragmentManager().getFragments())
            if (f instanceof WorkoutMapFragment) ((WorkoutMapFragment) f).onMapReady(google.map);   // as the map library hands it over
        idle();
        assertTrue(google.markers.isEmpty());
        assertNull(google.camera);

        Location fix = User.fix(1);
        fix.setBearing(30);
        fixes.simulateLocation(fix);
        idle();
        swipe(workout, false);
        swipe(workout, true);   // back on the map page, it asks again
        assertEquals(new LatLng(52.0002, 21.0), google.markers.get(0).getPosition());
        CameraPosition camera = (CameraPosition) google.camera;
        assertEquals(new LatLng(52.0002, 21.0), camera.target);
        assertEquals(30f, camera.bearing, 0f);
        workout.findViewById(R.id.task_btnStop).performClick();
        idle();
        phoneService.destroy();
    }

    /** Every phone timer state reads on the watch as the state of the same kind. */
    @Test
    public void everyPhoneTimerStateReadsOnTheWatchAsItsKind() {
        for (TimerState state : TimerState.values()) {
            com.drabedex.timer.state.TimerState watch = com.drabedex.timer.state.TimerState.values()[WearTrackerService.wearState(state)];
            assertEquals(state.name(), state.isRunning() || state == TimerState.RESTORE, watch.active);
            assertEquals(state.name(), state.coarseState.name().equals("COUNTDOWN"), watch.isCountdown());
            assertEquals(state.name(), state == TimerState.PAUSED || state.isAutoPaused(), watch == com.drabedex.timer.state.TimerState.PAUSE);
            assertEquals(state.name(), state == TimerState.NONE || state.isStopped() || state.isCompleted(), watch.isStopped());
        }
    }

    /** With no phone paired the watch asks to pair (cancel closes it); a send that fails offers a retry and keeps the screen. */
    @Test
    public void noPhoneAsksToPairAndAFailedSendOffersARetry() {
        InProcessWearable.setPaired(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Intent noNodes = shadowOf(main).getNextStartedActivity();
        assertEquals(app.getString(R.string.connectionErrorPleasePairDevice), noNodes.getStringExtra("message"));
        assertTrue(noNodes.getBooleanExtra("show_cancel_button", false));
        shadowOf(main).receiveResult(noNodes, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());

        // Paired, the screen finds the phone; the phone then goes out of reach before a send.
        InProcessWearable.setPaired(true);
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        idle();
        InProcessWearable.setPaired(false);
        page(workout, 1).findViewById(R.id.task_btnStart).performClick();
        idle();
        Intent failed = shadowOf(workout).getNextStartedActivity();
        assertEquals(app.getString(R.string.nodeNotFoundMessage), failed.getStringExtra("message"));
        shadowOf(workout).receiveResult(failed, Activity.RESULT_CANCELED, null);
        assertFalse(workout.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    /** Fixes northwards, about 22 m and 2 s apart. */
    private void feed(int count) {
        for (int i = 0; i < count; i++) {
            fixes.simulateLocation(User.fix(i));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            idle();
        }
    }

    /** Runs what the watch's main thread and the phone's threads hold, until the messages settle. */
    private void idle() {
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            if (phone != null) {
                User.runService(phone);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A swipe across the pager, to the next column (leftwards) or back. */
    private void swipe(Activity activity, boolean next) {
        View pager = activity.findViewById(R.id.pager);
        float from = pager.getWidth() * (next ? 0.9f : 0.1f), to = pager.getWidth() - from, y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    /** The phone's service, then the watch's workout screen, whose Start is tapped. */
    private WorkoutActivity startFromWatch() {
        phoneService = Robolectric.buildService(WearTrackerService.class).create();
        phone = phoneService.get();
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        idle();
        page(workout, 1).findViewById(R.id.task_btnStart).performClick();
        idle();
        return workout;
    }
}
