/*
 * Formats byte counts as short sizes with one decimal for log output.
 */
package image.loader;

import java.util.Locale;

public final class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    /**
     * Byte count for logs: 512 gives "512 B", 1536 gives "1.5 KB", 3145728 gives "3.0 MB".
     */
    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        // unit starts at -1 because the loop always runs at least once here, so its first step
        // lands on KB, index 0.
        int unit = -1;
        // The loop stops at TB. For example, 1125899906842624 bytes gives "1024.0 TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
