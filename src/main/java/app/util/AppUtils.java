package app.util;

/**
 * Helpers shared across the app: units on screen, files, typefaces, permissions, dates.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Default folder for exported workouts, next to the app's backup folder on external storage.
     */
    public static java.io.File getExportDirectory() {
        return new java.io.File(android.os.Environment.getExternalStorageDirectory(), "/Drabedex/SportsTracker/Export");
    }
}
