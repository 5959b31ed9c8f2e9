/*
 * Two-way conversion between a mapped field's value and its XML text; parsing may throw
 * ParseException.
 */
package app.xmlmapping;

import java.text.ParseException;

public interface ValueConverter {
  String format(XmlMapping.FieldMapping field, Object value);

  Object parse(XmlMapping.FieldMapping field, String text) throws ParseException;
}
