/*
 * Builds an osmdroid Polyline for a route behind PolylineBuilder: points arrive as Google LatLng
 * values or stored workout locations, and width and colour go onto the line's outline paint.
 */
package app.map.osm;

import android.graphics.Paint;

import app.map.view.PolylineBuilder;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.google.android.gms.maps.model.LatLng;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

/**
 * Both addPoint overloads append the point to the polyline, so the line follows the call order.
 */
public class OsmPolylineBuilder implements PolylineBuilder {
    public Polyline polyline = new Polyline();

    public OsmPolylineBuilder() {
        // Round caps give the line rounded ends instead of square ones.
        polyline.getOutlinePaint().setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void addPoint(LatLng latLng) {
        GeoPoint p = new GeoPoint(latLng.latitude, latLng.longitude);
        polyline.addPoint(p);
    }

    @Override
    public void addPoint(WorkoutLocationDb location) {
        // Stored workout locations convert themselves through toGeoPoint.
        GeoPoint p = location.toGeoPoint();
        polyline.addPoint(p);
    }

    @Override
    public PolylineBuilder setWidth(float width) {
        // Width is in the paint's pixel units, not map distance.
        polyline.getOutlinePaint().setStrokeWidth(width);
        return this;
    }

    @Override
    public PolylineBuilder setColor(int color) {
        polyline.getOutlinePaint().setColor(color);
        return this;
    }

    @Override
    public PolylineBuilder setGeodesic(boolean geodesic) {
        polyline.setGeodesic(geodesic);
        return this;
    }

}
