/*
 * Its static initializer only builds a yyyy-MM-dd SimpleDateFormat and discards it.
 */
package app.backup;

import java.text.SimpleDateFormat;

public class BackupDateFormats {
    static {
        new SimpleDateFormat("yyyy-MM-dd");
    }
}
