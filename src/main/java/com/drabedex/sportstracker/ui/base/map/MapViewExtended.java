/*
 * A layout that hosts a Google Maps MapView, builds it late and passes the host's lifecycle calls
 * to it, recovering from failures. While the static initialized flag is false, onCreate runs
 * MapInitTask on a low-priority thread; otherwise it calls initMapDelayed, which posts initMap to
 * run 500 ms later. initMap builds a new MapView, restores its nested saved state, resumes it if
 * the host is already resumed, and delivers any map request that was waiting. A failure in
 * initMap, or in a later pause, sets mapInitFailed so that the next resume rebuilds the map.
 * requestMap wraps the caller in a DelegatingMapReadyCallback so that a replacing request or
 * destroy can cut the link.
 */
package com.drabedex.sportstracker.ui.base.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.fragments.LifecycleManager;
import app.core.tracker.ui.R;
import app.map.view.MapInitTask;

import com.drabedex.sportstracker.data.StLog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

public class MapViewExtended extends RelativeLayout {
    /**
     * Static and shared by all instances; while false, onCreate takes the background-thread path
     * instead of the delayed post.
     */
    public static   boolean                initialized  = false;
    public          boolean                mapCreated   = false;
    /**
     * Set when a map was requested before a MapView existed; initMap delivers the request once
     * readyCallback is set, then clears this flag.
     */
    public          boolean                mapAsyncPending = false;
    /**
     * Makes the next resume discard any MapView and rebuild from scratch.
     */
    public          boolean                mapInitFailed   = false;
    public final    ProgressBar            progressBar;
    public          FrameLayout            content;
    public          MapView                mapView;
    public          LinearLayout           errorLayout;
    public          Activity               activity;
    public DelegatingMapReadyCallback readyCallback;
    public          LifecycleManager       lifeCycle = new LifecycleManager();

    public MapViewExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View           rootView = inflater.inflate(R.layout.bt_gfphcna, this);

        content = rootView.findViewById(R.id.lognjnf);
        progressBar = rootView.findViewById(R.id.yrhaweemBej);
        errorLayout = rootView.findViewById(R.id.vaiVneiEavgk);
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        this.activity = activity;
        lifeCycle.onCreate();
        if (isAvailable()) {
            if (initialized) {
                progressBar.setVisibility(VISIBLE);
                initMapDelayed(savedInstanceState);
            } else {
                progressBar.setVisibility(VISIBLE);
                Thread thread = new Thread(new MapInitTask(this), "Map-init");
                // The lowest thread priority keeps this startup work from competing with the UI
                // thread.
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
        }
    }

    public final void initMapDelayed(final Bundle savedInstanceState) {
        if (isAvailable()) {
            // Availability is checked again when the post runs, because the host may have been
            // destroyed during the 500 ms; in that case no map is built and the failure is
            // recorded.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAvailable()) {
                        initMap(savedInstanceState);
                        // The spinner is hidden whether or not initMap succeeded; errorLayout
                        // signals a failure.
                        progressBar.setVisibility(INVISIBLE);
                    } else {
                        mapInitFailed = true;
                    }
                }
            }, 500);
        }
    }

    public final void initMap(Bundle savedInstanceState) {
        try {
            MapsInitializer.initialize(activity);
            // Cleared first so that an exception partway through leaves mapCreated false.
            mapCreated = false;
            // The frame is hidden while the old view is swapped for the new one, and is shown
            // again only if every step succeeds.
            content.setVisibility(INVISIBLE);
            content.removeAllViews();
            mapView = new MapView(activity);
            content.addView(mapView);

            Bundle mapViewSaveState = null;
            if (savedInstanceState != null) {
                // The map's state sits in a nested bundle; a null bundle or missing key gives
                // null, which MapView.onCreate accepts.
                mapViewSaveState = savedInstanceState.getBundle("mapViewSaveState");
            }
            mapView.onCreate(mapViewSaveState);
            mapCreated = true;
            mapInitFailed = false;
            // If the host resumed before this delayed build ran, the new MapView would otherwise
            // never get onResume.
            if (lifeCycle.isResumed()) {
                if (mapView != null && mapCreated) {
                    mapView.onResume();
                }
            }
            mapView.requestTransparentRegion(this);

            if (readyCallback != null && mapAsyncPending) {
                // A request that came in while no MapView existed is delivered here, exactly once.
                mapView.getMapAsync(readyCallback);
                mapAsyncPending = false;
            }

            content.setVisibility(VISIBLE);
        } catch (Exception e) {
            StLog.error(e);
            mapCreated = false;
            mapView = null;
            mapInitFailed = true;
        }
        // The error view shows exactly when creation failed; for example, an exception sets
        // mapCreated false, so it becomes VISIBLE.
        errorLayout.setVisibility(mapCreated ? GONE : VISIBLE);
    }

    public void pause() {
        lifeCycle.onPause();
        try {
            if (mapView != null) {
                mapView.onPause();
            }
        } catch (Exception e) {
            StLog.error(e);
            // After a failed pause the map is torn down and marked failed, so that resume rebuilds
            // it rather than resuming a broken view.
            try {
                if (mapView != null) {
                    mapView.onDestroy();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            mapView = null;
            mapCreated = false;
            mapInitFailed = true;
            content.removeAllViews();
        }
    }

    public void resume() {
        lifeCycle.onResume();
        if (mapInitFailed) {
            mapView = null;
            mapCreated = false;
            mapInitFailed = false;
            // Set so that the caller's existing readyCallback, if any, gets the rebuilt map; the
            // rebuild starts with no saved state.
            mapAsyncPending = true;
            initMapDelayed(null);
        } else if (mapView != null) {
            try {
                mapView.onResume();
            } catch (Exception e) {
                StLog.error(e);
                try {
                    if (mapView != null) {
                        mapView.onDestroy();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mapView = null;
                mapCreated = false;
                // The rebuild is started at once, so the failed flag is cleared rather than set.
                mapInitFailed = false;
                mapAsyncPending = true;
                initMapDelayed(null);
            }
        }
    }

    public void onLowMemory() {
        try {
            if (mapView != null) {
                mapView.onLowMemory();
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    public void destroy() {
        lifeCycle.onDestroy();
        try {
            // The wrapper is cut loose first, so an onMapReady that the library delivers late does
            // not reach the caller after destroy.
            if (readyCallback != null) {
                readyCallback.callback = null;
                readyCallback = null;
            }
            if (mapView != null) {
                mapView.onDestroy();
            }
            if (content != null) {
                content.removeAllViews();
                content = null;
            }
            activity = null;
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    public void requestMap(OnMapReadyCallback mapReadyCallback) {
        try {
            // Detaches the previous wrapper, so only the latest caller receives the map.
            if (readyCallback != null) {
                readyCallback.callback = null;
            }
            readyCallback = new DelegatingMapReadyCallback(mapReadyCallback);
            if (mapView != null) {
                mapView.getMapAsync(readyCallback);
            } else {
                mapAsyncPending = true;
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * False if the context or its resources are missing, if the lifecycle is destroyed, or if the
     * check throws; the delayed init depends on this.
     */
    public boolean isAvailable() {
        try {
            return getContext() != null && getContext().getResources() != null && !lifeCycle.state.isDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An indirection that the library can keep holding while callback is set to null, so a
     * released caller is no longer called.
     */
    public static class DelegatingMapReadyCallback implements OnMapReadyCallback {
        public OnMapReadyCallback callback;

        public DelegatingMapReadyCallback(OnMapReadyCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            if (callback != null) {
                callback.onMapReady(googleMap);
            }
        }
    }
}
