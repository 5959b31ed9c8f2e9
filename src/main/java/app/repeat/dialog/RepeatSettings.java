/*
 * Serializable value holding a repeat mode plus an interval and weekday flags. Each constructor
 * sets the mode and fills the fields that mode ignores with defaults.
 */
package app.repeat.dialog;

import java.io.Serializable;

public class RepeatSettings implements Serializable {
    public enum RepeatMode {
        SINGLE_DAY,
        X_DAY,
        WEEK_DAY
    }

    public RepeatMode mode;
    public int interval;
    public boolean[] weekdays;

    public RepeatSettings() {
        interval = 2;
        // Eight flags indexed 1 to 7 like the weekday boxes; by default only index 2 is set.
        weekdays = new boolean[] {false, false,  true, false, false, false, false, false};
        mode = RepeatMode.SINGLE_DAY;
    }

    public RepeatSettings(int days) {
        interval = days;
        weekdays = new boolean[] {false, false,  true, false, false, false, false, false};
        mode = RepeatMode.X_DAY;
    }

    public RepeatSettings(boolean[] days) {
        interval = 2;
        // Keeps the caller's array itself, not a copy.
        weekdays = days;
        mode = RepeatMode.WEEK_DAY;
    }
}
