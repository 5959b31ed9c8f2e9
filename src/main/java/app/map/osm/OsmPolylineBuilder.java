package app.map.osm;

import android.graphics.Paint;

import app.map.view.PolylineBuilder;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.google.android.gms.maps.model.LatLng;

import f.b.g.i.j;

import org.osmdroid.util.GeoPoint;

/**
 * Both addPoint overloads append the point to polyline.n and pass it to polyline.j, so the two
 * stay in step.
 */
public class OsmPolylineBuilder implements PolylineBuilder {
    public j polyline = new j();

    public OsmPolylineBuilder() {
        // Rounded caps are set once and kept for the builder's lifetime.
        polyline.h.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void addPoint(LatLng latLng) {
        GeoPoint p = new GeoPoint(latLng.latitude, latLng.longitude);
        polyline.n.add(p);
        polyline.j.a(p);
    }

    @Override
    public void addPoint(WorkoutLocationDb location) {
        GeoPoint p = location.toGeoPoint();
        polyline.n.add(p);
        polyline.j.a(p);
    }

    @Override
    public PolylineBuilder setWidth(float width) {
        polyline.h.setStrokeWidth(width);
        return this;
    }

    @Override
    public PolylineBuilder setColor(int color) {
        polyline.h.setColor(color);
        return this;
    }

    @Override
    public PolylineBuilder setGeodesic(boolean geodesic) {
        polyline.j.m = geodesic;
        return this;
    }

}
