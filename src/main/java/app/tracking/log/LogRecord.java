/*
 * Holds one log line as an array of string columns, where a fixed number of leading special
 * columns come before the content columns that the setters address.
 */
package app.tracking.log;

import java.util.Arrays;

public abstract class LogRecord {

  /**
   * Example: 9 content columns plus 3 special ones give 12 slots, and setLong(0, x) writes
   * values[3].
   */
  public LogRecord(int contentSize, int specialColumnsCount) {
    offset = specialColumnsCount;
    values = new String[offset + contentSize];
  }

  public int offset;
  public final String[] values;

  public void setText(int i, String value) {
    values[i + offset] = value;
  }

  public void setInt(int i, int value) {
    values[i + offset] = String.valueOf(value);
  }

  public void setLong(int i, long value) {
    values[i + offset] = String.valueOf(value);
  }

  public void setDouble(int i, Double value) {
    values[i + offset] = String.valueOf(value);
  }

  public void setFloat(int i, Float value) {
    values[i + offset] = String.valueOf(value);
  }

  @Override
  public String toString() {
    return Arrays.toString(values);
  }
}
