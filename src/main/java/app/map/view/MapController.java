/*
 * Provider-neutral map interface covering camera following, route and marker drawing, map settings
 * and builder factories; GoogleMapController implements it for Google Maps. Callers create markers
 * and polylines through newMarkerBuilder and newPolylineBuilder and pass them back to addMarker or
 * addPolyline of the same controller, since an implementation may cast them to its own builder
 * type.
 */
package app.map.view;

import android.graphics.Bitmap;

import app.common.ValueCallback;
import app.workout.control.WorkoutTheme;

import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface MapController
{
    // Events
    void onResume();

    // Update position
    void updateLocation(LocationPoint locationPoint, boolean animate);

    // Zoom / pan
    void panTo(LatLng positionLatLng, boolean animate);
    void zoomToBounds(LatLngBounds bounds, int padding, boolean animate);
    double getZoom();

    // Route
    void setRoute(WorkoutSessionRoute route);
    void addPolyline(PolylineBuilder polylineBuilder);

    // Markers
    void addMarker(MarkerBuilder markerBuilder);

    // Map settings
    void setMapStyle(WorkoutTheme theme);
    /**
     * GoogleMapController passes this value straight to GoogleMap.setMapType.
     */
    void setMapType(int googleMapsTypeNormal);
    int getMapType();
    void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);
    void requestSnapshot(ValueCallback<Bitmap> valueCallback);

    // State
    void clear();
    boolean isReady();
    boolean isFollowing();
    void resumeFollowing();

    // Builder factories
    MarkerBuilder newMarkerBuilder();
    PolylineBuilder newPolylineBuilder();
}
