package app.util;

/**
 * Helpers shared across the app: units on screen, files, typefaces, permissions, dates.
 */
public final class AppUtils {

    private AppUtils() {
    }
}
