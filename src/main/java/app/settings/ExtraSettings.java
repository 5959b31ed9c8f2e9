/*
 * Keeps a reference to the shared PreferenceStore and exposes no settings of its own.
 */
package app.settings;

import app.prefs.PreferenceStore;
import app.tracker.control.AppContext;

public class ExtraSettings {
    public PreferenceStore prefs;

    public ExtraSettings(AppContext context, PreferenceStore prefs) {
        this.prefs = prefs;
    }
}
