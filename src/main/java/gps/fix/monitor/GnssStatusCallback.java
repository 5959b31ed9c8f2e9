/*
 * Turns platform satellite status callbacks into counts of satellites used in the fix at each SNR
 * threshold. It stores those counts in the tracker's shared SatellitesInfo state and asks the
 * tracker to recompute its signal level when any count changes. GpsTracker creates it on API N and
 * later, and falls back to LegacyGpsStatusListener when registration returns false. Callbacks
 * arrive on the handler passed to register, and each processed update is also written to the log.
 */
package gps.fix.monitor;

import android.annotation.SuppressLint;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;

import app.tracking.log.LogType;
import app.tracking.log.LogWriter;

public class GnssStatusCallback extends GnssStatus.Callback implements GpsSource {

  public GpsTracker tracker;
  /**
   * Elapsed-realtime of the last processed callback; starting at zero lets the first callback
   * through.
   */
  public long lastUpdate = 0;

  public GnssStatusCallback(GpsTracker tracker) {
    this.tracker = tracker;
  }

  @SuppressLint("MissingPermission")
  @Override
  public boolean register(LocationManager locationManager, Handler handler) {
    return locationManager.registerGnssStatusCallback(this, handler);
  }

  @Override
  public void onSatelliteStatusChanged(GnssStatus status) {
    long now = tracker.now();
    // Handle at most once a second
    if (now - lastUpdate >= 1000) {
      lastUpdate = now;
      int totalSatellites = status.getSatelliteCount();
      int usedSatellites = 0;
      int snr14 = 0, snr15 = 0, snr16 = 0, snr18 = 0, snr21 = 0, snr26 = 0;
      float snrSum = 0;
      // Thresholds are cumulative: a used satellite at 22 dB-Hz counts toward 14, 15, 16, 18 and
      // 21 but not 26, and adds 22 to snrSum; satellites not used in the fix count toward nothing.
      for (int index = 0; index < totalSatellites; index++) {
        if (status.usedInFix(index)) {
          usedSatellites++;
          float snr = status.getCn0DbHz(index);
          if (snr >= 14) snr14++;
          if (snr >= 15) {
            snr15++;
            snrSum += snr;
          }
          if (snr >= 16) snr16++;
          if (snr >= 18) snr18++;
          if (snr >= 21) snr21++;
          if (snr >= 26) snr26++;
        }
      }

      // This is compared before the updates below overwrite the state; comparing afterwards would
      // always see equal values and never trigger a signal-level update.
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

  @Override
  public void unregister(LocationManager locationManager) {
    locationManager.unregisterGnssStatusCallback(this);
  }
}
