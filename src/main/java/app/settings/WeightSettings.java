/*
 * Reads body weight from the shared store as a double, defaulting to 70.0 when nothing is stored.
 */
package app.settings;

import app.prefs.PreferenceStore;
import app.tracker.control.AppContext;

public class WeightSettings {
    public PreferenceStore prefs;

    public WeightSettings(AppContext context, PreferenceStore prefs) {
        this.prefs = prefs;
    }

    public double getWeight() {
        return prefs.getDouble("SettingsTts_WEIGHT", 70.0);
    }
}
