/*
 * Parses track-file timestamps by trying a fixed list of SimpleDateFormat patterns, all set to
 * UTC, and formats dates back with one of them. TimestampFormat pairs a pattern with an expected
 * string length, so most entries reject a string by length before parsing. Several subclasses
 * rewrite the string or hand it to another format. The static parse walks FORMATS in order and
 * returns the first non-null result.
 */
package app.sync.format.date;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import app.text.TextBuilder;

public class DateParser {
    /**
     * Определения используемых форматов
     */
    public static class TimestampFormat {
        public DateFormat format;
        /**
         * A length of -1 accepts a string of any length.
         */
        public int length = -1;

        @SuppressLint("SimpleDateFormat")
        public TimestampFormat(String template, int length) {
            this.length = length;

            try {
                // If the platform rejects the pattern, format is left null, and parse then returns
                // null instead of throwing.
                this.format = new SimpleDateFormat(template);
                this.format.setTimeZone(TimeZone.getTimeZone("UTC"));
            } catch (Exception e) {
                e.printStackTrace();
                this.format = null;
            }
        }

        /**
         * Парсит строку используя формат
         * @param date строка
         * @return дата или null, если строка не подходит к формату
         */
        public Date parse(String date) {

            try {
                // Parse errors are swallowed and give null, so DateParser.parse can move on to the
                // next format.
                if (this.format != null && (this.length == -1 || date.length() == this.length))
                    return this.format.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    public static final TimestampFormat FORMAT_SECONDS = new TimestampFormat( "yyyy-MM-dd'T'HH:mm:ss", 19);
    public static final TimestampFormat FORMAT_MILLIS = new TimestampFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 24);
    public static final TimestampFormat FORMAT_HOURS_TZ = new TimestampFormat("yyyy-MM-dd'T'HH:mm:ssXXX", 25) {
        @Override
        public Date parse(String date) {
            try {
                if ((length != -1 && date.length() != length))
                    return null;

                if (format != null) {
                    return format.parse(date);
                } else {
                    date = date.substring(0, 19);
                    return FORMAT_SECONDS.parse(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return null;
        }
    };
    public static final TimestampFormat FORMAT_Z = new TimestampFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", -1);
    public static final TimestampFormat FORMAT_MILLIS_Z = new TimestampFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 23) {
        @Override
        public Date parse(String date) {
            try {
                if ((this.format != null) && ((this.length == -1) || date.length() == this.length)) {
                    // Takes 23 characters, that is two fraction digits. A zero is added just
                    // before Z, e.g. ".10Z" becomes ".100Z".
                    date = date.replace("Z", "0Z");
                    return this.format.parse(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    };
    public static final TimestampFormat FORMAT_TENTHS_Z = new TimestampFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", 22) {
        @Override
        public Date parse(String date) {
            // A 22-character string with one fraction digit gets "00" before Z, so ".5Z" becomes
            // ".500Z", and the now 24-character string is parsed by FORMAT_MILLIS.
            return date.length() == this.length ? FORMAT_MILLIS.parse(date.replace("Z", "00Z")) : null;
        }
    };

    /**
     * FORMAT_Z accepts any length and sits last as the catch-all; a 20-character string of seconds
     * plus Z fails every length check before it and is parsed there.
     */
    public static final TimestampFormat[] FORMATS = {
            FORMAT_SECONDS,
            FORMAT_MILLIS,
            FORMAT_HOURS_TZ,
            FORMAT_MILLIS_Z,
            FORMAT_TENTHS_Z,
            FORMAT_Z
    };

    /**
     * Null or empty input returns null; text that no format accepts raises a ParseException naming
     * that text.
     */
    public static Date parse(@Nullable String date) throws ParseException {
        if (TextUtils.isEmpty(date)) {
            return null;
        }

        for (TimestampFormat format : FORMATS) {
            Date value = format.parse(date);
            if (value != null)
                return value;
        }

        throw new ParseException(TextBuilder.concat("Unknown data format ", date), 0);
    }

    public static String format(@Nullable Date date) {
        if (date == null)
            return null;

        // The output uses FORMAT_Z in UTC with whole seconds, so milliseconds are dropped.
        return FORMAT_Z.format.format(date);
    }
}
