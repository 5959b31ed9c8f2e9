/*
 * Builds one PreferenceStore, hands it to each settings group, and then runs version migrations
 * during construction. Migration modules are registered into a SparseArray keyed by their
 * moduleType, which serves as the target version. The constructor walks each version from the
 * stored one plus one up to currentVersion and applies whichever modules it finds. After that walk
 * it writes currentVersion, so the same migrations do not run again.
 */
package app.settings;

import android.util.SparseArray;

import app.prefs.PreferenceStore;
import app.sync.module.BaseModule;
import app.sync.module.TypedModule;
import app.tracker.control.AppContext;
import app.units.UnitSystem;

/**
 * Controlla tutte le impostazioni dell'app.
 */
public class SettingsManager {
    public PreferenceStore prefs;
    public final WorkoutTimeSettings workoutSettings;
    public final GeneralSettings generalSettings;
    public final TtsSettings ttsSettings;
    public final WeightSettings weightSettings;
    public final ExtraSettings extraSettings;
    public final CacheSettings cacheSettings;
    public int currentVersion = 2;
    /**
     * Indexed by target version number; a version with no registered module is skipped during the
     * walk.
     */
    public SparseArray<BaseModule> migrations = new SparseArray<>();

    public SettingsManager(AppContext context) {
        prefs = new PreferenceStore(context);
        workoutSettings = new WorkoutTimeSettings(context, prefs);
        generalSettings = new GeneralSettings(context, prefs);
        ttsSettings = new TtsSettings(context, prefs);
        weightSettings = new WeightSettings(context, prefs);
        extraSettings = new ExtraSettings(context, prefs);
        cacheSettings = new CacheSettings(context, prefs);

        // Modules must be registered before the stored version is compared, or migrations.get
        // would find nothing.
        registerAllModules();

        int version = prefs.prefs.getInt("VERSION", 1);

        // Migrations run only for installs that existed before the current version
        if (version < currentVersion && cacheSettings.getFirstRunDate() != 0) {
            // Example: stored VERSION 1 and currentVersion 2 mean that only index 2 is looked up.
            for (int i = version + 1; i <= currentVersion; i++) {
                BaseModule m = migrations.get(i);

                if (m != null) {
                    TypedModule migration = (TypedModule) m;
                    // A legacy LENGTH_UNIT of "1" is carried over as IMPERIAL; the default "0"
                    // leaves the unit system untouched.
                    if ("1".equals(migration.settings.prefs.getString("LENGTH_UNIT", "0"))) {
                        migration.session.generalSettings.setUnitSystem(UnitSystem.IMPERIAL);
                    }
                }
            }

            // Written only inside this branch. When firstRunDate is 0, VERSION stays unwritten and
            // the check repeats on the next construction.
            prefs.prefs.edit().putInt("VERSION", currentVersion).apply();
        }
    }

    private void registerAllModules() {
        registerModule(new TypedModule(this));
    }

    private void registerModule(BaseModule module) {
        migrations.put(module.moduleType, module);
    }
}
