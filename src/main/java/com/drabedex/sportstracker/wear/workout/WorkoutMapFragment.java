/*
 * A map page that forwards the fragment lifecycle to a MapView and shows the wearer's location.
 * getMapAsync leads to onMapReady, which stores the map and asks the phone for a location.
 * setSelected repeats that request whenever the page comes into view. Each reply reaches
 * showLocation, which adds or moves one marker and moves the camera. The map and marker fields are
 * shared by these paths, and no request is sent until both the map and a WearClient are available.
 */
package com.drabedex.sportstracker.wear.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.wear.WearClient;
import com.drabedex.sportstracker.wear.a.DataListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.wearable.DataMap;

/**
 * Map page. Once the map is ready, and each time the page is selected, it asks the phone for the
 * current location ("/st-workout-location") and centres the map on it, turned to the bearing.
 */
public final class WorkoutMapFragment extends BaseWorkoutFragment implements Selectable, OnMapReadyCallback
{
    private CustomMapView mapView;
    private GoogleMap map;
    private Marker marker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = (ViewGroup) inflater.inflate(R.layout.st_aw_fragment_workout_map, container, false);
        mapView = (CustomMapView) contentView.findViewById(R.id.map);
        mapView.setViewParent(container);
        // MapView needs its lifecycle calls forwarded, starting with onCreate, before getMapAsync.
        // The calls in onResume, onPause, onDestroyView and onLowMemory keep it in step.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return contentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause()
    {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        // The map view belongs to this fragment view, so it is destroyed with the view rather than
        // with the fragment.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap map)
    {
        this.map = map;
        // A new map carries none of the old markers, so the reference is dropped and showLocation
        // adds a fresh marker.
        marker = null;
        requestLocation();
    }

    @Override
    public void setSelected(boolean selected)
    {
        if (selected)
        {
            // Each time the page is shown it gets a fresh position. Deselection does nothing.
            requestLocation();
        }
    }

    private void requestLocation()
    {
        WearClient client = getWearService();
        // Before the map is ready the request is skipped, and onMapReady sends it once the map
        // exists. If there is no client at that moment, nothing is sent until the page is selected
        // again.
        if (client != null && map != null)
        {
            client.createRequest("/st-workout-location").addListener(new DataListener()
            {
                @Override
                public void onDataReceived(DataMap data)
                {
                    // The reply can arrive later, so showLocation checks the map again.
                    showLocation(data);
                }
            }).request();
        }
    }

    private void showLocation(DataMap data)
    {
        // The phone answers without coordinates when it has no location yet.
        if (map == null || !data.containsKey("st_gps_latitude"))
        {
            return;
        }
        LatLng position = new LatLng(data.getDouble("st_gps_latitude"), data.getDouble("st_gps_longitude"));
        // Only one marker is kept: the first fix adds it and later fixes move it.
        if (marker == null)
        {
            marker = map.addMarker(new MarkerOptions().position(position));
        }
        else
        {
            marker.setPosition(position);
        }
        // Zoom 16 with tilt 0, and the bearing rotates the map so the direction of travel points
        // up. moveCamera jumps there without animating.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(position, 16f, 0f, data.getFloat("st_gps_bearing"))));
    }
}
