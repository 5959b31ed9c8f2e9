/*
 * Checks that OsmPolylineBuilder turns a mix of LatLng points and stored location rows into one
 * osmdroid polyline. The points must keep the order of the addPoint calls and set the bounds. The
 * color, width and geodesic settings must reach the polyline's outline paint.
 */
package app.map.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OsmPolylineBuilderTest {

    /**
     * Builds a stored location row holding only the two coordinates the builder reads here.
     */
    private static WorkoutLocationDb stored(double latitude, double longitude) {
        WorkoutLocationDb location = new WorkoutLocationDb();
        location.latitude = latitude;
        location.longitude = longitude;
        return location;
    }

    @Test
    public void routePolylinePassesThroughEveryPointInCallOrder() {
        OsmPolylineBuilder builder = new OsmPolylineBuilder();
        // The setters return the builder, so they can be chained.
        builder.setColor(0xFF112233).setWidth(7f).setGeodesic(true);
        builder.addPoint(new LatLng(52.50, 13.40));
        builder.addPoint(stored(52.52, 13.41));
        builder.addPoint(new LatLng(52.51, 13.45));
        builder.addPoint(stored(52.49, 13.43));

        // Four calls alternate between the two addPoint overloads, so the order check covers both
        // input types.
        List<GeoPoint> points = builder.polyline.getActualPoints();
        assertEquals(4, points.size());
        double[][] expected = {{52.50, 13.40}, {52.52, 13.41}, {52.51, 13.45}, {52.49, 13.43}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], points.get(i).getLatitude(), 1e-9);
            assertEquals(expected[i][1], points.get(i).getLongitude(), 1e-9);
        }
        // The bounds are the extremes of the four points: north 52.52 and south 52.49 from the
        // latitudes, east 13.45 and west 13.40 from the longitudes.
        BoundingBox bounds = builder.polyline.getBounds();
        assertEquals(52.52, bounds.getLatNorth(), 1e-9);
        assertEquals(52.49, bounds.getLatSouth(), 1e-9);
        assertEquals(13.45, bounds.getLonEast(), 1e-9);
        assertEquals(13.40, bounds.getLonWest(), 1e-9);

        Paint paint = builder.polyline.getOutlinePaint();
        assertEquals(0xFF112233, paint.getColor());
        assertEquals(7f, paint.getStrokeWidth(), 0f);
        // The round cap is never set in the test, so the builder applies it itself.
        assertEquals(Paint.Cap.ROUND, paint.getStrokeCap());
        assertTrue(builder.polyline.isGeodesic());
    }
}
