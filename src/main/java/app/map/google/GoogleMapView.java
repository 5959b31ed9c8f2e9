/*
 * Hosts a Google Maps MapView inside a MapViewContainer and forwards the host's lifecycle calls to
 * it, rebuilding the view after a failed build or lifecycle call. onCreate either starts a
 * background GoogleMapInitTask or schedules createMapWhenReady, which after 500 ms calls
 * createMap. createMap builds a fresh MapView, restores its saved state and asks for the map
 * asynchronously. When the map arrives, onMapReady wraps it in a GoogleMapController and hands it
 * to any listener parked by whenMapReady. The flags mapCreated and mapFailed are shared by all
 * these methods: a failure sets mapFailed, and the next onResume builds the map again.
 */
package app.map.google;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.map.view.MapAttachListener;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.ui.base.map.MapViewContainer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

public class GoogleMapView implements MapLifecycle, OnMapReadyCallback {
    /**
     * Static, so every instance shares it: once true, onCreate skips the init thread and goes
     * straight to createMapWhenReady.
     */
    public static boolean initialized = false;

    public Context          context;
    public MapView                mapView;
    public GoogleMapController mapHelper;
    public MapViewContainer   container;

    /**
     * mapCreated turns true only after MapView.onCreate returns without error; mapFailed tells
     * onResume to rebuild.
     */
    public boolean mapCreated = false;
    public boolean mapFailed  = false;
    /**
     * Holds at most one listener; a second whenMapReady call before the map is ready replaces the
     * first.
     */
    public MapAttachListener pendingReadyCallback;

    public GoogleMapView(MapViewContainer container) {
        context = container.getContext();
        this.container = container;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState, Activity activity) {
        // Nothing is built or scheduled while the container reports it is unavailable.
        if (!container.isAvailable()) return;
        if (!initialized) {
            container.getProgressBar().setVisibility(View.VISIBLE);
            // Runs on its own thread at minimum priority; the progress bar shown above is hidden
            // only by the delayed runnable in createMapWhenReady.
            Thread mapInitThread = new Thread(new GoogleMapInitTask(this), "Map-init");
            mapInitThread.setPriority(Thread.MIN_PRIORITY);
            mapInitThread.start();
        } else {
            container.getProgressBar().setVisibility(View.VISIBLE);
            createMapWhenReady(savedInstanceState);
        }
    }

    public final void createMap(final Bundle savedInstanceState) {
        try {
            MapsInitializer.initialize(context);
            mapCreated = false;
            // The content is hidden and emptied so a rebuild never leaves an old MapView beside
            // the new one.
            container.getContent().setVisibility(View.INVISIBLE);
            container.getContent().removeAllViews();
            mapView = new MapView(container.getActivity());
            container.getContent().addView(mapView);
            Bundle saveState = null;
            if (savedInstanceState != null) {
                // Reads the nested bundle under the same key that onSaveInstanceState writes.
                saveState = savedInstanceState.getBundle("mapViewSaveState");
            }
            mapView.onCreate(saveState);
            mapCreated = true;
            mapFailed = false;
            // A map built after the host has already resumed would miss onResume, so it is
            // forwarded here.
            if (container.getLifeCycle().isResumed()) {
                if (mapView != null && mapCreated) mapView.onResume();
            }
            mapView.requestTransparentRegion(container);
            container.getContent().setVisibility(View.VISIBLE);
            // The map itself arrives later through onMapReady.
            mapView.getMapAsync(this);
        } catch (Exception e) {
            StLog.error(e);
            mapCreated = false;
            mapView = null;
            mapFailed = true;
        }
        // The error layout is visible exactly when no map was created, including after an
        // exception.
        container.getMapViewErrorLayout().setVisibility(mapCreated ? View.GONE : View.VISIBLE);
    }

    public final void createMapWhenReady(final Bundle savedInstanceState) {
        if (container.isAvailable()) {
            // The container may go away during the 500 ms delay, so availability is checked again;
            // if it is gone, mapFailed makes onResume try again.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (container.isAvailable()) {
                        createMap(savedInstanceState);
                        container.getProgressBar().setVisibility(View.INVISIBLE);
                    } else {
                        mapFailed = true;
                    }
                }
            }, 500L);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The controller's markers, stages, location source, map contents and queued handler
            // callbacks are released before the MapView is destroyed; this is skipped when the map
            // never became ready.
            if (mapHelper != null) {
                GoogleMapController controller = mapHelper;
                if (controller.map != null) {
                    controller.markers.clear();
                    controller.stages.clear();
                    controller.map.setLocationSource(null);
                    controller.map.clear();
                    controller.handler.removeCallbacksAndMessages(null);
                }
            }
            if (mapView != null) mapView.onDestroy();
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public void onLowMemory() {

        try {
            StLog.production("GoogleMapView.onLowMemory");
            if (mapView != null) mapView.onLowMemory();
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // A new controller is made on every ready callback; a parked listener is delivered once
        // and then dropped.
        mapHelper = new GoogleMapController(map, container);
        if (pendingReadyCallback != null) {
            pendingReadyCallback.attachController(mapHelper);
            pendingReadyCallback = null;
        }
    }

    @Override
    public void onPause() {
        try {
            if (mapView != null) mapView.onPause();
        } catch (Exception e) {
            StLog.error(e);
            // When pausing fails, the view is torn down and mapFailed set so the next onResume
            // builds a fresh map.
            try {
                if (mapView != null) mapView.onDestroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mapView = null;
            mapCreated = false;
            mapFailed = true;
            container.getContent().removeAllViews();
        }

    }

    @Override
    public void onResume() {
        // A failed map is rebuilt with a null bundle, so state saved by onSaveInstanceState is not
        // used on this path.
        if (mapFailed) {
            mapView = null;
            mapCreated = false;
            mapFailed = false;
            createMapWhenReady(null);
        } else if (mapView != null) {
            try {
                mapView.onResume();
            } catch (Exception e) {
                StLog.error(e);
                // A failing onResume destroys the view and schedules a fresh build right away
                // rather than waiting for another resume.
                try {
                    if (mapView != null) mapView.onDestroy();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mapView = null;
                mapCreated = false;
                mapFailed = false;
                createMapWhenReady(null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        try {
            if (mapView != null) {
                Bundle mapViewSaveState = new Bundle();
                mapView.onSaveInstanceState(mapViewSaveState);
                // Nothing is written when no MapView exists.
                outState.putBundle("mapViewSaveState", mapViewSaveState);
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public void onStart() {

        try {
            if (mapView != null) mapView.onStart();
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public void onStop() {

        try {
            if (mapView != null) mapView.onStop();
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public void whenMapReady(MapAttachListener controllerCallback) {
        // With a controller already present the listener runs at once; otherwise it waits for
        // onMapReady.
        if (mapHelper != null) {
            controllerCallback.attachController(mapHelper);
        } else {
            pendingReadyCallback = controllerCallback;
        }
    }
}
