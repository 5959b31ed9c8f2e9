/*
 * Reads workout timing preferences that are stored as strings: the auto-pause time, either parsed
 * to int or as raw text, and the prepare time as a long, defaulting to 10000. Only getPrepareTime
 * recovers from a non-numeric value; getAutoPauseTime throws NumberFormatException.
 */
package app.settings;

import app.prefs.PreferenceStore;
import app.tracker.control.AppContext;

public class WorkoutTimeSettings {
    public PreferenceStore prefs;

    public WorkoutTimeSettings(AppContext context, PreferenceStore prefs) {
        this.prefs = prefs;
    }

    public int getAutoPauseTime() {
        return Integer.valueOf(prefs.prefs.getString("WORKOUT_AUTO_PAUSE_TIME", "0"));
    }

    public String getAutoPauseTimeText() {
        return prefs.prefs.getString("WORKOUT_AUTO_PAUSE_TIME", "0");
    }

    public long getPrepareTime() {
        try {
            return Long.valueOf(prefs.prefs.getString("WORKOUT_PREPARE_TIME", "10000"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 10000;
        }
    }
}
