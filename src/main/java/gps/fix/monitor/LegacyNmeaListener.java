/*
 * Fallback NMEA source using the older GpsStatus.NmeaListener. It forwards each sentence to the
 * tracker without its timestamp, and is used when the newer listener is unavailable or fails to
 * register.
 */
package gps.fix.monitor;

import android.annotation.SuppressLint;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;

public class LegacyNmeaListener implements GpsStatus.NmeaListener, GpsSource {
  public GpsTracker tracker;

  public LegacyNmeaListener(GpsTracker tracker) {
    this.tracker = tracker;
  }

  @SuppressLint("MissingPermission")
  @Override
  public boolean register(LocationManager locationManager, Handler handler) {
    // No handler is passed here.
    return locationManager.addNmeaListener(this);
  }

  @Override
  public void onNmeaReceived(long timestamp, String nmea) {
    tracker.onNmeaSentence(nmea);
  }

  @Override
  public void unregister(LocationManager locationManager) {
    locationManager.removeNmeaListener(this);
  }
}
