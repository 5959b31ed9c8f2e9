/*
 * Tests a GPS tracker and a GPS monitor. The tracker classifies fixes by accuracy and records the
 * times of the last fix, the last good fix and the last accurate fix. The monitor's evaluate call
 * turns provider state, fix times, satellite info and signal level into alerts. A disabled
 * provider that persists is reported only once, and wasReported tells whether an alert has already
 * been raised.
 */
package gps.fix.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.drabedex.sportstracker.service.session.path.LocationPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** GPS health, the fix classification and the alerts of the periodic check. */
@RunWith(RobolectricTestRunner.class)
public class GpsHealthTest {

    private final List<GpsAlerts.Alert> alerts = new ArrayList<>();
    private GpsTracker tracker;
    private GpsMonitor monitor;

    @Before
    public void setUp() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Handler handler = new Handler(Looper.getMainLooper());
        // The signal-level callback does nothing here, and the tracker and the monitor share one
        // main-looper handler.
        tracker = new GpsTracker(manager, level -> { }, handler);
        monitor = new GpsMonitor(tracker, handler, alerts::add);
    }

    /**
     * Builds a gps-provider fix with the given accuracy in metres and a speed of 2.
     */
    private static Location location(float accuracy) {
        Location location = new Location("gps");
        location.setAccuracy(accuracy);
        location.setSpeed(2);
        return location;
    }

    @Test
    public void accuracyDecidesTheGpsFixWithoutSatelliteInfo() {
        // With no satellite data, 5 m accuracy counts as a GPS fix and 30 m does not.
        LocationPoint precise = new LocationPoint(location(5));
        tracker.classifyPoint(precise);
        assertTrue(precise.hasGpsFix());

        LocationPoint rough = new LocationPoint(location(30));
        tracker.classifyPoint(rough);
        assertFalse(rough.hasGpsFix());
    }

    @Test
    public void onlyGoodFixesRefreshTheGoodFixTime() {
        // A 40 m fix sets only lastFixTime; a 20 m fix is good but not accurate, so
        // lastGoodFixTime matches lastFixTime and lastAccurateFixTime stays 0.
        tracker.onLocationChanged(location(40));
        assertEquals(0, tracker.lastGoodFixTime);
        assertTrue(tracker.lastFixTime > 0);

        tracker.onLocationChanged(location(20));
        assertEquals(tracker.lastFixTime, tracker.lastGoodFixTime);
        assertEquals(0, tracker.lastAccurateFixTime);
    }

    @Test
    public void aDisabledProviderIsReportedOnce() {
        long now = SystemClock.elapsedRealtime();
        SatellitesInfo info = new SatellitesInfo();
        info.time = now;
        monitor.evaluate(now, false, now, now, now, info, SignalLevel.SIGNAL_3);
        // The second call, 60 s later with the provider still disabled, adds no alert.
        monitor.evaluate(now + 60000, false, now, now, now, info, SignalLevel.SIGNAL_3);
        assertEquals(1, alerts.size());
        assertEquals(GpsAlerts.Alert.GPS_PROVIDER_DISABLED, alerts.get(0));
    }

    @Test
    public void noSatellitesForTwoMinutesRaisesTheAlert() {
        long now = SystemClock.elapsedRealtime() + 600_000;
        SatellitesInfo info = new SatellitesInfo();
        // Satellite info 130 s old is past the two-minute limit while the provider is on and every
        // fix time is current.
        info.time = now - 130_000;
        monitor.evaluate(now, true, now, now, now, info, SignalLevel.SIGNAL_1);
        assertEquals(1, alerts.size());
        assertEquals(GpsAlerts.Alert.NO_SATELLITES_INFO_2_MIN, alerts.get(0));
        assertTrue(monitor.wasReported(GpsAlerts.Alert.NO_SATELLITES_INFO_2_MIN));
    }
}
