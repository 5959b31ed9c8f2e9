/*
 * Central GPS state holder: it installs satellite-status and NMEA listeners (the modern ones on
 * API N and later, legacy ones otherwise) and keeps the latest satellite counts and fix times.
 * From these it derives a coarse SignalLevel and classifies each LocationPoint as a GPS fix or
 * not, with strong-signal flag and sea-level altitude. Listeners write into state and call
 * updateSignalLevel, onLocationChanged records fix times and accuracy, and GpsMonitor reads these
 * same fields. All times use SystemClock.elapsedRealtime.
 */
package gps.fix.monitor;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import app.tracking.log.LogWriter;

import com.drabedex.sportstracker.service.session.path.LocationPoint;

public class GpsTracker {

  /**
   * gnssStatusListener receives satellite status and gpsStatusListener receives NMEA sentences;
   * isStatusListening checks only the latter.
   */
  public GpsSource gnssStatusListener, gpsStatusListener;
  public LocationManager locationManager;
  public SignalListener signalListener;
  public Handler handler;

  public SatellitesInfo state = new SatellitesInfo();
  public long lastSignalUpdateTime;
  public long lastFixTime;
  /**
   * Starts at Float.MAX_VALUE so that, before any fix, accuracy tests treat it as poor.
   */
  public float lastAccuracy = Float.MAX_VALUE;
  public long lastGoodFixTime;
  public long lastAccurateFixTime;
  public SignalLevel signalLevel = SignalLevel.UNKNOWN;
  public NmeaParser headingFilter = new NmeaParser();

  public GpsTracker(LocationManager locationManager, SignalListener signalListener, Handler handler) {
    this.locationManager = locationManager;
    this.signalListener = signalListener;
    this.handler = handler;
  }

  public void restart(LocationManager locationManager) {
    LogWriter.getInstance().logLine("SERVICE", "RESTART_GPS_MANAGER");
    unregisterListeners();
    // Listeners are removed from the old manager before the new one replaces it, since unregister
    // uses the current field.
    this.locationManager = locationManager;
    registerListeners();
  }

  public long now() {
    return SystemClock.elapsedRealtime();
  }

  public boolean isStatusListening() {
    return gpsStatusListener != null;
  }

  @SuppressLint("MissingPermission")
  public final void registerListeners() {
    boolean registered = false;
    // Satellite status listener
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      gnssStatusListener = new GnssStatusCallback(this);
      registered = gnssStatusListener.register(locationManager, handler);
    }
    // Also taken below API N, or when the modern registration returns false.
    if (!registered) {
      gnssStatusListener = new LegacyGpsStatusListener(this);
      gnssStatusListener.register(locationManager, handler);
    }

    // NMEA listener
    registered = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      gpsStatusListener = new NmeaMessageListener(this);
      registered = gpsStatusListener.register(locationManager, handler);
    }
    if (!registered) {
      gpsStatusListener = new LegacyNmeaListener(this);
      gpsStatusListener.register(locationManager, handler);
    }

    // Request a single GPS location update
    locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, handler.getLooper());
  }

  public void reset() {
    if (isStatusListening()) {
      unregisterListeners();
      // Clears the NMEA-derived values so classifyPoint no longer applies the old geoid
      // separation.
      headingFilter.geoidSeparation = headingFilter.altitude = Float.NaN;
      state = new SatellitesInfo();
    }
  }

  public void unregisterListeners() {
    // Both listeners and the location updates are removed only while the NMEA listener field is
    // set.
    if (isStatusListening()) {
      if (gpsStatusListener != null) {
        gpsStatusListener.unregister(locationManager);
        gpsStatusListener = null;
      }
      if (gnssStatusListener != null) {
        gnssStatusListener.unregister(locationManager);
        gnssStatusListener = null;
      }
      locationManager.removeUpdates(locationListener);
    }
  }

  public final void updateSignalLevel() {
    // Updates at most once every 4 seconds
    long now = SystemClock.elapsedRealtime();
    // Calls within 4000 ms of the previous accepted one return without changing the level.
    if (now - lastSignalUpdateTime < 4000) return;
    lastSignalUpdateTime = now;
    SignalLevel newSignalLevel = signalLevel;

    long gpsFixAge = now - lastGoodFixTime;
    if (now - state.time < 5000) { // Info is available
      // We check SNR 26db for 3rd level, then SNR 21 for second level and SNR 16 for 1st level
      long duration15 = now - state.snr15Db.lastHighTime;
      // Example: 10 used satellites, snr26Db lastHighTime 2 s ago and a good fix 3 s ago give
      // SIGNAL_3; when no branch matches, the previous level is kept.
      if (state.usedSatellites.lastSnr > 9 && now - state.snr26Db.lastHighTime <= 4000 && gpsFixAge < 10000) {
        newSignalLevel = SignalLevel.SIGNAL_3;
      } else if (state.usedSatellites.lastSnr > 7 && now - state.snr21Db.lastHighTime <= 4000 && gpsFixAge < 10000) {
        newSignalLevel = SignalLevel.SIGNAL_2;
      } else if (state.usedSatellites.lastSnr > 5 && now - state.lowSnrSatellites.lastHighTime <= 4000 && gpsFixAge < 10000) {
        newSignalLevel = SignalLevel.SIGNAL_1;
      } else if (state.snr15Db.lastSnr <= 3 && duration15 >= 4000 && (lastAccuracy > 12 || gpsFixAge > 10000)) {
        newSignalLevel = SignalLevel.SIGNAL_0;
      }
    } else { // Info outdated : report according to fix info
      // With accuracy between 10 and 14 m on a fix under 5 s old, neither test matches and the
      // level is unchanged.
      if (gpsFixAge < 5000) { // Recent fix
        if (lastAccuracy <= 10) {
          newSignalLevel = SignalLevel.SIGNAL_1;
        } else if (lastAccuracy > 14) {
          newSignalLevel = SignalLevel.SIGNAL_0;
        }
      } else { // Older fix
        if (gpsFixAge > 10000 || lastAccuracy > 14) {
          newSignalLevel = SignalLevel.SIGNAL_0;
        }
      }
    }

    // The listener hears only real changes, not every recomputation.
    if (signalLevel != newSignalLevel) {
      signalLevel = newSignalLevel;
      if (signalListener != null) {
        signalListener.onSignalChanged(newSignalLevel);
      }
    }
  }

  public void classifyPoint(LocationPoint fix) {
    long now = SystemClock.elapsedRealtime();
    // Checks run in order: accuracy of 8 m or better, then satellite counts at most 10 s old, then
    // a looser 12 m accuracy limit.
    if (fix.hasAccuracy() && fix.getAccuracy() <= 8) {
      // Any point accurate to 8 m counts as a GPS fix
      fix.setGpsFix(true);
    } else if (state.snr15Db.lastSnr > 3 && now - state.time <= 10000) {
      // Recent satellite info with more than 3 satellites at SNR 15 or more
      long usedDuration10 = now - state.usedSatellites.lastLowTime;
      long usedDuration = state.usedSatellites.getDuration();

      long duration10 = now - state.snr15Db.lastLowTime;
      long duration20 = now - state.highSnrSatellites.lastHighTime;
      long duration =  state.snr15Db.getDuration();

      long duration25 = now - state.snr21Db.lastLowTime;
      // Only the first matching timing branch decides. A point with accuracy 20 m and 6 snr21Db
      // satellites passes this first branch only if duration25 exceeds 3000 ms.
      if (usedDuration10 <= 8000 && usedDuration > 3000) {
        fix.setGpsFix((state.snr21Db.lastSnr > 4 && fix.hasAccuracy() && fix.getAccuracy() <= 14)
                || (state.snr21Db.lastSnr > 5 && duration25 > 3000));
      } else if (duration10 < 4000 && duration > 3000) {
        fix.setGpsFix(state.snr21Db.lastSnr > 4 || (state.snr21Db.lastSnr > 3 && fix.hasAccuracy() && fix.getAccuracy() <= 16));
      } else if ((fix.hasAccuracy() && fix.getAccuracy() <= 16) || state.highSnrSatellites.lastSnr > 3
              || (state.snr15Db.lastSnr > 3 && duration20 < 60000 && (duration10 >= 8000 || duration <= 3000))) {
        fix.setGpsFix(true);
      } else {
        fix.setGpsFix(false);
      }
    } else if (fix.hasAccuracy() && fix.getAccuracy() <= 12) {
      fix.setGpsFix(true);
    } else {
      fix.setGpsFix(false);
    }

    // Strong signal
    if (fix.hasGpsFix()) {
      now = SystemClock.elapsedRealtime();
      // A strong signal needs more than 4, 3 and 0 satellites at 15, 21 and 26 dB-Hz, in info at
      // most 10 s old.
      if (state.snr15Db.lastSnr > 4 && state.snr21Db.lastSnr > 3 && state.snr26Db.lastSnr > 0 && now - state.time <= 10000) {
        long usedDuration10 = now - state.usedSatellites.lastLowTime;
        long duration21 = now - state.snr21Db.lastLowTime;
        fix.setStrongSignal(usedDuration10 > 5000 && (duration21 >= 5000 && usedDuration10 > 8000 || state.snr21Db.lastSnr > 4));
      } else {
        fix.setStrongSignal(false);
      }
    } else {
      fix.setStrongSignal(false);
    }

    // Correct the altitude by the geoid separation parsed from NMEA
    if (fix.hasAltitude()) {
      float altitude = (float) fix.getAltitude();
      if (!Float.isNaN(headingFilter.geoidSeparation)) {
        float geoidHeight = headingFilter.geoidSeparation;
        if (headingFilter.hasAltitude()) {
          // Example: geoid separation 40 m and NMEA altitude 100 m. A fix altitude of 140 m
          // differs by 40, which is at least 20, so 40 is subtracted to give 100; a fix altitude
          // of 105 m differs by 5 and is kept.
          boolean altWithinGeoidErrRange = Math.abs(altitude - headingFilter.getAltitude()) < Math.abs(0.5 * geoidHeight);
          if (!altWithinGeoidErrRange) {
            altitude -= geoidHeight;
          }
        } else {
          altitude -= geoidHeight;
        }
      } else if (headingFilter.hasAltitude()) {
        // Without a geoid separation, the parsed NMEA altitude replaces the fix altitude.
        altitude = headingFilter.getAltitude();
      }
      fix.setMsl(altitude);
    }
  }

  // Only used for the single GPS update request
  public android.location.LocationListener locationListener = new android.location.LocationListener() {

    @Override
    public void onLocationChanged(Location location) {
    }
  };

  public void onLocationChanged(Location location) {
    lastFixTime = SystemClock.elapsedRealtime();
    lastAccuracy = location.getAccuracy();
    // A fix counts only with an accuracy and at least one of altitude, bearing or speed; for
    // example, 20 m with speed is good (under 32) but not accurate (under 18). lastFixTime and
    // lastAccuracy are set for every location.
    if (location.hasAccuracy() && (location.hasAltitude() || location.hasBearing() || location.hasSpeed())) {
      if (location.getAccuracy() < 32) {
        lastGoodFixTime = lastFixTime;
      }
      if (location.getAccuracy() < 18) {
        lastAccurateFixTime = lastFixTime;
      }
    }
    updateSignalLevel();
  }

  public void onNmeaSentence(String nmea) {
    long now = SystemClock.elapsedRealtime();
    // Sentences are dropped when more than 10 s have passed since lowSnrSatellites.lastHighTime.
    if (now - state.lowSnrSatellites.lastHighTime > 10000) return;
    if (!TextUtils.isEmpty(nmea)) {
      headingFilter.parse(now, nmea);
    }
  }


}
