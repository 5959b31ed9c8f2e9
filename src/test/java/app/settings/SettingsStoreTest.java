/*
 * Checks how settings are read from and written to the default shared preferences. It covers
 * defaults when nothing is stored, values written by one settings object and seen by a new one,
 * moving an old LENGTH_UNIT value into the unit system with a VERSION key, and a round trip of
 * history parameters through a cache. Each test writes raw keys with commit before building
 * AppContextImpl, so the stored state is in place when the settings load.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.tracker.control.AppContextImpl;
import app.units.UnitSystem;
import app.workout.data.ActivityType;
import app.workout.period.Period;

import com.drabedex.sportstracker.data.history.HistoryParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void generalSettingsReadDefaultsThenStoredValues() {
        // Creating the context with Locale.US is what makes the empty store default to imperial.
        SettingsManager settings = AppContextImpl.create(context, Locale.US).getSettings();
        // Nothing stored: the language comes from the resources and the US device gives imperial.
        assertEquals("en", settings.generalSettings.getLanguage());
        assertEquals(UnitSystem.IMPERIAL, settings.generalSettings.getUnitSystem());

        settings.generalSettings.setUnitSystem(UnitSystem.METRIC);
        prefs.edit().putString("LANGUAGE", "pl").commit();
        // A second settings object over the same preferences must see both the value written
        // through the setter and the raw LANGUAGE key.
        SettingsManager reloaded = new AppContextImpl(context).getSettings();
        assertEquals(UnitSystem.METRIC, reloaded.generalSettings.getUnitSystem());
        assertEquals("pl", reloaded.generalSettings.getLanguage());
    }

    @Test
    public void versionOneSettingsMigrateTheLengthUnit() {
        // An install from before version 2 in Germany (metric by default): imperial stored the old
        // way, a first-run date set.
        prefs.edit().putString("LANGUAGE", "de_DE").putString("LENGTH_UNIT", "1").putLong(CacheSettings.CacheKeys.firstRunDateKey, 1000L).commit();
        SettingsManager settings = new AppContextImpl(context).getSettings();
        assertEquals(UnitSystem.IMPERIAL, settings.generalSettings.getUnitSystem());
        assertEquals(2, prefs.getInt("VERSION", 1));
    }

    @Test
    public void firstRunSkipsTheMigration() {
        // Without a first-run date, the old key is left alone and no VERSION is written.
        prefs.edit().putString("LENGTH_UNIT", "1").commit();
        new AppContextImpl(context).getSettings();
        assertFalse(prefs.contains("VERSION"));
    }

    @Test
    public void jsonPreferenceRoundTripsHistoryParams() {
        // With nothing saved, the loaded parameters cover all activity types.
        assertTrue(CacheSettings.historyParamsCache.load(context).isAllActivityTypes());
        HistoryParams params = new HistoryParams();
        params.activityTypes = Arrays.asList(ActivityType.values()[1]);
        params.isAllActivityTypes = false;
        params.dateRange = Period.values()[0];
        CacheSettings.historyParamsCache.save(context, params);

        HistoryParams loaded = CacheSettings.historyParamsCache.load(context);
        assertEquals(params.activityTypes, loaded.activityTypes);
        assertFalse(loaded.isAllActivityTypes);
        assertEquals(Period.values()[0], loaded.dateRange);
    }
}
