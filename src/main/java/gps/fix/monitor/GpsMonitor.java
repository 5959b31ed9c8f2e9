/*
 * Checks GPS health once a minute and reports alerts to a listener. checkTask reads the tracker's
 * fix times, satellite state and signal level and passes them to evaluate, which picks at most one
 * alert per run by priority order. report logs the first occurrence, stamps issueTimes and calls
 * the listener. issueTimes drives the repeat rules: some alerts fire once, others again after ten
 * minutes.
 */
package gps.fix.monitor;

import android.location.LocationManager;
import android.os.Handler;

import com.drabedex.sportstracker.data.StLog;

import java.util.HashMap;

public class GpsMonitor {

  public GpsTracker tracker;
  public Handler handler;
  public GpsAlerts listener;
  public long lastCheckTime;
  /**
   * Entries are removed only when monitoring stops (TrackerLocationManager leaves HIGH), so until
   * then a reported alert stays reported.
   */
  public HashMap<GpsAlerts.Alert, Long> issueTimes = new HashMap<>();

  public GpsMonitor(GpsTracker tracker, Handler handler, GpsAlerts listener) {
    this.tracker = tracker;
    this.handler = handler;
    this.listener = listener;
  }

  public boolean wasReported(GpsAlerts.Alert reason) {
    return issueTimes.containsKey(reason);
  }

  /**
   * Called periodically to check GPS status and report possible issues to listener.
   */
  public Runnable checkTask = new Runnable() {
    @Override
    public void run() {
      // Dropping any pending copy first keeps only one run queued when run is also called
      // directly.
      handler.removeCallbacks(checkTask);

      long now = tracker.now();
      lastCheckTime = now;
      LocationManager manager = tracker.locationManager;
      evaluate(now, manager.isProviderEnabled(LocationManager.GPS_PROVIDER),
              tracker.lastGoodFixTime, tracker.lastAccurateFixTime,
              tracker.lastFixTime, tracker.state,
              tracker.signalLevel);

      handler.postDelayed(checkTask, 60000);
    }
  };

  public void evaluate(long now, boolean gpsEnabled, long lastGoodFixTime, long lastAccurateFixTime, long lastFixTime,
                       SatellitesInfo info, SignalLevel signalLevel) {
    long fixDelay = now - lastFixTime;
    long svDelay = now - info.time;
    long distDelay = now - lastGoodFixTime;
    long lastAccurateFix = now - lastAccurateFixTime;
    // This is -1 unless more than 3 used satellites reach 21 dB-Hz, so the no-location alerts
    // below need such a signal with endTime more than 10 s ago.
    long snr21Duration = info.snr21Db.lastSnr > 3 ? now - info.snr21Db.endTime : -1;

    if (!gpsEnabled) {
      if (!wasReported(GpsAlerts.Alert.GPS_PROVIDER_DISABLED)) {
        report(GpsAlerts.Alert.GPS_PROVIDER_DISABLED);
      }
    } else if ((svDelay > 120000 && elapsedSince(GpsAlerts.Alert.NO_SATELLITES_INFO_2_MIN, now) > 600000)) {
      report(GpsAlerts.Alert.NO_SATELLITES_INFO_2_MIN);
    } else if (distDelay > 120000 && svDelay < 10000 && snr21Duration > 10000 && elapsedSince(GpsAlerts.Alert.NO_LOCATION_2_MIN, now) > 600000) {
      report(GpsAlerts.Alert.NO_LOCATION_2_MIN);
    } else if (svDelay > 240000 && !wasReported(GpsAlerts.Alert.NO_SATELLITES_INFO_4_MIN)) {
      report(GpsAlerts.Alert.NO_SATELLITES_INFO_4_MIN);
    } else if (distDelay > 240000 && svDelay < 10000 && snr21Duration > 10000 && !wasReported(GpsAlerts.Alert.NO_LOCATION_4_MIN)) {
      report(GpsAlerts.Alert.NO_LOCATION_4_MIN);
    } else if (fixDelay > 240000 && svDelay > 240000 && !wasReported(GpsAlerts.Alert.NO_GPS_AND_SATELLITES_INFO_4_MIN)) {
      report(GpsAlerts.Alert.NO_GPS_AND_SATELLITES_INFO_4_MIN);
    } else if (lastAccurateFix >= 240000 && (signalLevel == SignalLevel.SIGNAL_2
            || signalLevel == SignalLevel.SIGNAL_3)) {
      if (elapsedSince(GpsAlerts.Alert.LOW_ACCURACY_4_MIN, now) >= 600000)
        report(GpsAlerts.Alert.LOW_ACCURACY_4_MIN);
    }
  }

  /**
   * Does nothing if there is no listener. Only the first report of an alert is logged.
   * NO_LOCATION_4_MIN has no case, so it is never logged.
   */
  public final void report(GpsAlerts.Alert issue) {
    if (listener != null) {
      if (!issueTimes.containsKey(issue)) {
        switch (issue) {
          case GPS_PROVIDER_DISABLED:
            StLog.error(new AlertException(issue));
            break;
          case LOW_ACCURACY_4_MIN:
            StLog.error(new AlertException(issue));
            break;
          case NO_LOCATION_2_MIN:
            StLog.error(new AlertException(issue));
            break;
          case NO_SATELLITES_INFO_4_MIN:
            StLog.error(new AlertException(issue));
            break;
          case NO_SATELLITES_INFO_2_MIN:
            StLog.error(new AlertException(issue));
            break;
          case NO_GPS_AND_SATELLITES_INFO_4_MIN:
            StLog.error(new AlertException(issue));
            break;
        }
      }
      // Re-reports overwrite the time, so the ten-minute repeat windows in evaluate restart from
      // each report.
      this.issueTimes.put(issue, tracker.now());
      listener.onAlert(issue);
    }
  }

  public long elapsedSince(GpsAlerts.Alert alert, long now) {
    // With no entry this yields now + 1, so an unreported alert passes the 600000 test only once
    // the elapsed-realtime clock exceeds 599999 ms.
    return now - (issueTimes.containsKey(alert) ? issueTimes.get(alert) : -1);
  }
}
