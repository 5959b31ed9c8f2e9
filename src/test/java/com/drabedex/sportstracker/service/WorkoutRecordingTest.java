package com.drabedex.sportstracker.service;

import app.main.User;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import app.settings.CacheSettings;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.SportsTrackerApp;
import app.tracker.control.TrackerService;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import app.workout.data.WorkoutType;
import com.drabedex.sportstracker.service.session.WorkoutSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutRecordingTest {

    /** The saved rows stay in this test's database, not the next one's. */
    @org.junit.After
    public void releaseDatabase() {
        app.db.FreshDatabase.close();
    }

    /** A service with the LocationManager source, no countdown and the gps provider on; fixes then go to shadowManager. */
    private WearTrackerService startService() {
        Application app = RuntimeEnvironment.getApplication();
        ((SportsTrackerApp) app).getCore().setMainClass(android.app.Activity.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CacheSettings.locationStateCache.save(app, gps.location.LocationProvider.ProviderType.LOCATION_API);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("WORKOUT_PREPARE_TIME", "0").commit();
        shadowManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return Robolectric.buildService(WearTrackerService.class).create().get();
    }

    private ShadowLocationManager shadowManager;

    /** Fixes northwards, about 22 m apart, 2 s apart. */
    private void feed(WearTrackerService service, int from, int to) {
        for (int i = from; i < to; i++) {
            shadowManager.simulateLocation(User.fix(i));
            idle(service, 2);
        }
    }

    /** With the voice set up by the screen's binder, the start is spoken through TextToSpeech. */
    @Test
    public void theStartIsSpoken() {
        WearTrackerService service = startService();
        org.robolectric.shadows.ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.US);
        ((TrackerService.TrackerBinder) service.onBind(new Intent())).initTts();
        idle(service, 1);
        // The speech engine answers that it is ready.
        shadowOf(service.ttsManager.tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        idle(service, 1);
        service.startWorkout(new WorkoutParams(ActivityType.RUNNING, WorkoutType.BASIC));
        idle(service, 1);
        assertEquals("Workout started", shadowOf(service.ttsManager.tts).getLastSpokenText());
    }

    /** With no screen bound the ongoing notification shows; its pause, play and stop actions drive the workout. */
    @Test
    public void theOngoingNotificationsActionsPauseResumeAndStop() {
        WearTrackerService service = startService();
        service.startWorkout(new WorkoutParams(ActivityType.RUNNING, WorkoutType.BASIC));
        idle(service, 1);
        feed(service, 0, 3);
        android.app.Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals(2, shown.actions.length);
        fire(service, shown.actions[0]);   // pause
        assertTrue(((WorkoutSession.WorkoutControl) service.getWorkoutSession().getControlListener()).getCoarseState().isPaused());
        shown = shadowOf((android.app.NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1025);
        fire(service, shown.actions[0]);   // play
        assertTrue(((WorkoutSession.WorkoutControl) service.getWorkoutSession().getControlListener()).getCoarseState().isRunning());
        fire(service, shown.actions[1]);   // stop
        assertEquals(null, service.getWorkoutSession());
    }

    /** Sends the action's intent where Android sends it: to the service, or starting the activity. */
    private void fire(WearTrackerService service, android.app.Notification.Action action) {
        Intent intent = shadowOf(action.actionIntent).getSavedIntent();
        if (shadowOf(action.actionIntent).isServiceIntent() || shadowOf(action.actionIntent).isForegroundServiceIntent())
            service.onStartCommand(intent, 0, 1);
        else {
            // The activity binds the services it talks to.
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, WearTrackerService.class),
                    new android.content.ComponentName(app, WearTrackerService.class), service.onBind(new Intent(app, WearTrackerService.class)));
            Class<?> sync = com.drabedex.sportstracker.core.synchronize.SyncService.class;
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, sync), new android.content.ComponentName(app, sync),
                    Robolectric.buildService(com.drabedex.sportstracker.core.synchronize.SyncService.class).create().get().onBind(new Intent(app, sync)));
            Robolectric.buildActivity(com.drabedex.sportstracker.free.FreeMainActivity.class, intent).setup();
            idle(service, 1);
        }
        idle(service, 1);
    }

    /** The check alarm saves the session to its cache file; a service started after the process died takes it back. */
    @Test
    public void aKilledSessionIsRestoredFromItsCacheFile() {
        WearTrackerService service = startService();
        service.startWorkout(new WorkoutParams(ActivityType.RUNNING, WorkoutType.BASIC));
        idle(service, 1);
        feed(service, 0, 12);
        float meters = service.getWorkoutSession().getDistanceMeters();
        service.onStartCommand(new Intent("com.drabedex.sportstracker.ACTION_CHECK_SESSION"), 0, 1);
        idle(service, 1);
        assertTrue(service.getStateFile().exists());

        WearTrackerService revived = Robolectric.buildService(WearTrackerService.class).create().get();
        idle(revived, 1);
        idle(revived, 1);
        assertNotNull(revived.getWorkoutSession());
        assertEquals(meters, revived.getWorkoutSession().getDistanceMeters(), 1);
    }

    /** A distance goal that ends the workout when reached; the saved workout carries calories and the goal result. */
    @Test
    public void aReachedGoalEndsAndSavesTheWorkoutWithCalories() {
        WearTrackerService service = startService();
        WorkoutParams params = new WorkoutParams(ActivityType.RUNNING, WorkoutType.GOAL);
        params.addOrUpdateGoal(app.workout.data.GoalMode.DISTANCE, 300, true);
        service.startWorkout(params);
        idle(service, 1);
        feed(service, 0, 25);
        idle(service, 1);
        assertEquals(null, service.getWorkoutSession());
        app.db.TrackerDatabase db = app.db.TrackerDatabase.getInstance();
        java.util.List<com.drabedex.sportstracker.data.workout.WorkoutDb> saved = db.getWorkoutsDao().queryForAll();
        com.drabedex.sportstracker.data.workout.WorkoutDb last = saved.get(saved.size() - 1);
        assertTrue("calories " + last.calories, last.calories > 0);
        assertTrue(last.distance >= 300);
        assertTrue(last.movingTime + " moving of " + last.duration, last.movingTime > 0 && last.movingTime <= last.duration);
        java.util.List<com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb> goals = db.getWorkoutGoalResultDao().queryForAll();
        assertTrue(goals.get(goals.size() - 1).getDistanceMeters() >= 300);
    }

    /** Lets the given seconds pass on the main thread and runs what the service's threads hold. */
    private static void idle(WearTrackerService service, int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        User.runService(service);
        ShadowLooper.idleMainLooper();
    }
}
