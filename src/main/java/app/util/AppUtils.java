package app.util;

import android.graphics.Typeface;

/**
 * Helpers shared across the app: units on screen, files, typefaces, permissions, dates.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Roboto Light from the app's assets, loaded once by the first view that needs it.
     */
    public static Typeface cachedTypeface;
}
