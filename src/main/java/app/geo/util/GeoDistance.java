/*
 * Computes the distance in meters between two coordinates through Location.distanceBetween, taking
 * either two LatLng points or four raw degree values; both overloads read the one-element results
 * array that the platform fills.
 */
package app.geo.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;

public class GeoDistance {

    static {
        DateFormat.getDateTimeInstance();
    }

    /** @return distance in meters */
    public static double computeDistance(LatLng start, LatLng end) {
        // Equal points skip the platform call and return exactly 0.
        if (start.equals(end)) {
            return 0;
        }

        float[] results = new float[1];
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
        return results[0];
    }

    public static float computeDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0];
    }
}
