package app.common.time;

import android.content.Context;

import java.util.Locale;

/**
 * A span of time in milliseconds, written as h:mm:ss.
 */
public class Duration {
    public final long millis;

    public Duration(long millis) {
        this.millis = millis;
    }

    /**
     * Writes the parts that the flags pick, hours, minutes, seconds and tenths of a second, each
     * after the first padded to two digits: (true, true, true, false) gives "1:05:09".
     */
    public String format(boolean hours, boolean minutes, boolean seconds, boolean tenths, Context context) {
        long totalSeconds = millis / 1000;
        StringBuilder builder = new StringBuilder();
        if (hours) {
            builder.append(totalSeconds / 3600);
        }
        if (minutes) {
            appendPart(builder, hours ? totalSeconds / 60 % 60 : totalSeconds / 60);
        }
        if (seconds) {
            appendPart(builder, hours || minutes ? totalSeconds % 60 : totalSeconds);
        }
        if (tenths) {
            builder.append('.').append(millis % 1000 / 100);
        }
        return builder.toString();
    }

    private static void appendPart(StringBuilder builder, long value) {
        if (builder.length() > 0) {
            builder.append(':').append(String.format(Locale.US, "%02d", value));
        } else {
            builder.append(value);
        }
    }
}
