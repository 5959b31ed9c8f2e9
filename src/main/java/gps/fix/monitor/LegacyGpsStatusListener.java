/*
 * Fallback satellite-status source for when the GnssStatus callback is unavailable or fails to
 * register. On each satellite-status event, at most once a second, it queries the location manager
 * for the current GpsStatus and counts used satellites per SNR threshold. It writes the counts
 * into the tracker's shared state, asks for a signal-level update if any count changed, and logs
 * the state. The handler passed to register is not used.
 */
package gps.fix.monitor;

import android.annotation.SuppressLint;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;

import app.tracking.log.LogType;
import app.tracking.log.LogWriter;

public class LegacyGpsStatusListener implements GpsSource, GpsStatus.Listener {

  public GpsTracker tracker;

  public GpsStatus gpsStatus;
  /**
   * Zero lets the first status event through.
   */
  public long lastUpdate = 0;

  public LegacyGpsStatusListener(GpsTracker tracker) {
    this.tracker = tracker;
  }

  @SuppressLint("MissingPermission")
  @Override
  public boolean register(LocationManager locationManager, Handler handler) {
    return locationManager.addGpsStatusListener(this);
  }

  @SuppressLint("MissingPermission")
  @Override
  public void onGpsStatusChanged(int event) {
    // Other events, such as start, stop and first fix, are ignored.
    if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
      long now = tracker.now();
      if (now - lastUpdate >= 1000) {
        lastUpdate = now;
        // Passing the previous object lets the platform refill it instead of allocating a new one.
        gpsStatus = tracker.locationManager.getGpsStatus(gpsStatus);
        int totalSatellites = 0, usedSatellites = 0, snr14 = 0, snr15 = 0, snr16 = 0, snr18 = 0, snr21 = 0, snr26 = 0;
        float snrSum = 0;

        for (GpsSatellite sat : gpsStatus.getSatellites()) {
          // Every listed satellite adds to the total, used or not; only used ones enter the SNR
          // counts.
          totalSatellites++;
          if (sat.usedInFix()) {
            usedSatellites++;
            float snr = sat.getSnr();
            if (snr >= 14) snr14++;
            if (snr >= 15) {
              snr15++;
              snrSum += snr;
            }
            if (snr >= 16) {
              snr16++;
            }
            if (snr >= 18) snr18++;
            if (snr >= 21) snr21++;
            if (snr >= 26) snr26++;
          }
        }

        // Same comparison-before-update order as the GNSS callback, so reportUpdate reflects the
        // previous state.
        boolean reportUpdate = tracker.state.usedSatellites.lastSnr != usedSatellites
                || tracker.state.snrSum != snrSum
                || tracker.state.midSnrSatellites.lastSnr != snr14
                || tracker.state.snr15Db.lastSnr != snr15
                || tracker.state.lowSnrSatellites.lastSnr != snr16
                || tracker.state.highSnrSatellites.lastSnr != snr18
                || tracker.state.snr21Db.lastSnr != snr21
                || tracker.state.snr26Db.lastSnr != snr26;

        tracker.state.time = now;
        tracker.state.totalSatellites = totalSatellites;
        tracker.state.usedSatellites.update(usedSatellites, now);
        tracker.state.midSnrSatellites.update(snr14, now);
        tracker.state.snr15Db.update(snr15, now);
        tracker.state.lowSnrSatellites.update(snr16, now);
        tracker.state.highSnrSatellites.update(snr18, now);
        tracker.state.snr21Db.update(snr21, now);
        tracker.state.snr26Db.update(snr26, now);
        tracker.state.snrSum = snrSum;
        if (reportUpdate) {
          tracker.updateSignalLevel();
        }

        // Write log
        LogWriter.getInstance().log(LogType.svInfoAlias, tracker.state);
      }
    }
  }

  @Override
  public void unregister(LocationManager locationManager) {
    locationManager.removeGpsStatusListener(this);
  }
}
