/*
 * Keeps cached app state in the shared PreferenceStore, under keys that begin with the prefix
 * returned by getCachePrefix. The static typed preference objects and the CacheKeys string
 * constants both build their keys from that prefix, and isCacheKey tests for it. Instance methods
 * do four jobs: they store workout params as JSON, store indicator maps by enum name, read simple
 * flags and timestamps, and resolve the export directory with a fallback. Readers hand back a
 * default when nothing usable is stored, except loadIndicators, which returns null.
 */
package app.settings;

import app.navigation.StatField;
import app.preference.types.BooleanPreference;
import app.preference.types.EnumPreference;
import app.preference.types.IntegerPreference;
import app.preference.types.JsonPreference;
import app.prefs.PreferenceStore;
import app.text.TextBuilder;
import app.tracker.control.AppContext;
import app.util.AppUtils;
import app.workout.data.WorkoutType;
import app.workout.goal.GoalType;
import gps.location.LocationProvider;

import android.text.TextUtils;

import com.drabedex.sportstracker.data.history.HistoryParams;
import com.drabedex.sportstracker.data.statistic.StatisticParams;
import com.drabedex.sportstracker.data.workout.WorkoutParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CacheSettings {
    /**
     * The same store instance is handed to every settings group by SettingsManager, so writes here
     * are visible to all of them.
     */
    public PreferenceStore prefs;

    public CacheSettings(AppContext context, PreferenceStore prefs) {
        this.prefs = prefs;
    }

    /**
     * Case-sensitive prefix test: "CACHE_EXPORT_DIR" gives true and "LANGUAGE" gives false. A null
     * key throws NullPointerException, because startsWith is called on it.
     */
    public static boolean isCacheKey(String key) {
        return key.startsWith(getCachePrefix());
    }

    /**
     * Every CacheKeys constant is formed from this value, so changing it renames all those stored
     * keys, and values saved under the old prefix would no longer be found.
     */
    public static String getCachePrefix() {
        return "CACHE_";
    }

    /**
     * Static and shared by all instances. The default is a freshly built StatisticParams, created
     * once when the class initialises.
     */
    public static final JsonPreference<StatisticParams> statisticCache = new JsonPreference<>(
            TextBuilder.build(getCachePrefix(), "sfp"), StatisticParams.class, new StatisticParams());
    /**
     * Both GoalType preferences default to null, so callers must handle the case where no goal
     * type is stored.
     */
    public static final EnumPreference<GoalType> sdCache = new EnumPreference<>(
            TextBuilder.build(getCachePrefix(), "sd"), GoalType.class, null);
    public static final EnumPreference<GoalType> seCache = new EnumPreference<>(
            TextBuilder.build(getCachePrefix(), "se"), GoalType.class, null);
    public static final BooleanPreference sfCache = new BooleanPreference(
            TextBuilder.build(getCachePrefix(), "sf"), false);
    public static final JsonPreference<HistoryParams> historyParamsCache = new JsonPreference<>(
            TextBuilder.build(getCachePrefix(), "hfp"), HistoryParams.class, new HistoryParams());
    /**
     * Falls back to the FUSED provider type when nothing is stored.
     */
    public static final EnumPreference<LocationProvider.ProviderType> locationStateCache = new EnumPreference<>(
            TextBuilder.build(getCachePrefix(), "ls"), LocationProvider.ProviderType.class,
            LocationProvider.ProviderType.FUSED);
    public static final IntegerPreference sttCache = new IntegerPreference(
            TextBuilder.build(getCachePrefix(), "stt"), 0);
    public static final IntegerPreference stvCache = new IntegerPreference(
            TextBuilder.build(getCachePrefix(), "stv"), 1);

    /**
     * Interface fields are implicitly public static final, so these strings are computed once when
     * CacheKeys is initialised.
     */
    public interface CacheKeys {
        public static final String workoutGoalDistanceKey =
                getCachePrefix() + "WORKOUT_GOAL_DISTANCE";

        public static final String workoutGoalDurationKey =
                getCachePrefix() + "WORKOUT_GOAL_DURATION";

        public static final String permissionsRequestMapKey =
                getCachePrefix() + "PERMISSIONS_REQUEST_MAP";

        public static final String splashShowTimeKey =
                getCachePrefix() + "SPLASH_SHOW_TIME";

        public static final String firstRunDateKey = getCachePrefix() + "FIRST_RUN_DATE";

        public static final String workoutParamsKey = getCachePrefix() + "WORKOUT_PARAMS";

        public static final String scheduleWorkoutParamsKey = getCachePrefix() + "SCHEDULE_WORKOUT_PARAMS";

        public static final String indicatorsMapBasicKey = getCachePrefix() + "INDICATORS_MAP_BASIC_2";
        public static final String indicatorsMapGoalKey = getCachePrefix() + "INDICATORS_MAP_GOAL_2";

        public static final String checkAppExpiredKey = getCachePrefix() + "CHECK_APP_EXPIRED";

        public static final String stringsVersionKey = getCachePrefix() + "STRINGS_VERSION";

        public static final String clearGoogleDriveAccountKey = getCachePrefix() + "CLEAR_GOOGLE_DRIVE_ACCOUNT";

        public static final String lastUsedActivitiesKey = getCachePrefix() + "LAST_USED_ACTIVITIES";

        public static final String batteryWarningDontShowKey = getCachePrefix() + "BATTERY_WARNING_DONT_SHOW";

        public static final String gpsWarningDontShowKey = getCachePrefix() + "GPS_WARNING_DONT_SHOW";

        public static final String lastChangelogShownKey = getCachePrefix() + "LAST_CHANGELOG_SHOWN";

        public static final String writeLogsKey = getCachePrefix() + "WRITE_LOGS";

        public static final String exportDirKey = getCachePrefix() + "EXPORT_DIR";

        public static final String aedKey = getCachePrefix() + "aed";
        public static final String aeeKey = getCachePrefix() + "aee";
        public static final String aefKey = getCachePrefix() + "aef";
        public static final String aegKey = getCachePrefix() + "aeg";
        public static final String aehKey = getCachePrefix() + "aeh";
        public static final String aeiKey = getCachePrefix() + "aei";

        public static final String showBatteryDialogKey =
                getCachePrefix() + "SHOW_BATTERY_DIALOG";

        public static final String firstDonationKey = getCachePrefix() + "DONATION_1";
        public static final String secondDonationKey = getCachePrefix() + "DONATION_2";
        public static final String thirdDonationKey = getCachePrefix() + "DONATION_3";
        public static final String fourthDonationKey = getCachePrefix() + "DONATION_4";
        public static final String fifthDonationKey = getCachePrefix() + "DONATION_5";
        public static final String sixthDonationKey = getCachePrefix() + "DONATION_6";
        public static final String ATTENTION_ACCEPT_TIME = getCachePrefix() + "ATTENTION_ACCEPT_TIME";
    }

    /**
     * When toJson returns null nothing is written, so any previously saved params stay in place.
     */
    public void saveWorkoutParams(WorkoutParams params) {
        String paramsJson = params.toJson();

        if (paramsJson != null) {
            prefs.putString2(CacheKeys.workoutParamsKey, paramsJson);
        }
    }

    /**
     * Never returns null. If the key is absent, or constructing WorkoutParams from the stored
     * string throws, a default WorkoutParams is returned instead; in the second case the stack
     * trace is printed.
     */
    public WorkoutParams loadWorkoutParams() {
        if (prefs.contains(CacheKeys.workoutParamsKey)) {
            try {
                String str = prefs.getString(CacheKeys.workoutParamsKey, null);
                return new WorkoutParams(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new WorkoutParams();
    }

    public boolean isGpsWarningDisabled() {
        return prefs.getBoolean(CacheKeys.gpsWarningDontShowKey, false);
    }

    public boolean isWriteLogs() {
        return prefs.getBoolean(CacheKeys.writeLogsKey, false);
    }

    /**
     * Returns 0 when no first-run date is stored. SettingsManager treats 0 as "no earlier install"
     * and skips migrations in that case.
     */
    public long getFirstRunDate() {
        return prefs.getLong(CacheKeys.firstRunDateKey, 0);
    }

    /**
     * Same null-JSON guard as saveWorkoutParams, but the result goes under a separate key, so the
     * two param sets never overwrite each other.
     */
    public void saveScheduledWorkoutParams(WorkoutParams params) {
        String paramsJson = params.toJson();

        if (paramsJson != null) {
            prefs.putString2(CacheKeys.scheduleWorkoutParamsKey, paramsJson);
        }
    }

    /**
     * A stored path is used only if it is non-empty and exists on disk; every other case falls
     * back to AppUtils.getExportDirectory. For example, a stored directory that has since been
     * deleted yields the default export directory.
     */
    public File getExportDir() {
        String pathStr = prefs.getString(CacheKeys.exportDirKey, null);
        File path;

        // TextUtils.isEmpty treats both null (key absent) and "" as empty, so either one takes the
        // default branch.
        if (!TextUtils.isEmpty(pathStr))
            try {
                path = new File(pathStr);
                if (!path.exists()) {
                    path = AppUtils.getExportDirectory();
                }
            } catch (Exception e) {
                e.printStackTrace();

                path = AppUtils.getExportDirectory();
            }
        else {
            path = AppUtils.getExportDirectory();
        }

        return path;
    }

    /**
     * BASIC reads the basic map; any other workout type reads the goal map. A null return means no
     * map is stored at all, which is different from an empty map being returned when every stored
     * entry was dropped.
     */
    public Map<String, StatField> loadIndicators(WorkoutType workoutType) {
        Map<String, String> indicatorsMap;

        if(workoutType == WorkoutType.BASIC) {
            indicatorsMap = prefs.getStringMap(CacheKeys.indicatorsMapBasicKey);
        } else {
            indicatorsMap = prefs.getStringMap(CacheKeys.indicatorsMapGoalKey);
        }

        if(indicatorsMap != null) {
            Map<String, StatField> map = new HashMap<>();

            for(Map.Entry<String, String> entry : indicatorsMap.entrySet()) {
                // Entries whose stored name is no longer a StatField constant are dropped one by
                // one instead of failing the whole load.
                try {
                    map.put(entry.getKey(), StatField.valueOf(entry.getValue()));
                } catch (Exception ignore) {}
            }

            return map;
        }

        return null;
    }

    /**
     * Values are stored by enum name, so renaming a StatField constant makes loadIndicators drop
     * that entry; each value must be non-null.
     */
    public void saveIndicators(Map<String, StatField> indicators, WorkoutType workoutType) {
        Map<String, String> indicatorsMap = new HashMap<>();

        for(Map.Entry<String, StatField> entry : indicators.entrySet()) {
            indicatorsMap.put(entry.getKey(), entry.getValue().name());
        }

        // The key is chosen by the same BASIC-versus-other split as in loadIndicators, so a save
        // followed by a load for the same type round-trips.
        if(workoutType == WorkoutType.BASIC) {
            prefs.putStringMap(CacheKeys.indicatorsMapBasicKey, indicatorsMap);
        } else {
            prefs.putStringMap(CacheKeys.indicatorsMapGoalKey, indicatorsMap);
        }
    }

    /**
     * Writes only. No method here reads showBatteryDialogKey back.
     */
    public void setShowBatteryDialog(boolean show) {
        prefs.putBoolean2(CacheKeys.showBatteryDialogKey, show);
    }
}
