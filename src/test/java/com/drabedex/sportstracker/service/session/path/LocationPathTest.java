/*
 * Robolectric tests of LocationPath fed with synthetic GPS fixes from fix(). Each fix is one
 * second after the last and has accuracy 5 m, speed 10 m/s, bearing 0 and altitude 100 m unless
 * one is given. straightRun places its points about 10 m apart due north, so n points span (n - 1)
 * × 10 m. The tests check distance, segmenting, maximum speed, rejection of a sideways jump, the
 * Parcel round trip, and ascent and descent. Several of them call reset() before reading totals or
 * writing the parcel.
 */
package com.drabedex.sportstracker.service.session.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Parcel;

import app.core.tracker.control.location.path.PointStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route geometry of a workout, built point by point from GPS fixes. */
@RunWith(RobolectricTestRunner.class)
public class LocationPathTest {

    /** About 10 m of latitude. */
    private static final double STEP = 10 / 111_195d;

    private static LocationPoint fix(int second, double latitude, double longitude) {
        return fix(second, latitude, longitude, 100);
    }

    /**
     * Wall time and elapsed realtime both advance by exactly one second per index from fixed
     * offsets, so consecutive fixes are 1 s apart on both clocks.
     */
    private static LocationPoint fix(int second, double latitude, double longitude, double altitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(1_000_000L + second * 1000L);
        location.setElapsedRealtimeNanos((1000L + second) * 1_000_000_000L);
        location.setAccuracy(5);
        location.setSpeed(10);
        location.setBearing(0);
        location.setAltitude(altitude);
        return new LocationPoint(location);
    }

    /**
     * Point i sits at latitude 52 + i × STEP on longitude 13.
     */
    private static LocationPath straightRun(int count) {
        LocationPath path = new LocationPath();
        for (int i = 0; i < count; i++) {
            path.addPoint(fix(i, 52 + i * STEP, 13));
        }
        return path;
    }

    @Test
    public void distanceAddsUpFromThePoints() {
        LocationPath few = straightRun(5);
        // 5 points leave 4 gaps of 10 m, 40 m in all, still held in the buffer with no segment
        // yet.
        assertEquals(40, few.getDistance(), 0.5);
        assertEquals(0, few.getSegmentCount());

        // Past 12 buffered points spanning over 24 m the buffer moves into a segment; the sum stays.
        LocationPath many = straightRun(30);
        assertTrue(many.getSegmentCount() > 0);
        // 30 points leave 29 gaps of 10 m, so 290 m; the maximum speed is the 10 m/s set on every
        // fix.
        assertEquals(290, many.getDistance(), 1);
        assertEquals(10, many.getMaxSpeed(), 0);
    }

    @Test
    public void aFixThatJumpsAsideIsRejectedAndNotCounted() {
        LocationPath path = new LocationPath();
        for (int i = 0; i < 30; i++) {
            // 200 m sideways within one second: no runner accelerates like that.
            double longitude = i == 10 ? 13 + 200 / 68_000d : 13;
            path.addPoint(fix(i, 52 + i * STEP, longitude));
        }
        assertEquals(PointStatus.INVALID, path.getPoint(10).getStatus());
        assertFalse(path.getVisiblePoints().contains(path.getPoint(10)));
        // Counting the jump out and back would add roughly 400 m; the 15 m tolerance around 290
        // shows that it was left out.
        assertEquals(290, path.getDistance(), 15);
    }

    @Test
    public void aRestoredPathKeepsItsPointsAndDistance() {
        LocationPath path = straightRun(30);
        path.reset();
        Parcel parcel = Parcel.obtain();
        path.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LocationPath restored = new LocationPath(parcel);
        parcel.recycle();

        assertEquals(path.getPointCount(), restored.getPointCount());
        assertEquals(path.getSegmentCount(), restored.getSegmentCount());
        assertEquals(path.getDistance(), restored.getDistance(), 0.01);
        // Point 7 is compared by status, so restored points must keep their status and not only
        // their coordinates.
        assertEquals(path.getPoint(7).getStatus(), restored.getPoint(7).getStatus());
    }

    @Test
    public void climbAndDescentAreSummedFromTheAltitudes() {
        LocationPath path = new LocationPath();
        for (int i = 0; i < 60; i++) {
            // Up 1 m every 10 m for 300 m, then down again.
            double altitude = 100 + (i < 30 ? i : 60 - i);
            path.addPoint(fix(i, 52 + i * STEP, 13, altitude));
        }
        path.reset();
        assertEquals(30, path.getTotalAscent(), 3);
        assertEquals(30, path.getTotalDescent(), 4);

        // Altitude noise of a few metres on flat ground is no climb.
        LocationPath flat = new LocationPath();
        for (int i = 0; i < 60; i++) {
            // Alternating 100 and 102 over 60 points: raw sums would be 60 m up (30 rises of 2 m)
            // and 58 m down (29 falls), so staying under 3 m means the swings are filtered out.
            flat.addPoint(fix(i, 52 + i * STEP, 13, i % 2 == 0 ? 100 : 102));
        }
        flat.reset();
        assertTrue(flat.getTotalAscent() < 3);
        assertTrue(flat.getTotalDescent() < 3);
    }
}
