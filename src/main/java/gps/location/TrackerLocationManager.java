/*
 * Sits between a swappable location provider and the tracker service. Fixes arrive in
 * handleLocation, get a timestamp, are classified by the GPS fix monitor and are published to the
 * service, with the newest point kept in a shared static. The provider is LocationManager-based or
 * fused. It is picked from a cached setting and rebuilt when that setting changes or after GPS
 * alerts. Each accuracy change made through setAccuracyLevel goes through onAccuracyChanged, which
 * arms a timed step-down and starts or resets the fix monitors.
 */
package gps.location;

import app.util.AppUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import app.tracker.control.BackgroundRunner;
import app.tracker.control.ErrorKind;
import app.tracker.control.TimeSource;
import app.tracker.control.TrackerService;

import app.sync.drive.SyncServiceContext;
import app.settings.CacheSettings;
import app.tracking.log.LogWriter;
import app.maps.StringResourceIds;

import gps.fix.monitor.GpsAlerts;
import gps.fix.monitor.GpsMonitor;
import gps.fix.monitor.GpsTracker;
import gps.fix.monitor.SatellitesInfo;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.service.session.path.LocationPoint;

public class TrackerLocationManager implements LocationProvider.LocationReceiver
{
	/**
	 * Shared by all instances and by getLastKnownPoint. publishPoint holds one reference on the
	 * point stored here and releases it when the point is replaced.
	 */
	public static LocationPoint            lastPoint;
	public        Context                  context;
	public        TrackerService           service;
	public        GpsTracker               gpsFixMonitor;
	public        GpsMonitor               sessionTimer;
	public        LocationProvider         locationSource;
	/**
	 * SystemClock.elapsedRealtime value at the last restart that passed the throttle in
	 * restartLocationManager; starts at zero.
	 */
	public        long                     lastRestartTime;
	public        SyncServiceContext       config;
	public        LocationManager          locationManager;
	/**
	 * Service handler on which the accuracy step-down is posted and cancelled, so every posting
	 * and removal targets the same queue.
	 */
	public final  Handler                  handler;


	@SuppressLint("MissingPermission")
	public TrackerLocationManager(TrackerService trackerService)
	{
		this.service = trackerService;
		this.context = trackerService;
		this.handler = trackerService.getHandler();
		config = trackerService.getAnalytics();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		gpsFixMonitor = new GpsTracker(locationManager, trackerService, trackerService.getHandler());
		sessionTimer = new GpsMonitor(gpsFixMonitor, trackerService.getHandler(), gpsErrorListener);

		config.getSettings().prefs.addListener(prefListener);

		// Runs last because setting an accuracy level reaches onAccuracyChanged, which uses
		// gpsFixMonitor, sessionTimer and handler, so these must already exist.
		switchLocationSource();
	}

	@Override
	public void handleLocation(Location location)
	{
		try {
			// From API 17 the fix time is rebuilt from the elapsed-realtime stamp. Nanoseconds
			// divided by 1,000,000 give milliseconds, so 5,000,000,000 ns becomes 5000 ms, which
			// TimeSource.toWallTime converts. Older devices take TimeSource.now() instead.
			if (Build.VERSION.SDK_INT >= 17)
                location.setTime(TimeSource.toWallTime(location.getElapsedRealtimeNanos() / 1000000));
			else
				location.setTime(TimeSource.now());

			LocationPoint point = new LocationPoint(location);
			if (gpsFixMonitor.isStatusListening())
				gpsFixMonitor.classifyPoint(point);

			publishPoint(point);
		}
		catch (OutOfMemoryError outOfMemoryError){
            StLog.error(outOfMemoryError);
            Runtime.getRuntime().gc();
        }
		catch (Exception e){
            StLog.error(e);
        }
	}

	/**
	 * Returns true only when the requested mode is already active or the provider accepted it. It
	 * refuses a null mode, an absent or unready service, a non-continuous mode during a workout,
	 * and any change while a workout is finishing.
	 */
	@SuppressLint("MissingPermission")
	public synchronized boolean setAccuracyLevel(LocationMode accuracy)
	{
		if (accuracy == null || service == null || !service.isServiceReady())
			return false;

		if (service.isWorkoutActive() && !accuracy.continuous) {
            Object[] logArgs = {"LocationManager - skip change accuracy to ", accuracy, " in workout"};
			return false;
		}

		if (service.isFinishingWorkout()) {
			return false;
		}

		try
		{
			// Requesting the current mode doesn't reach the provider. It only restarts the
			// step-down timer, so repeated requests keep a timed mode alive longer.
			if (getAccuracyLevel() == accuracy)
			{
				// Restart scheduler
				handler.removeCallbacks(accuracyDowngrader);
				if (accuracy.timeout > 0)
					handler.postDelayed(accuracyDowngrader, accuracy.timeout);
				return true;
			}
			else
			{
				// The pending step-down is cancelled before the switch so it can't fire against
				// the new mode. onAccuracyChanged gets the mode the provider reports and re-arms
				// the step-down.
				handler.removeCallbacks(accuracyDowngrader);
				if (locationSource.setMode(accuracy)) {
					onAccuracyChanged(locationSource.getMode());
					return true;
				}
			}

			return false;
		}
		catch (Exception e) {
            StLog.error(e);
		}
		return false;
	}

	/**
	 * Steps timed modes down one level per timeout: MEDIUM becomes LOW, and LOW becomes OFF. HIGH
	 * and any other mode are left alone. During a workout setAccuracyLevel refuses non-continuous
	 * modes, so the step can change nothing.
	 */
	public Runnable accuracyDowngrader = new Runnable()
	{
		public void run()
		{
			LocationMode cur = getAccuracyLevel();

			if (cur != LocationMode.HIGH) {
				if (cur == LocationMode.MEDIUM) {
					setAccuracyLevel(LocationMode.LOW);
				} else if (cur == LocationMode.LOW) {
					setAccuracyLevel(LocationMode.OFF);
				}
			}
		}
	};

	public LocationMode getAccuracyLevel()
	{
		if(locationSource != null)
			return locationSource.getMode();
		return LocationMode.OFF;
	}

	public void stop()
	{
		try
		{
			config.getSettings().prefs.removeListener(prefListener);

			if(gpsFixMonitor != null)
			{
				gpsFixMonitor.reset();
				sessionTimer.issueTimes.clear();
				sessionTimer.handler.removeCallbacks(sessionTimer.checkTask);
			}

			stopLocationSource();
		}
		catch (Exception e) {
            StLog.error(e);
		}
	}

	public final void switchLocationSource()
	{
		LocationProvider.ProviderType locationSourceType = CacheSettings.locationStateCache.load(service);
        Object[] logArgs = {"LocationManager - location source =  ", locationSourceType};

		// Installs a LocationManagerProvider when the stored type is LOCATION_API and one isn't
		// already in use. The old mode is read before stopping. Only HIGH or
		// MEDIUM_WITHOUT_TIMEOUT carry over; anything else, including OFF for a first source,
		// starts at MEDIUM.
		if (locationSourceType == LocationProvider.ProviderType.LOCATION_API && (this.locationSource == null || !(this.locationSource instanceof LocationManagerProvider))) {
			LocationMode locationMode = getAccuracyLevel();
			stopLocationSource();
			locationSource = new LocationManagerProvider(service, locationManager, this, service.getAnalytics().looper);
			if (locationMode == LocationMode.HIGH || locationMode == LocationMode.MEDIUM_WITHOUT_TIMEOUT) {
				setAccuracyLevel(locationMode);
			} else {
				setAccuracyLevel(LocationMode.MEDIUM);
			}
		} else if (this.locationSource == null || !(this.locationSource instanceof FusedLocationProvider)) {
			// Builds a FusedLocationProvider unless the current source already is one, with the
			// same mode carry-over rule.
			LocationMode locationMode2 = getAccuracyLevel();
			stopLocationSource();
			locationSource = new FusedLocationProvider(service, this, service.getAnalytics().looper);
			if (locationMode2 == LocationMode.HIGH || locationMode2 == LocationMode.MEDIUM_WITHOUT_TIMEOUT) {
				setAccuracyLevel(locationMode2);
			} else {
				setAccuracyLevel(LocationMode.MEDIUM);
			}
		}
	}

	public android.content.SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
			// Only the location-source cache key triggers a provider switch.
			if (CacheSettings.locationStateCache.key.equals(key)) {
				switchLocationSource();
			}
		}
	};

	/**
	 * Any two instances of exactly this class compare equal; no fields are compared.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || TrackerLocationManager.class != o.getClass())
			return false;

		TrackerLocationManager that = (TrackerLocationManager) o;

		return true;
	}

	/**
	 * Maps monitor alerts to recovery steps. Two-minute silence on fixes or satellites clears the
	 * AGPS cache and downloads AGPS data, each only if the service reports it not done yet, then
	 * restarts the provider. Four minutes of low accuracy only restarts. Four-minute silences
	 * reach the service as GPS_ISSUE, and other alerts are only logged.
	 */
	public GpsAlerts gpsErrorListener = new GpsAlerts()
	{
		@Override
		public void onAlert(Alert alert)
		{
            StLog.production("TrackerLocationManager - Error: " + alert);
			LogWriter.getInstance().logLine("TRACKER_ERROR", alert.name());

			if (alert == Alert.GPS_PROVIDER_DISABLED)
			{
				service.onError(ErrorKind.GPS_PROVIDER_DISABLED);
			}
			else if (alert == Alert.NO_LOCATION_2_MIN || alert == Alert.NO_SATELLITES_INFO_2_MIN)
			{
				if (!service.isAgpsCacheDeleted())
					service.clearGpsData();
				if (!service.isAgpsDataDownloaded())
					service.downloadGpsData();

				restartLocationManager();
			}
			else if (alert == Alert.LOW_ACCURACY_4_MIN)
			{
				restartLocationManager();
			}
			else if (alert == Alert.NO_GPS_AND_SATELLITES_INFO_4_MIN || alert == Alert.NO_SATELLITES_INFO_4_MIN || alert == Alert.NO_LOCATION_4_MIN)
			{
				service.onError(ErrorKind.GPS_ISSUE);
			}

		}
	};

	public void restartLocationManager()
	{
		// Throttled to once per 480e3 ms, which is eight minutes. Because lastRestartTime starts
		// at zero, even the first restart needs elapsedRealtime of at least 480000. The time is
		// recorded before the work, so a failed attempt still blocks the next eight minutes.
		if ((SystemClock.elapsedRealtime() - lastRestartTime) < 480e3)
			return;
		lastRestartTime = SystemClock.elapsedRealtime();

		LogWriter.getInstance().logLine("SERVICE", "RESTART_LOCATION_MANAGER");

		try
		{
			LocationMode locationMode = getAccuracyLevel();
			stopLocationSource();
			locationManager = null;
			// With the source cleared, getAccuracyLevel reads OFF, so switchLocationSource builds
			// a fresh provider at MEDIUM. The saved mode is then reapplied.
			locationSource = null;
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			switchLocationSource();
			setAccuracyLevel(locationMode);
			gpsFixMonitor.restart(locationManager);
		}
		catch (Exception e) {
            StLog.error(e);
		}
	}

	/**
	 * Cancels the step-down so it can't act on a stopped provider. The source reference itself is
	 * kept.
	 */
	public final void stopLocationSource(){
		if(locationSource != null) {
			handler.removeCallbacks(accuracyDowngrader);
			locationSource.stop();
		}
	}

	/**
	 * One constant for every instance, matching equals.
	 */
	@Override
	public int hashCode()
	{
		return "TrackerLocationManager.LocationCallback".hashCode();
	}

	/**
	 * Swaps the shared last point with reference counting: the previous point loses its reference
	 * and the new one gains one. The fix monitor sees the raw Location before the service gets the
	 * point.
	 */
	public void publishPoint(LocationPoint point) {
		if (lastPoint != null) {
			lastPoint.releaseReference();
		}
		lastPoint = point;
		lastPoint.addReference();

		gpsFixMonitor.onLocationChanged(point.getLocation());

		if (service != null) {
			service.onLocationPoint(point);
		}
	}

	/**
	 * Stops the provider and asks the GPS provider for forced XTRA and time injection. A toast
	 * appears only when both commands return false or one throws. One second later, on the service
	 * scheduler, HIGH or MEDIUM_WITHOUT_TIMEOUT is restored; any other previous mode, LOW for
	 * example, comes back as MEDIUM.
	 */
	public void downloadAgpsData()
	{
		LogWriter.getInstance().logLine("SERVICE", "DOWNLOAD_AGPS_DATA");

		// Disabling location listener and changing state of gps receiver
		final LocationMode previousMode = getAccuracyLevel();
		stopLocationSource();

		try
		{
			boolean gpsXtraSuccess = locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null);
			boolean gpsTimeSuccess = locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", null);

			if (!gpsXtraSuccess && !gpsTimeSuccess)
				Toast.makeText(context, context.getString(StringResourceIds.cx_batteryWarning_Failed), Toast.LENGTH_SHORT).show();
		}
        catch (Exception e) {
            StLog.error(e);
            Toast.makeText(context, context.getString(StringResourceIds.cx_batteryWarning_Failed), Toast.LENGTH_SHORT).show();
        }

		// After 1 second we will activate the mode that was previously active
		((BackgroundRunner) service.getScheduler()).postDelayed(new Runnable()
				                    {
										public void run()
										{
											if (previousMode == LocationMode.HIGH || previousMode == LocationMode.MEDIUM_WITHOUT_TIMEOUT)
											{
												setAccuracyLevel(previousMode);
											}
											else
											{
												setAccuracyLevel(LocationMode.MEDIUM);
											}
										}
                                    }
                , 1000);
	}

	/**
	 * A positive timeout arms the step-down, and a timeout of 0 never steps down. The monitor
	 * handling runs only with fine location permission and an existing gpsFixMonitor.
	 */
	public final void onAccuracyChanged(LocationMode locationMode) {
		String logMessage = "LocationManager - location accuracy changed = " + locationMode;

		LogWriter.getInstance().logLine("LOC_ACC", locationMode.name());

		// Reschedule timeout
		if (locationMode.timeout > 0)
			handler.postDelayed(accuracyDowngrader, locationMode.timeout);

		// Reset the gps monitors when fine location permission is granted.
		if (gpsFixMonitor != null && AppUtils.hasPermission(service, Manifest.permission.ACCESS_FINE_LOCATION)) {
			if (locationMode == LocationMode.HIGH) {
				// Since we just switched to high accuracy we need to reset gpsFixMonitor
				if (!gpsFixMonitor.isStatusListening()) {

					// Seeding every fix time and satellite counter with the current time and zero
					// counts makes the monitor measure silence from this switch rather than from
					// stale values.
					long curTime = SystemClock.elapsedRealtime();
					gpsFixMonitor.lastFixTime = curTime;
					gpsFixMonitor.lastAccurateFixTime = curTime;
					gpsFixMonitor.lastGoodFixTime = curTime;
					gpsFixMonitor.state = new SatellitesInfo();
					gpsFixMonitor.state.time = curTime;
					gpsFixMonitor.state.usedSatellites.update(0, curTime);
					gpsFixMonitor.state.midSnrSatellites.update(0, curTime);
					gpsFixMonitor.state.snr15Db.update(0, curTime);
					gpsFixMonitor.state.lowSnrSatellites.update(0, curTime);
					gpsFixMonitor.state.highSnrSatellites.update(0, curTime);
					gpsFixMonitor.state.snr26Db.update(0, curTime);
					gpsFixMonitor.state.snr21Db.update(0, curTime);

					// Enable listeners
					gpsFixMonitor.registerListeners();
				}

				// Restart timer
				sessionTimer.handler.removeCallbacks(sessionTimer.checkTask);
				// The session check runs 65000 ms, or 65 seconds, after entering HIGH. Any earlier
				// pending check is removed first, so only one stays queued.
				sessionTimer.handler.postDelayed(sessionTimer.checkTask, 65000);
			} else {
				// Outside HIGH, monitoring stops: the monitor is reset, recorded issue times are
				// cleared and the pending check is cancelled.
				gpsFixMonitor.reset();
				sessionTimer.issueTimes.clear();
				sessionTimer.handler.removeCallbacks(sessionTimer.checkTask);
			}
		}
	}

	/**
	 * Follows the same stop, command and one-second restore sequence as downloadAgpsData, but
	 * sends delete_aiding_data and shows a toast when that single command returns false or throws.
	 */
	public void deleteAgpsCache()
	{
		LogWriter.getInstance().logLine("SERVICE", "DELETE_AGPS_CACHE");

		final LocationMode previousMode = getAccuracyLevel();
		stopLocationSource();

		try
		{
			if (!locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", null))
				Toast.makeText(context, context.getString(StringResourceIds.cx_batteryWarning_Failed), Toast.LENGTH_SHORT).show();
		}
        catch (Exception e) {
            StLog.error(e);
            Toast.makeText(context, context.getString(StringResourceIds.cx_batteryWarning_Failed), Toast.LENGTH_SHORT).show();
        }

		// After 1 second we will activate the mode that was previously active
		((BackgroundRunner) service.getScheduler()).postDelayed(new Runnable()
				                    {
										public void run()
										{
											if (previousMode == LocationMode.HIGH || previousMode == LocationMode.MEDIUM_WITHOUT_TIMEOUT)
											{
												setAccuracyLevel(previousMode);
											}
											else
											{
												setAccuracyLevel(LocationMode.MEDIUM);
											}
										}
                                    }
                , 1000);
	}

	/**
	 * Returns the shared last point if it has a location. Otherwise, with fine permission, it
	 * prefers the last network fix when AppUtils.isBetterLocation rates it above the GPS fix, else
	 * any non-null GPS fix, and caches the result in lastPoint. Without permission or any fix it
	 * returns whatever lastPoint held, possibly null. Any exception gives null.
	 */
	public static LocationPoint getLastKnownPoint(Context context)
	{
		try {
			if (lastPoint == null || !lastPoint.hasLocation())
			{
				if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				{
					LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

					Location gpsLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					Location networkLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					if (networkLocation != null && AppUtils.isBetterLocation(networkLocation, gpsLocation))
						lastPoint = new LocationPoint(networkLocation);
					else if (gpsLocation != null)
						lastPoint = new LocationPoint(gpsLocation);
				}
			}
			return lastPoint;
		}
		catch (Exception e) {
			return null;
		}


	}
}
