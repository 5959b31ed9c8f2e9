/*
 * The static anchors are taken only once, so later changes to the wall clock do not affect
 * results.
 */
package app.tracker.control;

import android.os.SystemClock;

// Converts elapsed-realtime values to wall-clock time, anchored on first use.
public class TimeSource {
    public static long elapsedAnchor = -1;
    public static long wallAnchor = -1;

    public static long toWallTime(long elapsedMillis) {
        if (elapsedAnchor == -1 || wallAnchor == -1) {
            wallAnchor = System.currentTimeMillis();
            elapsedAnchor = SystemClock.elapsedRealtime();
        }

        // Example: with anchors at wall 1,000,000 and elapsed 5,000, a later reading of 8,000
        // gives 1,003,000 and a reading of 4,000 gives 999,000.
        long deltaElapsed = elapsedMillis - elapsedAnchor;
        return wallAnchor + deltaElapsed;
    }

    public static long now() {
        return toWallTime(SystemClock.elapsedRealtime());
    }
}
