/*
 * Registration contract shared by the satellite-status and NMEA listeners that GpsTracker
 * installs.
 */
package gps.fix.monitor;

import android.location.LocationManager;
import android.os.Handler;

public interface GpsSource {
  boolean register(LocationManager locationManager, Handler handler);

  void unregister(LocationManager locationManager);
}
