/*
 * Exposes text-to-speech preferences and caches three groups of spoken-field flags in inner
 * objects that are created on first request. The constructor registers this instance as a change
 * listener on the store. onSharedPreferenceChanged routes each changed key by its prefix to the
 * reload method of the matching group, but only if that group already exists. A group that does
 * not exist yet reads current values when it is first requested. The inner classes read through
 * the outer prefs field, and the scalar getters read the store on every call.
 */
package app.settings;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.prefs.PreferenceStore;
import app.tracker.control.AppContext;

import java.util.Locale;

public class TtsSettings implements SharedPreferences.OnSharedPreferenceChangeListener {
    public PreferenceStore prefs;

    public TtsSettings(AppContext context, PreferenceStore prefs) {
        this.prefs = prefs;
        // Registration happens before any group exists; the null checks in
        // onSharedPreferenceChanged cover that window.
        prefs.addListener(this);
    }

    /**
     * Stays null until getDistanceIntervalSettings is first called; the same holds for
     * eventSettings and timeInterval.
     */
    public DistanceIntervalSettings distanceInterval;

    public DistanceIntervalSettings getDistanceIntervalSettings() {
        if (distanceInterval == null) {
            distanceInterval = new DistanceIntervalSettings();
        }

        return distanceInterval;
    }

    public String getEngine() {
        return prefs.prefs.getString("SettingsTts_ENGINE", null);
    }

    public Locale getLocale() {
        // The stored form is either "language" or "language_country", as written by setLocale;
        // "en_US" is the default when nothing is stored.
        String str = prefs.prefs.getString("SettingsTts_LOCALE", "en_US");

        String[] words = str.split("_");

        Locale l;

        if (words.length == 1) {
            l = new Locale(words[0]);
        } else if (words.length == 2) {
            l = new Locale(words[0], words[1]);
        } else {
            // Three or more parts, for example "de_DE_x", throw here, so a malformed stored locale
            // makes every call fail until it is rewritten.
            throw new RuntimeException("Illegal locale");
        }

        return l;
    }

    public EventSettings eventSettings;

    public EventSettings getEventSettings() {
        if (eventSettings == null) {
            eventSettings = new EventSettings();
        }

        return eventSettings;
    }

    public float getSpeed() {
        // The speed is stored as a string. A non-numeric value throws NumberFormatException, which
        // is not caught.
        return Float.valueOf(prefs.prefs.getString("SettingsTts_SPEED", "1.0"));
    }

    public TimeIntervalSettings timeInterval;

    public TimeIntervalSettings getTimeIntervalSettings() {
        if (timeInterval == null) {
            timeInterval = new TimeIntervalSettings();
        }

        return timeInterval;
    }

    public String getVoice() {
        return prefs.prefs.getString("SettingsTts_VOICE", null);
    }

    /**
     * Tests only for the key's presence, which separates "never set" from any stored value.
     */
    public boolean hasEngine() {
        return prefs.prefs.contains("SettingsTts_ENGINE");
    }

    public boolean hasLocale() {
        return prefs.prefs.contains("SettingsTts_LOCALE");
    }

    public boolean isTtsEnabled() {
        return prefs.prefs.getBoolean("SettingsTts_TTS_ENABLED", true);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each prefix covers both the interval key itself and its SPEAK_ flag keys;
        // "DISTANCE_INTERVAL_SPEAK_TIME", for example, reloads the distance group. Keys beginning
        // with "SettingsTts_" match no branch, since their getters read the store directly.
        if (key.startsWith("DISTANCE_INTERVAL")) {
            if (distanceInterval != null) {
                distanceInterval.reload();
            }
        } else if (key.startsWith("TIME_INTERVAL")) {
            if (timeInterval != null) {
                timeInterval.reload();
            }
        } else if (key.startsWith("EVENT")) {
            if (eventSettings != null) {
                eventSettings.reload();
            }
        }
    }

    public void setEngine(String engine) {
        prefs.prefs.edit().putString("SettingsTts_ENGINE", engine).apply();
    }

    /**
     * Locale("en", "GB") is stored as "en_GB" and Locale("en") as "en". A null locale removes the
     * key, so hasLocale becomes false and getLocale falls back to "en_US".
     */
    public void setLocale(Locale locale) {
        if (locale != null) {
            String str;

            if (!TextUtils.isEmpty(locale.getCountry())) {
                str = locale.getLanguage() + "_" + locale.getCountry();
            } else {
                str = locale.getLanguage();
            }

            prefs.prefs.edit().putString("SettingsTts_LOCALE", str).apply();
        } else {
            prefs.prefs.edit().remove("SettingsTts_LOCALE").apply();
        }
    }

    /**
     * Holds a snapshot of the distance-interval flags. The snapshot changes only when reload runs,
     * either from the constructor or from the outer change listener.
     */
    public class DistanceIntervalSettings {
        public boolean speakCalorie;
        public boolean speakCalorieSplit;
        public boolean speakDistance;
        public boolean speakSpeed;
        public boolean speakSpeedSplit;
        public boolean speakTime;
        public boolean speakPace;
        public boolean speakTimeSplit;
        public boolean speakSplit;
        public float interval;

        public DistanceIntervalSettings() {
            reload();
        }

        public boolean isSpeakCalorie() {
            return speakCalorie;
        }

        public boolean isSpeakCalorieSplit() {
            return speakCalorieSplit;
        }

        public boolean isSpeakDistance() {
            return speakDistance;
        }

        public boolean isSpeakPace() {
            return speakPace;
        }

        public boolean isSpeakSplit() {
            return speakSplit;
        }

        public boolean isSpeakSpeed() {
            return speakSpeed;
        }

        public boolean isSpeakSpeedSplit() {
            return speakSpeedSplit;
        }

        public boolean isSpeakTime() {
            return speakTime;
        }

        public boolean isSpeakTimeSplit() {
            return speakTimeSplit;
        }

        /**
         * Any key that is absent takes its default: distance and time are spoken, everything else
         * is off.
         */
        public void reload() {
            speakDistance = prefs.prefs.getBoolean("DISTANCE_INTERVAL_SPEAK_DISTANCE", true);
            speakSpeed = prefs.prefs.getBoolean("DISTANCE_INTERVAL_SPEAK_SPEED", false);
            speakSpeedSplit = prefs.prefs.getBoolean("DISTANCE_INTERVAL_SPEAK_SPEED_SPLIT", false);
            speakTime = prefs.prefs.getBoolean("DISTANCE_INTERVAL_SPEAK_TIME", true);
            speakTimeSplit = prefs.prefs.getBoolean("DISTANCE_INTERVAL_SPEAK_TIME_SPLIT", false);
            speakPace = prefs.prefs.getBoolean("DISTANCE_INTERVAL_SPEAK_PACE", false);
            speakSplit = prefs.prefs.getBoolean("DISTANCE_INTERVAL_SPEAK_SPLIT", false);
            speakCalorie = prefs.prefs.getBoolean("DISTANCE_INTERVAL_SPEAK_CALORIE ", false);
            speakCalorieSplit = prefs.prefs.getBoolean("DISTANCE_INTERVAL_SPEAK_CALORIE_SPLIT", false);

            // Stored as a string and parsed as a float, so "0.5" gives 0.5. A non-numeric value
            // throws, including when reload is triggered by the change listener.
            interval = Float.valueOf(prefs.prefs.getString("DISTANCE_INTERVAL", "1"));
        }
    }

    /**
     * eventStart and eventGpsStatus have no getters; callers read these public fields directly.
     */
    public class EventSettings {
        public boolean eventStart;
        public boolean eventSummary;
        public boolean eventSummaryCalorie;
        public boolean eventSummaryDistance;
        public boolean eventSummaryPace;
        public boolean eventSummarySpeed;
        public boolean eventSummaryTime;
        public boolean eventGpsStatus;

        public EventSettings() {
            reload();
        }

        public boolean isEventSummaryCalorie() {
            return eventSummaryCalorie;
        }

        public boolean isEventSummaryDistance() {
            return eventSummaryDistance;
        }

        public boolean isEventSummaryPace() {
            return eventSummaryPace;
        }

        public boolean isEventSummarySpeed() {
            return eventSummarySpeed;
        }

        public boolean isEventSummary() {
            return eventSummary;
        }

        public boolean isEventSummaryTime() {
            return eventSummaryTime;
        }

        /**
         * Defaults: start, summary, summary distance, summary time and GPS status are on, and the
         * rest are off.
         */
        public void reload() {
            eventStart = prefs.prefs.getBoolean("EVENT_START", true);
            eventSummary = prefs.prefs.getBoolean("EVENT_SUMMARY", true);
            eventSummaryDistance = prefs.prefs.getBoolean("EVENT_SUMMARY_DISTANCE", true);
            eventSummarySpeed = prefs.prefs.getBoolean("EVENT_SUMMARY_SPEED", false);
            eventSummaryTime = prefs.prefs.getBoolean("EVENT_SUMMARY_TIME", true);
            eventSummaryPace = prefs.prefs.getBoolean("EVENT_SUMMARY_PACE", false);
            eventSummaryCalorie = prefs.prefs.getBoolean("EVENT_SUMMARY_CALORIE", false);

            eventGpsStatus = prefs.prefs.getBoolean("EVENT_GPS_STATUS", true);
        }
    }

    /**
     * Mirrors DistanceIntervalSettings, but tracks a distance split instead of a time split and
     * keeps the interval as an int.
     */
    public class TimeIntervalSettings {
        public boolean speakCalorie;
        public boolean speakCalorieSplit;
        public boolean speakDistance;
        public boolean speakDistanceSplit;
        public boolean speakSpeed;
        public boolean speakSpeedSplit;
        public boolean speakTime;
        public boolean speakPace;
        public boolean speakSplit;
        public int interval;

        public TimeIntervalSettings() {
            reload();
        }

        public boolean isSpeakCalorie() {
            return speakCalorie;
        }

        public boolean isSpeakCalorieSplit() {
            return speakCalorieSplit;
        }

        public boolean isSpeakDistance() {
            return speakDistance;
        }

        public boolean isSpeakDistanceSplit() {
            return speakDistanceSplit;
        }

        public boolean isSpeakPace() {
            return speakPace;
        }

        public boolean isSpeakSplit() {
            return speakSplit;
        }

        public boolean isSpeakSpeed() {
            return speakSpeed;
        }

        public boolean isSpeakSpeedSplit() {
            return speakSpeedSplit;
        }

        public boolean isSpeakTime() {
            return speakTime;
        }

        public void reload() {
            speakDistance = prefs.prefs.getBoolean("TIME_INTERVAL_SPEAK_DISTANCE", true);
            speakDistanceSplit = prefs.prefs.getBoolean("TIME_INTERVAL_SPEAK_DISTANCE_SPLIT", false);
            speakSpeed = prefs.prefs.getBoolean("TIME_INTERVAL_SPEAK_SPEED", false);
            speakSpeedSplit = prefs.prefs.getBoolean("TIME_INTERVAL_SPEAK_SPEED_SPLIT", false);
            speakTime = prefs.prefs.getBoolean("TIME_INTERVAL_SPEAK_TIME", true);
            speakPace = prefs.prefs.getBoolean("TIME_INTERVAL_SPEAK_PACE", false);
            speakSplit = prefs.prefs.getBoolean("TIME_INTERVAL_SPEAK_SPLIT", false);
            speakCalorie = prefs.prefs.getBoolean("TIME_INTERVAL_SPEAK_CALORIE ", false);
            speakCalorieSplit = prefs.prefs.getBoolean("TIME_INTERVAL_SPEAK_CALORIE_SPLIT", false);

            // Parsed as an int, so a stored value such as "1.5" throws NumberFormatException; "0"
            // is the default when nothing is stored.
            interval = Integer.valueOf(prefs.prefs.getString("TIME_INTERVAL", "0"));
        }
    }
}
