/*
 * Accumulates points and style into a PolylineOptions that GoogleMapController.addPolyline passes
 * to the map, drawing points in the order added. Style setters return the builder for chaining,
 * while addPoint returns nothing.
 */
package app.map.google;

import app.map.view.PolylineBuilder;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public class GooglePolylineBuilder implements PolylineBuilder
{
    public final PolylineOptions options = new PolylineOptions();

    @Override
    public void addPoint(LatLng latLng)
    {
        options.add(latLng);
    }

    @Override
    public void addPoint(WorkoutLocationDb workoutLocationDb)
    {
        // Converts the stored location with toLatLng before adding it.
        options.add(workoutLocationDb.toLatLng());
    }

    @Override
    public PolylineBuilder setGeodesic(boolean b)
    {
        options.geodesic(b);
        return this;
    }

    @Override
    public PolylineBuilder setWidth(float width)
    {
        options.width(width);
        return this;
    }

    @Override
    public PolylineBuilder setColor(int accentColor)
    {
        options.color(accentColor);
        return this;
    }
}
