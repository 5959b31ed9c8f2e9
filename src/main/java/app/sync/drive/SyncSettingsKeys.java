/*
 * Lists the preference keys that may be synced. isSyncableSetting accepts a name only if it is
 * non-empty, is not a cache key according to CacheSettings, and matches an entry exactly. The set
 * is filled once by the static initializer, when the class loads.
 */
package app.sync.drive;

import android.text.TextUtils;

import app.settings.CacheSettings;

import java.util.HashSet;
import java.util.Set;

public class SyncSettingsKeys {
    /**
     * Lookups are exact, case-sensitive matches on the full string. The field is public and
     * mutable, so anything that adds to it widens what gets synced.
     */
    public static Set<String> keys = new HashSet<String>();

    static {
        keys.add("KEEP_SCREEN_ON");
        keys.add("LANGUAGE");
        keys.add("LOCK_BUTTONS");
        keys.add("MAP_TILT");
        keys.add("UNIT_SYSTEM");
        keys.add("LENGTH_UNIT");
        keys.add("WEIGHT_UNIT");
        keys.add("AUTO_SAVE");
        keys.add("INDICATORS_GRID");
        keys.add("SHOW_WHEN_LOCKED");
        keys.add("SettingsTts_HEIGHT");
        keys.add("SettingsTts_SEX");
        keys.add("SettingsTts_WEIGHT");
        keys.add("SHOWCASE_CHANGE_INDICATOR_SHOWN");
        keys.add("SHOWCASE_HISTORY_LIST_FILTER");
        keys.add("SHOWCASE_MORE_INDICATOR_SHOWN");
        keys.add("SHOWCASE_SCHEDULE_ADD");
        keys.add("SHOWCASE_SCHEDULE_SAVE");
        keys.add("SHOWCASE_WORKOUT_SETTINGS_SHOWN");
        keys.add("SettingsTts_TTS_ENABLED");
        keys.add("SettingsTts_LOCALE");
        keys.add("SettingsTts_ENGINE");
        keys.add("SettingsTts_SPEED");


        keys.add("EVENT");
        keys.add("EVENT_START");
        keys.add("EVENT_SUMMARY");
        keys.add("EVENT_GPS_STATUS");
        keys.add("EVENT_SUMMARY_DISTANCE");
        keys.add("EVENT_SUMMARY_TIME");
        keys.add("EVENT_SUMMARY_SPEED");
        keys.add("EVENT_SUMMARY_PACE");
        keys.add("EVENT_SUMMARY_CALORIE");
        keys.add("DISTANCE_INTERVAL");
        keys.add("DISTANCE_INTERVAL_SPEAK_DISTANCE");
        keys.add("DISTANCE_INTERVAL_SPEAK_TIME");
        keys.add("DISTANCE_INTERVAL_SPEAK_TIME_SPLIT");
        keys.add("DISTANCE_INTERVAL_SPEAK_SPEED");
        keys.add("DISTANCE_INTERVAL_SPEAK_SPEED_SPLIT");
        keys.add("DISTANCE_INTERVAL_SPEAK_PACE");
        keys.add("DISTANCE_INTERVAL_SPEAK_SPLIT");
        keys.add("DISTANCE_INTERVAL_SPEAK_CALORIE ");
        keys.add("DISTANCE_INTERVAL_SPEAK_CALORIE_SPLIT");
        keys.add("TIME_INTERVAL");
        keys.add("TIME_INTERVAL_SPEAK_DISTANCE");
        keys.add("TIME_INTERVAL_SPEAK_DISTANCE_SPLIT");
        keys.add("TIME_INTERVAL_SPEAK_TIME");
        keys.add("TIME_INTERVAL_SPEAK_SPEED");
        keys.add("TIME_INTERVAL_SPEAK_SPEED_SPLIT");
        keys.add("TIME_INTERVAL_SPEAK_PACE");
        keys.add("TIME_INTERVAL_SPEAK_SPLIT");
        keys.add("TIME_INTERVAL_SPEAK_CALORIE ");
        keys.add("TIME_INTERVAL_SPEAK_CALORIE_SPLIT");
        keys.add("WORKOUT_PREPARE_TIME");
    }

    public static boolean isSyncableSetting(String name) {
        // TextUtils.isEmpty is true for both null and "", so neither one reaches the set lookup.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The cache check comes before the set lookup, so a listed key that CacheSettings calls a
        // cache key, for example LANGUAGE, is still rejected.
        if (CacheSettings.isCacheKey(name)) {
            return false;
        }
        if (keys.contains(name)) {
            return true;
        }
        return false;
    }
}
