/*
 * Connects LocationMode values to the Play services fused location client and forwards each
 * delivered location to a LocationReceiver. setMode creates the client lazily. It registers this
 * object as the callback with the mode's request, or removes it when the mode has no request. stop
 * unregisters and drops the client, so the next setMode obtains a fresh one. A non-null request
 * field marks that updates are currently registered.
 */
package gps.location;

import app.tracking.log.LogWriter;
import app.util.AppUtils;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * An implementation of {@link LocationProvider} that uses the Fused Location Provider API.
 */
public class FusedLocationProvider extends LocationCallback implements LocationProvider {

  public Context context;
  public FusedLocationProviderClient fusedClient;
  public Looper looper;

  public LocationProvider.LocationReceiver callback;
  public LocationRequest request;

  public LocationMode mode = LocationMode.OFF;

  public FusedLocationProvider(Context context, LocationProvider.LocationReceiver callback, Looper looper) {
    this.context = context;
    this.callback = callback;
    this.looper = looper;
  }

  @Override
  public boolean setMode(LocationMode newMode) {
    // Repeating a mode is a no-op only while updates are registered. With no request, even the
    // same mode is applied again, so setMode(OFF) on a new instance returns true.
    if (this.request != null && mode == newMode)
      return false;

    final LocationRequest request = newMode.createRequest();
    if (request != null) {
      // Without the fine-location permission nothing changes, and the current mode and any
      // existing registration stay as they are.
      if (!AppUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION"))
        return false;
      if (this.fusedClient == null) {
        this.fusedClient = LocationServices.getFusedLocationProviderClient(context);
      }
      if (this.fusedClient != null) {
        this.mode = newMode;
        // Switching between two active modes registers the same callback again with the new
        // request, without removing it first.
        this.fusedClient.requestLocationUpdates(request, this, looper);
        this.request = request;
      }
      else {
        this.mode = LocationMode.OFF;
        this.request = null;
        return false;
      }
    }
    else {
      // Reached for OFF, whose createRequest returns null.
      this.mode = newMode;
      if (this.request != null && this.fusedClient != null) {
        this.fusedClient.removeLocationUpdates(this);
        this.request = null;
      }
    }
    return true;
  }

  @Override
  public LocationMode getMode() {
    return mode;
  }

   @Override
  public void onLocationAvailability(LocationAvailability availability) {
    if (availability != null) {
      if (mode != null)
        LogWriter.getInstance().logLine("LOCATION_AVAILABILITY", mode.name(), String.valueOf(availability.isLocationAvailable()));
    }
  }

  @Override
  public void onLocationResult(LocationResult locationResult) {
    // Only the newest location in a delivered result is passed on, and earlier ones in the same
    // result are dropped.
    final Location location = locationResult.getLastLocation();
    if (location == null)
      return;
    callback.handleLocation(location);
  }

  @Override
  public void stop() {
    if (request != null && fusedClient != null) {
      fusedClient.removeLocationUpdates(this);
      request = null;
    }

    mode = LocationMode.OFF;
    fusedClient = null;
  }
}
