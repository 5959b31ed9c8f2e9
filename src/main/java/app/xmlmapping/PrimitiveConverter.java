/*
 * Converts field values between text and Java values for String and for int, long, double and
 * float, primitive or boxed. The branch is chosen by the mapped field's declared type rather than
 * by the value's runtime class. Any other type yields null in both directions.
 */
package app.xmlmapping;

public class PrimitiveConverter implements ValueConverter {

  @Override
  public String format(XmlMapping.FieldMapping field, Object value) {
    Class<?> type = field.type;

    if (type == String.class) {
      return (String) value;
    } else if (type == int.class || type == Integer.class) {
      return Integer.toString((Integer) value);
    } else if (type == long.class || type == Long.class) {
      return Long.toString((Long) value);
    } else if (type == double.class || type == Double.class) {
      return Double.toString((Double) value);
    } else if (type == float.class || type == Float.class) {
      return Float.toString((Float) value);
    }

    return null;
  }

  @Override
  public Object parse(XmlMapping.FieldMapping field, String text) {
    Class<?> type = field.type;

    if (type == String.class) {
      return text;
    } else if (type == int.class || type == Integer.class) {
      // valueOf throws NumberFormatException on text that doesn't fit the type, so "12.5" fails
      // for an int field; XmlMapper wraps that failure in an XmlException.
      return Integer.valueOf(text);
    } else if (type == long.class || type == Long.class) {
      return Long.valueOf(text);
    } else if (type == double.class || type == Double.class) {
      return Double.valueOf(text);
    } else if (type == float.class || type == Float.class) {
      return Float.valueOf(text);
    }

    return null;
  }
}
