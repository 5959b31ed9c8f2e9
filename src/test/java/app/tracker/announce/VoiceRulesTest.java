/*
 * Drives a WearTrackerService one simulated second at a time and reads what its shadowed
 * TextToSpeech spoke, to check when goal, split and no-GPS announcements come. A third test checks
 * that TtsResources picks plural categories by language. speakingService sets the preferences,
 * location permission and GPS provider, creates the service, starts its speech and completes the
 * engine's init before any workout begins. Each idle advances the main looper one second and then
 * calls User.runService on the service.
 */
package app.tracker.announce;

import app.main.User;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import app.settings.CacheSettings;
import app.tracker.control.TrackerService;
import app.tts.resources.TtsResources;
import app.tts.resources.plurals.PluralCategory;
import app.tts.resources.plurals.PluralResolver;
import app.tts.resources.plurals.PluralRules;
import app.workout.data.ActivityType;
import app.workout.data.GoalMode;
import app.workout.data.WorkoutType;
import com.drabedex.sportstracker.SportsTrackerApp;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.service.WearTrackerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Locale;

/** The rules the spoken announcements keep; the announcers' wall clock follows the test's (see WorkoutVoiceTest). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.tracker.announce")
public class VoiceRulesTest {

    /** A time goal of 2 minutes with a time split every minute: where both fall on one tick, the goal is spoken and the split dropped (300 ms rule); the next split stays on its minute. */
    @Test
    public void aTimeGoalOutspeaksTheSplitOnItsTickAndTheSplitsKeepTheirMinute() {
        // EVENT_GPS_STATUS is false, and no "No GPS signal" appears in the expected list.
        WearTrackerService service = speakingService("TIME_INTERVAL", "60000", "EVENT_GPS_STATUS", false);
        WorkoutParams params = new WorkoutParams(ActivityType.RUNNING, WorkoutType.GOAL);
        // The goal is 120 000 ms, which is 2 minutes.
        params.addOrUpdateGoal(GoalMode.TIME, 120000, false);
        service.startWorkout(params);
        // 185 one-second ticks reach past 3:00, so the split at 3 minutes is heard, and stop well
        // before 4 minutes.
        for (int s = 0; s < 185; s++)
            idle(service);
        // No plain split is heard at 1 or 2 minutes: at 60 s the half-goal message takes the tick,
        // and at 120 s the goal message carries the time and distance. The distance stays 0 m
        // because no locations are fed.
        assertEquals(Arrays.asList("Workout started", "Half of the goal done",
                "Goal complete, Time 2 minutes, Distance 0 m", "Time 3 minutes, Distance 0 m"), heard(service));
    }

    /** Without a GPS fix the warning comes after 50 s, then 100 s after that: each wait is longer. */
    @Test
    public void theNoSignalWarningWaitsLongerEachTime() {
        // EVENT_START is false, so no start message is expected and only the warnings are heard.
        WearTrackerService service = speakingService("EVENT_START", false);
        service.startWorkout(new WorkoutParams(ActivityType.RUNNING, WorkoutType.BASIC));
        int[] spokenAt = new int[3];
        int count = 0;
        // Records the second at which each new utterance first shows up in the spoken list.
        for (int s = 1; s <= 200; s++) {
            idle(service);
            if (heard(service).size() > count)
                spokenAt[count++] = s;
        }
        assertEquals(Arrays.asList("No GPS signal", "No GPS signal"), heard(service));
        // Two ticks of slack on each side; the second warning comes about 100 s after the first,
        // near second 150.
        assertEquals(100, spokenAt[1] - spokenAt[0], 2);
        assertEquals(50, spokenAt[0], 2);
    }

    /** Each language takes its own plural rules: Czech and Slovak have no modulo, Ukrainian follows Russian, Portuguese counts 0 as one, Chinese has one form. */
    @Test
    public void pluralFormsFollowTheLanguage() {
        TtsResources strings = new TtsResources(new app.tracker.control.AppContextImpl(RuntimeEnvironment.getApplication()));
        strings.setLocale(new Locale("cs"));
        // Czech 22 is OTHER, although it ends in 2: the rules use the whole number, not its last
        // digit.
        assertForms(strings, 1, PluralCategory.ONE, 4, PluralCategory.FEW, 5, PluralCategory.OTHER, 22, PluralCategory.OTHER);
        strings.setLocale(new Locale("uk"));
        // Ukrainian uses the very same rules object as Russian.
        assertEquals(PluralResolver.RULES_BY_LANGUAGE.get("ru"), strings.pluralResolver.rules);
        // Under those rules 22, ending in 2, is FEW, while 11 is MANY.
        assertForms(strings, 22, PluralCategory.FEW, 11, PluralCategory.MANY);
        strings.setLocale(new Locale("pt"));
        // Portuguese puts 0 with 1 under ONE.
        assertForms(strings, 0, PluralCategory.ONE, 1, PluralCategory.ONE, 2, PluralCategory.OTHER);
        strings.setLocale(Locale.TRADITIONAL_CHINESE);
        // Chinese has a single form, so even 1 is OTHER.
        assertForms(strings, 1, PluralCategory.OTHER);
    }

    /**
     * Reads the arguments as number, category pairs. For each number it takes the category of the
     * first rule that matches, skipping null entries, or OTHER when none match, and names the
     * language and number in the failure message.
     */
    private static void assertForms(TtsResources strings, Object... numberThenCategory) {
        for (int i = 0; i < numberThenCategory.length; i += 2) {
            PluralCategory picked = PluralCategory.OTHER;
            for (PluralRules.PluralRule rule : strings.pluralResolver.rules.rules)
                if (rule != null && rule.matches((Integer) numberThenCategory[i])) {
                    picked = rule.category;
                    break;
                }
            assertEquals(strings.language + " " + numberThenCategory[i], numberThenCategory[i + 1], picked);
        }
    }

    /** A service with metric units, no countdown, the gps provider on, and its voice ready; extra preferences as key, value pairs. */
    private static WearTrackerService speakingService(Object... prefs) {
        Application app = RuntimeEnvironment.getApplication();
        ((SportsTrackerApp) app).getCore().setMainClass(android.app.Activity.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CacheSettings.locationStateCache.save(app, gps.location.LocationProvider.ProviderType.LOCATION_API);
        android.content.SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("WORKOUT_PREPARE_TIME", "0").putString("UNIT_SYSTEM", "0");
        for (int i = 0; i < prefs.length; i += 2) {
            // A Boolean value is stored as a boolean preference; any other value is cast to
            // String, so a value of another type throws ClassCastException.
            if (prefs[i + 1] instanceof Boolean) edit.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
            else edit.putString((String) prefs[i], (String) prefs[i + 1]);
        }
        // commit writes at once, so the service reads these values when it is created.
        edit.commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadow engine reports US English as available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        WearTrackerService service = Robolectric.buildService(WearTrackerService.class).create().get();
        ((TrackerService.TrackerBinder) service.onBind(new Intent())).initTts();
        idle(service);
        // Completes the engine's init by calling its listener with SUCCESS; the next idle lets the
        // service act on it.
        shadowOf(service.ttsManager.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(service);
        return service;
    }

    private static java.util.List<String> heard(WearTrackerService service) {
        // Every text given to the shadowed engine so far, in order.
        return shadowOf(service.ttsManager.tts).getSpokenTextList();
    }

    /** One second passes; the service's threads run what is due. */
    private static void idle(WearTrackerService service) {
        // Advances the main looper clock by one second, running whatever falls due in it.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        User.runService(service);
    }
}
