package com.drabedex.sportstracker.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import app.db.FreshDatabase;
import app.settings.CacheSettings;
import app.wear.sync.WearSyncManager;

import com.drabedex.sportstracker.SportsTrackerApp;
import com.drabedex.sportstracker.service.WearTrackerService;

import timer.state.TimerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The phone's side: the watch's messages reach the tracker service, and the phone answers. */
@RunWith(RobolectricTestRunner.class)
public class PhoneWearLinkTest {

    @Test
    public void watchOpenStartPauseAndStopReachTheTrackerService() {
        Application app = RuntimeEnvironment.getApplication();
        ((SportsTrackerApp) app).getCore().setMainClass(android.app.Activity.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CacheSettings.locationStateCache.save(app, gps.location.LocationProvider.ProviderType.LOCATION_API);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("WORKOUT_PREPARE_TIME", "0").commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The manifest's listener starts the tracker service with the watch's message.
        ListenerServiceFromWear listener = Robolectric.buildService(ListenerServiceFromWear.class).create().get();
        listener.onMessageReceived(new WearAppTest.Message("/st-open-mobile-app"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("handle-wear-message", started.getAction());
        ServiceController<WearTrackerService> controller = Robolectric.buildService(WearTrackerService.class, started).create().startCommand(0, 1);
        WearTrackerService service = controller.get();
        idle(service);
        assertTrue(queued(service.wearClient).contains("/st-mobile-app-opened"));

        service.wearClient.onMessageReceived(new WearAppTest.Message("/st-start-workout"));
        idle(service);
        assertNotNull(service.getWorkoutSession());
        assertTrue(service.getWorkoutSession().timer.getEvent().isRunning());

        service.wearClient.onMessageReceived(new WearAppTest.Message("/st-pause-workout"));
        idle(service);
        assertEquals(TimerState.PAUSED, service.getWorkoutSession().timer.getEvent());

        service.wearClient.onMessageReceived(new WearAppTest.Message("/st-stop-workout"));
        idle(service);
        assertNull(service.getWorkoutSession());
        controller.destroy();
        FreshDatabase.close();
    }

    private static List<String> queued(WearSyncManager client) {
        List<String> paths = new ArrayList<>();
        for (WearSyncManager.QueuedMessage message : client.pendingMessages)
            paths.add(message.path);
        return paths;
    }

    private static void idle(WearTrackerService service) {
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            shadowOf(service.getScheduler().thread.getLooper()).idle();
            shadowOf(service.getAnalytics().looper).idle();
        }
        ShadowLooper.idleMainLooper();
    }
}
