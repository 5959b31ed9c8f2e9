/*
 * Its static initializer requests a default date-time DateFormat, and its constructor creates a
 * 1000-entry LruCache that it does not keep.
 */
package app.backup;

import android.util.LruCache;

import java.text.DateFormat;

public class DateCache {
    static {
        DateFormat.getDateTimeInstance();
    }

    public DateCache() {
        new LruCache<>(1000);
    }
}
