/*
 * Formats dates as UTC timestamps to whole seconds and parses them with or without milliseconds.
 */
package tcx.model;

import app.xmlmapping.ValueConverter;
import app.xmlmapping.XmlMapping;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UtcDateConverter implements ValueConverter {

  public static final DateFormat FORMAT_SECONDS;

  static {
    FORMAT_SECONDS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    FORMAT_SECONDS.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  public static final DateFormat FORMAT_MILLIS;

  static {
    FORMAT_MILLIS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    FORMAT_MILLIS.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  @Override
  public String format(XmlMapping.FieldMapping field, Object value) {
    // Milliseconds are dropped on output, so a date that is written and then read back loses its
    // sub-second part.
    return FORMAT_SECONDS.format((Date) value);

  }

  @Override
  public Object parse(XmlMapping.FieldMapping field, String text) throws ParseException {

    // 24 characters: timestamp with milliseconds
    if (text.length() == 24) {
      // The millisecond pattern renders 24 characters against 20 for the seconds pattern, so
      // length alone picks the pattern; any other length is tried as seconds and may throw
      // ParseException.
      return FORMAT_MILLIS.parse(text);
    } else {
      return FORMAT_SECONDS.parse(text);
    }
  }
}
