/*
 * Checks two ways a new main activity can be started by an intent rather than by the launcher: the
 * stop action of the tracker's notification, and a GPX file sent to ImportFileActivity. find
 * searches fragments at any depth. pass runs the main looper and the tracker service's scheduler
 * and analytics loopers together, in rounds, because work on one of them can post to another.
 * returningUser stores a user who is past the startup steps and launches through User, so
 * User.finish can tear it down.
 */
package app.main;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.history.details.HistoryDetailsFragment2;
import app.tracker.control.TrackerService;
import app.workout.control.WorkoutFragment;

import com.drabedex.sportstracker.activity.base.ImportFileActivity;
import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new main activity started by the notification's stop, or by a file sent from another app. */
@RunWith(RobolectricTestRunner.class)
public class StartIntentsTest {
    @After
    public void release() {
        User.finish();
    }

    /**
     * Depth-first: the first fragment of the type wins; children are searched only for fragments
     * that are added.
     */
    static <T> T find(FragmentManager m, Class<T> type) {
        for (Fragment f : m.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T c = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (c != null) return c;
        }
        return null;
    }

    /** Runs the main looper and the tracker service's threads. */
    static void pass(TrackerService s) {
        // Five rounds let work bounce between the main looper and the service's two loopers until
        // it settles.
        for (int i = 0; i < 5; i++) {
            User.idle();
            shadowOf(s.getScheduler().thread.getLooper()).idle();
            shadowOf(s.getAnalytics().looper).idle();
        }
    }

    /**
     * The controller is returned, not the activity, so the test can drive pause and stop itself.
     */
    static ActivityController<FreeMainActivity> returningUser(Intent intent) {
        User.returningUser();
        User.launch(intent);
        return User.controller;
    }

    @Test
    public void theNotificationsStopEndsTheRunningWorkout() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A prepare time of "0" is stored before launch so the settings are read with it from the
        // start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("WORKOUT_PREPARE_TIME", "0").commit();
        ActivityController<FreeMainActivity> c = returningUser(null);
        FreeMainActivity a = c.get();
        // The service instance is reached through the binder the activity holds, so both share one
        // session.
        TrackerService service = a.workoutService.binder.service;
        // the start that the start button's confirmation makes (behind its checks)
        WorkoutControlFragment.confirmStart(find(a.getSupportFragmentManager(), WorkoutControlFragment.class));
        pass(service);
        assertTrue(TrackerService.getSessionStatus(service).isRunning());
        // the user leaves the app: the screen unbinds, the service shows its notification
        c.pause().stop();
        // onUnbind is called directly to take the service through its unbind path, after which it
        // shows the foreground notification.
        service.onUnbind(new Intent(a, service.getClass()));
        pass(service);
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The stop is the notification's last action; sending its PendingIntent records a started
        // activity on the application.
        n.actions[n.actions.length - 1].actionIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent carries the "stop-workout" action that the new activity must act on.
        assertEquals("stop-workout", tapped.getAction());
        // The second activity is built straight from the tapped intent, so User.controller still
        // points at the first one.
        FreeMainActivity b = Robolectric.buildActivity(FreeMainActivity.class, tapped).setup().get();
        pass(service);
        // The session must have ended, and the new activity shows the workout screen.
        assertTrue(TrackerService.getSessionStatus(service).isStoppedOrNone());
        assertTrue(User.top(b) instanceof WorkoutFragment);
    }

    @Test
    public void aFileSentFromAnotherAppIsImportedAtStart() throws Exception {
        // Three track points 30 seconds apart make a track whose first and last points are 60
        // seconds apart, so the imported workout must last 60000 ms.
        File gpx = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sent.gpx");
        try (FileOutputStream out = new FileOutputStream(gpx)) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\" creator=\"t\"><trk><type>running</type><trkseg>"
                    + "<trkpt lat=\"50.0\" lon=\"20.0\"><ele>100</ele><time>2017-07-14T02:40:00Z</time></trkpt>"
                    + "<trkpt lat=\"50.001\" lon=\"20.0\"><ele>101</ele><time>2017-07-14T02:40:30Z</time></trkpt>"
                    + "<trkpt lat=\"50.002\" lon=\"20.0\"><ele>102</ele><time>2017-07-14T02:41:00Z</time></trkpt></trkseg></trk></gpx>").getBytes("UTF-8"));
        }
        // ImportFileActivity receives the file as an ACTION_VIEW uri and passes it on by starting
        // the main activity, which the next line launches with that started intent.
        ImportFileActivity sent = Robolectric.buildActivity(ImportFileActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx))).setup().get();
        FreeMainActivity a = returningUser(shadowOf(sent).getNextStartedActivity()).get();
        HistoryDetailsFragment2 details = null;
        // Polls up to 100 times, sleeping 100 ms of real time each round, until the details screen
        // exists and has its workout loaded.
        for (int i = 0; i < 100 && (details == null || details.workout == null); i++) {
            User.idle();
            Thread.sleep(100);
            details = find(a.getSupportFragmentManager(), HistoryDetailsFragment2.class);
        }
        assertNotNull(details);
        assertEquals(60000L, details.workout.getDurationMillis());
    }
}
