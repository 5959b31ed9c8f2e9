/*
 * Defines the kinds of log records and how each turns a value into a LogRecord whose content
 * columns follow the columns added by TimestampedRecord. Each instance's constructor stores it in
 * the static registry under its name. Building the static fields and running the static blocks
 * therefore fills the registry when the class initializes, including the types that no field
 * holds. LogWriter.log calls encode and queues the result.
 */
package app.tracking.log;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import gps.fix.monitor.SatellitesInfo;
import gps.fix.monitor.SignalLevel;
import timer.state.TimerState;

import java.util.HashMap;

public abstract class LogType<T> {

  /**
   * Keyed by type name; a later type built with an existing name replaces the earlier entry,
   * because put overwrites.
   */
  public static final HashMap<String, LogType> registry = new HashMap<>();

  public static final LogType<Location> location = new LogType<Location>("LOCATION") {

    // Content column positions; the record adds its special-column offset, so the time lands in
    // values[3].
    public int timeIndex = 0;
    public int latitudeIndex = 1;
    public int longitudeIndex = 2;
    public int altitudeIndex = 3;
    public int speedIndex = 4;
    public int accuracyIndex = 5;
    public int bearingIndex = 6;
    public int elapsedRealtimeIndex = 7;
    public int verticalAccuracyIndex = 8;

    @Override
    public LogRecord encode(Location info) {
      LogRecord r = new TimestampedRecord(name, 9);
      r.setLong(timeIndex, info.getTime());
      r.setDouble(latitudeIndex, info.getLatitude());
      r.setDouble(longitudeIndex, info.getLongitude());
      // Any optional reading the Location lacks stays null and is serialized as an empty column
      // between separators.
      if (info.hasAltitude()) {
        r.setDouble(altitudeIndex, info.getAltitude());
      }
      if (info.hasSpeed()) {
        r.setFloat(speedIndex, info.getSpeed());
      }
      if (info.hasAccuracy()) {
        r.setFloat(accuracyIndex, info.getAccuracy());
      }
      if (info.hasBearing()) {
        r.setFloat(bearingIndex, info.getBearing());
      }
      // Elapsed-realtime nanos are written only from API 17, and vertical accuracy only from API
      // 26; on older devices those columns stay empty.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        r.setLong(elapsedRealtimeIndex, info.getElapsedRealtimeNanos());
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && info.hasVerticalAccuracy()) {
        r.setFloat(verticalAccuracyIndex, info.getVerticalAccuracyMeters());
      }
      return r;
    }
  };

  public static final LogType<SignalLevel> gpsStatus = new LogType<SignalLevel>("GPS_STATUS") {
    public int levelIndex = 0;

    {
      SignalLevel.values();
    }

    @Override
    public LogRecord encode(SignalLevel signalLevel) {
      LogRecord r = new TimestampedRecord(name, 1);
      // Writes the enum ordinal, so the number depends on the order in which the SignalLevel
      // constants are declared.
      r.setInt(levelIndex, signalLevel.ordinal());
      return r;
    }
  };

  public static final LogType<TimerState> timerEvent = new LogType<TimerState>("TIMER_EVENT") {
    public int stateIndex = 0;

    {
      TimerState.values();
    }

    @Override
    public LogRecord encode(TimerState timerState) {
      LogRecord r = new TimestampedRecord(name, 1);
      r.setInt(stateIndex, timerState.ordinal());
      return r;
    }
  };

  public final static LogType<String> nmea = new LogType<String>("NMEA") {
    public int textIndex = 0;

    @Override
    public LogRecord encode(String msg) {
      // Strips one trailing newline, then one trailing carriage return, so text ending in CR LF
      // loses both, while text ending in LF CR keeps its LF.
      msg = removeSuffix(msg, "\n");
      msg = removeSuffix(msg, "\r");

      LogRecord r = new TimestampedRecord(name, 1);
      r.setText(textIndex, msg);
      return r;
    }

    public String removeSuffix(String text, String suffix) {
      if (TextUtils.isEmpty(text)) return text;
      if (text.endsWith(suffix)) {
        return text.substring(0, text.length() - suffix.length());
      }
      return text;
    }

  };

  // Registered by its constructor only; no field holds it
  static {
    new LogType<String>("GPGGA") {
      public int textIndex = 0;

      @Override
      public LogRecord encode(String msg) {
        msg = removeSuffix(msg, "\n");
        msg = removeSuffix(msg, "\r");

        LogRecord r = new TimestampedRecord(name, 1);
        r.setText(textIndex, msg);
        return r;
      }

      public String removeSuffix(String text, String suffix) {
        if (TextUtils.isEmpty(text)) return text;
        if (text.endsWith(suffix)) {
          return text.substring(0, text.length() - suffix.length());
        }
        return text;
      }
    };
  }

  public final static LogType<SatellitesInfo> svInfo = new LogType<SatellitesInfo>("SV_INFO") {
    public int timeIndex = 0;
    public int totalSatellitesIndex = 1;
    public int usedSatellitesIndex = 2;
    public int midSnrSatellitesIndex = 3;
    public int snr15DbIndex = 4;
    public int lowSnrSatellitesIndex = 5;
    public int snrSumIndex = 6;
    public int highSnrSatellitesIndex = 7;
    public int snr21DbIndex = 8;
    public int snr26DbIndex = 9;

    @Override
    public LogRecord encode(SatellitesInfo value) {
      // Ten content columns. The setters run out of index order, which has no effect because each
      // writes its own slot; every count except the total takes the lastSnr field of its member.
      LogRecord r = new TimestampedRecord(name, 10);
      r.setInt(totalSatellitesIndex, value.totalSatellites);
      r.setInt(usedSatellitesIndex, value.usedSatellites.lastSnr);
      r.setInt(lowSnrSatellitesIndex, value.lowSnrSatellites.lastSnr);
      r.setInt(snr26DbIndex, value.snr26Db.lastSnr);
      r.setFloat(snrSumIndex, value.snrSum);

      r.setLong(timeIndex, value.time);
      r.setInt(midSnrSatellitesIndex, value.midSnrSatellites.lastSnr);
      r.setInt(snr15DbIndex, value.snr15Db.lastSnr);
      r.setInt(highSnrSatellitesIndex, value.highSnrSatellites.lastSnr);
      r.setInt(snr21DbIndex, value.snr21Db.lastSnr);

      return r;
    }
  };

  /**
   * The same instance as svInfo under a second field name; it is not registered again.
   */
  public final static LogType<SatellitesInfo> svInfoAlias = svInfo;

  // Registered by its constructor only; no field holds it
  static {
    new LogType<StepData>("STEPS") {
      public int timestampIndex = 0;
      public int walkingStepsIndex = 1;
      public int runningStepsIndex = 2;

      @Override
      public LogRecord encode(StepData step) {
        LogRecord r = new TimestampedRecord(name, 3);
        r.setLong(timestampIndex, step.timestamp);
        r.setInt(walkingStepsIndex, step.walkingSteps);
        r.setInt(runningStepsIndex, step.runningSteps);
        return r;
      }
    };
  }

  public static final LogType<Long> workoutTime = new LogType<Long>("WORKOUT_TIME") {
    public int timeIndex = 0;

    @Override
    public LogRecord encode(Long millis) {
      LogRecord r = new TimestampedRecord(name, 1);
      // Unboxes the Long, so a null argument throws here, and LogWriter.log catches and records
      // that exception.
      r.setLong(timeIndex, millis);
      return r;
    }
  };

  // Registered by its constructor only; no field holds it
  static {
    new LogType<String>("MESSAGE") {
      public int textIndex = 0;

      @Override
      public LogRecord encode(String msg) {
        // Unlike NMEA and GPGGA, the text is stored as given, with no line endings removed.
        LogRecord r = new TimestampedRecord(name, 1);
        r.setText(textIndex, msg);
        return r;
      }
    };
  }

  /**
   * Registration happens during construction, so a type is in the registry as soon as any instance
   * with that name is created.
   */
  public LogType(String typeName) {
    name = typeName;
    registry.put(typeName, this);
  }

  public abstract LogRecord encode(T info);

  public String name;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the same concrete class, and each anonymous type is its own class, so two instances
    // are equal only if they come from the same declaration and share a name.
    if (o == null || getClass() != o.getClass()) return false;

    LogType logType = (LogType) o;

    return name.equals(logType.name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
