package app.util;

/**
 * Helpers shared across the app: units on screen, files, typefaces, permissions, dates.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Whole file as UTF-8 text.
     */
    public static String readTextFile(java.io.File file) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Writes text as UTF-8, replacing the file's content.
     */
    public static void saveTextFile(String text, java.io.File file) throws java.io.IOException {
        java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static int dpToPx(int dp, android.content.Context context) {
        return Math.round(dpToPx((float) dp, context));
    }

    public static float dpToPx(float dp, android.content.Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
