/*
 * Fills every record's three leading columns with wall-clock milliseconds, elapsed realtime and
 * the type name.
 */
package app.tracking.log;

import android.os.SystemClock;

public class TimestampedRecord extends LogRecord {

  public TimestampedRecord(String typeName, int contentColumnsCount) {
    super(contentColumnsCount, 3);
    long time = System.currentTimeMillis();
    long elapsedRealtime = SystemClock.elapsedRealtime();
    // The index fields are initialized after super() returns and before these lines run, so here
    // they already hold 0, 1 and 2.
    values[timeIndex] = String.valueOf(time);
    values[elapsedRealtimeIndex] = String.valueOf(elapsedRealtime);
    values[typeIndex] = typeName;
  }

  public int timeIndex = 0;
  public int elapsedRealtimeIndex = 1;
  public int typeIndex = 2;
}
