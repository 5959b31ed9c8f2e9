/*
 * Hosts an osmdroid MapView in a container's content frame and passes lifecycle calls to it and to
 * osmdroid's shared Configuration. onCreate builds the view and an OsmRouteMap controller.
 * whenMapReady parks a MapAttachListener, and whichever of the two arrives second posts
 * deliverCallback 500 ms later on this object's handler. onPause and onResume save and reload the
 * configuration through the default shared preferences, and onDestroy strips the controller's
 * overlays and queued work; failures are logged through StLog, not thrown.
 */
package app.map.osm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.map.google.MapLifecycle;
import app.map.view.MapAttachListener;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.ui.base.map.MapViewContainer;

import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;
import org.osmdroid.views.MapView;

public class OsmMapLifecycle implements MapLifecycle {
    /**
     * Whether map views may download tiles. Off: tiles come from osmdroid's cache only, as runs and
     * tests here have no network.
     */
    public static boolean useDataConnection = false;

    public Handler handler = new Handler();

    // Hands the map controller to the waiting callback once both are available
    public Runnable deliverCallback = new Runnable() {

        @Override
        public void run() {
            // Runs only when both are present; clearing pendingCallback afterwards means each
            // registered listener gets the controller once, even if the runnable is posted again.
            if (pendingCallback != null && mapController != null) {
                pendingCallback.attachController(mapController);
                pendingCallback = null;
            }
        }

    };
    public MapView             mapView;
    public Context             context;
    public OsmRouteMap         mapController;
    public FrameLayout         content;
    public LinearLayout        errorLayout;
    public MapAttachListener   pendingCallback;
    public MapViewContainer    container;

    public OsmMapLifecycle(MapViewContainer container) {
        context = container.getContext();
        this.container = container;
        container.getProgressBar();
        content = container.getContent();
        errorLayout = container.getMapViewErrorLayout();
    }

    @Override
    public void whenMapReady(MapAttachListener callback) {
        // A second call before delivery replaces the first listener, which then never receives the
        // controller; with no controller yet, onCreate does the posting.
        pendingCallback = callback;
        if (mapController != null) {
            // Removing any queued run first keeps one delivery in flight, so repeated calls
            // restart the 500 ms wait instead of stacking.
            handler.removeCallbacks(deliverCallback);
            handler.postDelayed(deliverCallback, 500);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLowMemory() {

        try {
            StLog.production("OsmMapView.onLowMemory");

            // Drops in-memory tiles only; before onCreate mapView is null and the resulting
            // exception is just logged.
            mapView.getTileProvider().clearTileCache();
        } catch (Exception e) {
            StLog.error(e);
        }

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
        IConfigurationProvider configuration = Configuration.getInstance();
        // Saves osmdroid's global settings before pausing, so onResume and the next onCreate load
        // the same values.
        configuration.save(context, PreferenceManager.getDefaultSharedPreferences(context));
        try {
            if (mapView != null) {
                mapView.onPause();
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public void onResume() {
        IConfigurationProvider configuration = Configuration.getInstance();
        configuration.load(context, PreferenceManager.getDefaultSharedPreferences(context));
        Configuration.getInstance().setDebugMode(false);
        Configuration.getInstance().setDebugMapView(false);
        Configuration.getInstance().setDebugTileProviders(false);
        try {
            mapView.onResume();
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        try {
            Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
            // The tile servers ask every client to name itself.
            Configuration.getInstance().setUserAgentValue(context.getPackageName());
            // Content stays hidden while old children are removed and the new map is attached, and
            // is shown again only after mapView.onResume.
            content.setVisibility(View.INVISIBLE);
            content.removeAllViews();
            mapView = new MapView(activity);
            mapView.setUseDataConnection(useDataConnection);
            content.addView(mapView);
            mapView.onResume();
            content.setVisibility(View.VISIBLE);
            mapController = new OsmRouteMap(mapView, this);
            if (pendingCallback != null) {
                handler.removeCallbacks(deliverCallback);
                handler.postDelayed(deliverCallback, 500);
            }
        } catch (Exception e) {
            StLog.error(e);
        }
        // Outside the try, so the error layout is hidden even when map creation fails.
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        try {
            OsmRouteMap controller = mapController;
            // The first exception here skips every later step, including cancelling
            // deliverCallback, and is logged.
            controller.mapView.getOverlayManager().removeAll(controller.overlays);
            controller.markers.clear();
            controller.overlays.clear();
            controller.handler.removeCallbacksAndMessages(null);
            controller.orientationHandler.removeCallbacksAndMessages(null);
            mapView.onDetach();
            handler.removeCallbacks(deliverCallback);
        } catch (Exception e) {
            StLog.error(e);
        }
    }
}
