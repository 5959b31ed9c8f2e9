/*
 * Records workouts under Robolectric with the shadow TextToSpeech and compares the spoken texts,
 * in order, to what a runner should hear. Each test writes preferences and saved goal params,
 * makes its languages available, starts the app, and calls the engine's init listener with SUCCESS
 * before starting the workout. The first test uses a 300 m distance goal with a 10 s countdown and
 * 0.5 km splits. The second uses a three-minute time goal spoken in German, then Polish.
 */
package app.workout.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import app.settings.CacheSettings;
import app.workout.data.ActivityType;
import app.workout.data.GoalMode;
import app.workout.data.WorkoutType;
import com.drabedex.sportstracker.SportsTrackerApp;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;
import com.drabedex.sportstracker.ui.R;

import app.main.User;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;

/**
 * What a runner hears. The announcers read the wall clock (System.currentTimeMillis) to drop
 * text within 300 ms of the last; instrumenting their package makes that clock the one the test
 * advances, as a phone's advances while the workout runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.tracker.announce")
public class WorkoutVoiceTest {

    @org.junit.After
    public void finish() {
        User.finish();
    }

    @Test
    public void aRecordedWorkoutIsAnnouncedFromCountdownToSummary() {
        Application app = RuntimeEnvironment.getApplication();
        CacheSettings.locationStateCache.save(app, gps.location.LocationProvider.ProviderType.LOCATION_API);
        // Metric units, a split every half kilometre, the stock 10 s countdown.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("WORKOUT_PREPARE_TIME", "10000")
                .putString("UNIT_SYSTEM", "0").putString("DISTANCE_INTERVAL", "0.5").commit();
        WorkoutParams goal = new WorkoutParams(ActivityType.RUNNING, WorkoutType.GOAL);
        // The goal is saved to the cache settings before User.start. Half of 300 is 150 m, the
        // point where "Half of the goal done" is expected.
        goal.addOrUpdateGoal(GoalMode.DISTANCE, 300, false);
        ((SportsTrackerApp) app).getCore().getSettings().cacheSettings.saveWorkoutParams(goal);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);

        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("MAP_TYPE", "1").commit();
        FreeMainActivity activity = User.start();
        WorkoutFragment screen = User.find(activity, WorkoutFragment.class);
        User.pass(1);
        // The speech engine answers that it is ready.
        shadowOf(User.tracker.ttsManager.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        User.pass(1);
        WorkoutControlFragment control = User.find(screen.getChildFragmentManager(), WorkoutControlFragment.class);
        View panel = control.getView();
        WorkoutControlFragment.confirmStart(control);
        // Eleven passes follow confirmStart. The asserted order puts the countdown and "Workout
        // started" before "GPS connected", which comes after the first fix.
        for (int s = 0; s < 11; s++)
            User.pass(1);
        for (int i = 0; i < 26; i++) {
            // Pause and resume fall between fix 3 and fix 4, so their texts follow "GPS connected"
            // and come before the half-goal text.
            if (i == 4) {
                panel.findViewById(R.id.pause_button).performClick();
                User.pass(3);
                panel.findViewById(R.id.resume_button).performClick();
                User.pass(1);
            }
            gps.simulateLocation(User.fix(i));
            User.pass(2);
        }
        // A held stop press, as in the screen test. The passes after it let the summary be spoken
        // before the list is read.
        panel.findViewById(R.id.stop_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        User.pass(2);
        User.pass(1);

        List<String> heard = shadowOf(User.tracker.ttsManager.tts).getSpokenTextList();
        // The first eleven texts are exact. The rest contain times that vary, so they are checked
        // by prefix or pattern, and the total is pinned at fourteen.
        assertEquals(java.util.Arrays.asList("10", "5", "4", "3", "2", "1", "Workout started", "GPS connected",
                "Workout paused", "Workout resumed", "Half of the goal done"), heard.subList(0, 11));
        // "Goal complete" at 0.3 km comes before the 0.5 km split. The summary's distance pattern
        // 5\d\d m allows only 500 to 599 m.
        assertTrue(heard.get(11), heard.get(11).startsWith("Goal complete, Distance 0.3 km, Time "));
        assertTrue(heard.get(12), heard.get(12).startsWith("Distance 0.5 km, Time "));   // the split
        assertTrue(heard.get(13), heard.get(13).matches("Workout summary, Time 1 minute, \\d+ seconds, Distance 5\\d\\d m"));
        assertEquals(14, heard.size());
    }

    /** The app in German, so the voice speaks German, switched to Polish (more plural forms) mid-run: each minute's time, the goal and the summary are spoken, and the clock goes on. */
    @Test
    public void aVoiceInAnotherLanguageSpeaksTheTimeAndTheClockGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        CacheSettings.locationStateCache.save(app, gps.location.LocationProvider.ProviderType.LOCATION_API);
        // A zero countdown, a time announcement every 60000 ms, GPS status speech off, German as
        // the app language, and the map type.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("WORKOUT_PREPARE_TIME", "0").putString("UNIT_SYSTEM", "0")
                .putString("TIME_INTERVAL", "60000").putBoolean("EVENT_GPS_STATUS", false).putString("LANGUAGE", "de").putString("MAP_TYPE", "1").commit();
        WorkoutParams goal = new WorkoutParams(ActivityType.RUNNING, WorkoutType.GOAL);
        goal.addOrUpdateGoal(GoalMode.TIME, 180000, false);
        ((SportsTrackerApp) app).getCore().getSettings().cacheSettings.saveWorkoutParams(goal);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
        // German and Polish are both made available up front, because the voice locale changes
        // mid-run.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("pl"));
        FreeMainActivity activity = User.start();
        User.pass(1);
        shadowOf(User.tracker.ttsManager.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        User.pass(1);
        WorkoutControlFragment control = User.find(User.find(activity, WorkoutFragment.class).getChildFragmentManager(), WorkoutControlFragment.class);
        WorkoutControlFragment.confirmStart(control);
        // One pass per step for 190 steps. At step 100 the voice locale preference changes to pl.
        // From step 184 a fix is sent on every even step (184, 186 and 188, three fixes), so the
        // summary has a distance.
        for (int s = 0; s < 190; s++) {
            if (s == 100)
                PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SettingsTts_LOCALE", "pl").commit();
            if (s >= 184 && s % 2 == 0)   // a few metres, so the summary is spoken
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(User.fix(s));
            User.pass(1);
        }
        // Confirms the 180000 ms goal was reached before the stop press.
        assertTrue(User.tracker.getWorkoutSession().getDurationMillis() >= 180000);
        control.getView().findViewById(R.id.stop_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        User.pass(3);
        List<String> heard = shadowOf(User.tracker.ttsManager.tts).getSpokenTextList();
        // After the mid-run change, the engine's current language must be Polish.
        assertEquals(new Locale("pl"), shadowOf(User.tracker.ttsManager.tts).getCurrentLanguage());
        assertEquals(java.util.Arrays.asList("Workout started", "Time 1 minute, Distance 0 m", "Half of the goal done",
                "Time 2 minutes, Distance 0 m", "Goal complete, Time 3 minutes, Distance 0 m"), heard.subList(0, 5));
        // The pattern allows any second count and distance, but the time must begin at 3 minutes.
        assertTrue(heard.get(5), heard.get(5).matches("Workout summary, Time 3 minutes, \\d+ seconds, Distance \\d+ m"));
    }
}
