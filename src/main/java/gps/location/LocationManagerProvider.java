/*
 * Drives the platform LocationManager's "gps" provider from LocationMode values and forwards each
 * non-null fix to a LocationReceiver. It takes only the interval from the mode's fused-location
 * request, so priority and fastest interval have no effect here. The mode field alone records
 * whether updates are registered, so setMode and stop call removeUpdates only when the mode is not
 * OFF.
 */
package gps.location;

import app.util.AppUtils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

/**
 * An implementation of {@link gps.location.LocationProvider} that uses the system
 * {@link android.location.LocationManager}.
 */
public class LocationManagerProvider implements LocationProvider, LocationListener
{

  public Context context;
  public LocationProvider.LocationReceiver callback;

  public LocationManager locationManager;
  public LocationMode mode = LocationMode.OFF;
  public Looper looper;

  public LocationManagerProvider(Context context, LocationManager locationManager, LocationProvider.LocationReceiver callback, Looper looper)
  {
    this.context = context;
    this.locationManager = locationManager;
    this.callback = callback;
    this.looper = looper;
  }

  @Override
  public boolean setMode(LocationMode newMode)
  {
    // Unlike the fused provider, the same mode is always rejected, including OFF on a new
    // instance.
    if (mode == newMode)
      return false;

    final LocationRequest request = newMode.createRequest();
    if (request != null)
    {
      // Without the permission the old mode and any existing registration stay in place.
      if (!AppUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION"))
        return false;
      //noinspection ResourceType
      mode = newMode;
      // A minimum distance of 0 means updates are limited only by time: 1000 ms for HIGH and 10000
      // ms for the other active modes.
      locationManager.requestLocationUpdates("gps", request.getInterval(), 0, this, looper);
    }
    else {
      if (mode != LocationMode.OFF)
        locationManager.removeUpdates(this);
      mode = newMode;
    }
    return true;
  }

  @Override
  public LocationMode getMode()
  {
    return mode;
  }

  @Override
  public void onLocationChanged(Location location)
  {
    if (location == null)
      return;

    callback.handleLocation(location);
  }

  /**
   * Provider and status changes are ignored, and only location fixes are forwarded.
   */
  @Override
  public void onProviderDisabled(String provider)
  {

  }

  @Override
  public void onProviderEnabled(String provider)
  {

  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras)
  {

  }

  @Override
  public void stop()
  {
    if (mode != LocationMode.OFF)
      locationManager.removeUpdates(this);
    mode = LocationMode.OFF;
  }
}
