package com.drabedex.sportstracker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import app.settings.CacheSettings;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.SportsTrackerApp;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import app.workout.data.WorkoutType;
import com.drabedex.sportstracker.service.session.WorkoutSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutRecordingTest {

    private float distanceAtPause;

    @Test
    public void aGpsWorkoutAddsDistanceFromLocationManagerFixesAndNoneWhilePaused() {
        Application app = RuntimeEnvironment.getApplication();
        // The main activity names itself as the notification's target when it starts.
        ((SportsTrackerApp) app).getCore().setMainClass(android.app.Activity.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The LocationManager source and no countdown.
        CacheSettings.locationStateCache.save(app, gps.location.LocationProvider.ProviderType.LOCATION_API);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("WORKOUT_PREPARE_TIME", "0").commit();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowManager = shadowOf(locationManager);
        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ServiceController<WearTrackerService> controller = Robolectric.buildService(WearTrackerService.class).create();
        WearTrackerService service = controller.get();
        service.startWorkout(new WorkoutParams(ActivityType.RUNNING, WorkoutType.BASIC));
        idle(service, 1);
        WorkoutSession session = service.getWorkoutSession();
        assertNotNull(session);

        WorkoutSession.WorkoutControl control = (WorkoutSession.WorkoutControl) session.getControlListener();
        for (int i = 0; i < 30; i++) {
            if (i == 20) {
                assertTrue("distance " + session.getDistanceMeters(), session.getDistanceMeters() > 300);
                control.pause();
                idle(service, 1);
            }
            if (i == 25) {
                // Nothing counts while paused, however far the fixes move.
                assertEquals(distanceAtPause, session.getDistanceMeters(), 0.01);
                control.resume();
                idle(service, 1);
            }
            if (i == 20)
                distanceAtPause = session.getDistanceMeters();
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(52.0 + i * 0.0002);
            fix.setLongitude(21.0);
            fix.setAltitude(100);
            fix.setAccuracy(5);
            fix.setSpeed(3);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowManager.simulateLocation(fix);
            idle(service, 2);
        }
        assertTrue("distance after resume " + session.getDistanceMeters(), session.getDistanceMeters() > distanceAtPause);
        controller.destroy();
    }

    /** Lets the given seconds pass on the main thread and runs what the service's threads hold. */
    private static void idle(WearTrackerService service, int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(service.getScheduler().thread.getLooper()).idle();
        shadowOf(service.getAnalytics().looper).idle();
        ShadowLooper.idleMainLooper();
    }
}
