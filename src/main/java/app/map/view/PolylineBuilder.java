/*
 * Provider-neutral polyline description: style setters chain, and points are added one at a time
 * from LatLng values or stored workout locations.
 */
package app.map.view;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.google.android.gms.maps.model.LatLng;

public interface PolylineBuilder
{
    PolylineBuilder setColor(int accentColor);
    PolylineBuilder setWidth(float width);
    PolylineBuilder setGeodesic(boolean b);
    void addPoint(WorkoutLocationDb workoutLocationDb);
    void addPoint(LatLng latLng);
}
