/*
 * Feeds simulated GPS fixes through Robolectric's LocationManager into LocationManagerProvider.
 * setMode registers for GPS updates at an interval chosen by the mode and returns whether the mode
 * changed. Fixes reach the receiver only while a mode other than OFF is active, and stop sets the
 * mode back to OFF. Without fine-location permission, setMode fails and the mode stays OFF.
 */
package gps.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/** The LocationManager source of the tracker, fed by Robolectric's LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerProviderTest {

    private final List<Location> received = new ArrayList<>();
    private Application app;
    private LocationManager manager;
    private ShadowLocationManager shadow;
    private LocationManagerProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadow = shadowOf(manager);
        // The GPS provider is enabled up front, and each test grants or denies the location
        // permission itself.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        provider = new LocationManagerProvider(app, manager, received::add, Looper.getMainLooper());
    }

    /**
     * Simulates a 5 m GPS fix at the given latitude, then idles the main looper, the one handed to
     * the provider, so the fix is delivered before the assertions run.
     */
    private void feed(double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(13.4);
        fix.setAccuracy(5);
        shadow.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsFixesReachTheReceiverWhileAModeIsOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(provider.setMode(LocationMode.HIGH));
        assertEquals(LocationMode.HIGH, provider.getMode());
        // HIGH registers a GPS request with a 1000 ms interval.
        assertEquals(1000, shadow.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        feed(52.5);
        assertEquals(1, received.size());
        assertEquals(52.5, received.get(0).getLatitude(), 0);

        // An unchanged mode is refused; switching to MEDIUM asks for a fix every 10 s.
        assertFalse(provider.setMode(LocationMode.HIGH));
        assertTrue(provider.setMode(LocationMode.MEDIUM));
        assertEquals(10000, shadow.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        // After stop, a new fix is not delivered, so received still holds only one fix.
        provider.stop();
        assertEquals(LocationMode.OFF, provider.getMode());
        feed(52.6);
        assertEquals(1, received.size());
    }

    @Test
    public void withoutLocationPermissionNoUpdatesAreRequested() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Denied permission makes setMode return false with no request made and the mode left OFF.
        assertFalse(provider.setMode(LocationMode.HIGH));
        assertEquals(LocationMode.OFF, provider.getMode());
        feed(52.5);
        assertTrue(received.isEmpty());
    }
}
