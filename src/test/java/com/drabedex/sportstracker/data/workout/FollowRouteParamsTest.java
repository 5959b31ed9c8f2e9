/*
 * Writes a FollowRouteParams into a Parcel and reads it back through its CREATOR. It checks that a
 * FILE route's type and path survive the trip, and that params built without arguments come back
 * with both fields null.
 */
package com.drabedex.sportstracker.data.workout;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Route parameters handed between screens as a parcel. */
@RunWith(RobolectricTestRunner.class)
public class FollowRouteParamsTest {

    private static FollowRouteParams roundTrip(FollowRouteParams params) {
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; rewinding to 0 lets CREATOR read from the first
        // byte written.
        parcel.setDataPosition(0);
        FollowRouteParams read = FollowRouteParams.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void comesBackFromAParcel() {
        FollowRouteParams read = roundTrip(new FollowRouteParams(FollowRouteParams.RouteType.FILE, "/routes/a.gpx"));
        assertEquals(FollowRouteParams.RouteType.FILE, read.type);
        assertEquals("/routes/a.gpx", read.source);

        read = roundTrip(new FollowRouteParams());
        assertNull(read.type);
        assertNull(read.source);
    }
}
