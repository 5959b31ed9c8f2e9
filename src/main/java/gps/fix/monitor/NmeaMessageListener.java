/*
 * NMEA source for API N and later: it registers an OnNmeaMessageListener on the given handler and
 * forwards each message to the tracker without its timestamp. GpsTracker falls back to
 * LegacyNmeaListener if registration returns false.
 */
package gps.fix.monitor;

import android.annotation.SuppressLint;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Handler;

public class NmeaMessageListener implements OnNmeaMessageListener, GpsSource {

  public GpsTracker tracker;

  public NmeaMessageListener(GpsTracker tracker) {
    this.tracker = tracker;
  }

  @SuppressLint("MissingPermission")
  @Override
  public boolean register(LocationManager locationManager, Handler handler) {
    return locationManager.addNmeaListener(this, handler);
  }

  @Override
  public void onNmeaMessage(String message, long timestamp) {
    tracker.onNmeaSentence(message);
  }

  @Override
  public void unregister(LocationManager locationManager) {
    locationManager.removeNmeaListener(this);
  }
}
