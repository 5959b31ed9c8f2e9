/*
 * A layout that hosts a map whose implementation is chosen once, in the constructor, from the
 * stored "MAP_TYPE" setting. OPEN_STREET_MAP gets an OsmMapLifecycle presenter and any other
 * stored type gets GoogleMapView. With no stored type it shows a MapTypeSwitcher in the content
 * frame and leaves presenter null. The host forwards lifecycle calls here, and each is passed to
 * the presenter only when one exists. A map callback that arrives before there is a presenter is
 * kept in mapCallback, and the static accessors let other classes read it and install a presenter
 * later.
 */
package com.drabedex.sportstracker.ui.base.map;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.fragments.LifecycleManager;
import app.maps.MapType;
import app.settings.GeneralSettings;
import app.core.tracker.ui.R;
import app.map.view.ContainerMapTypeHost;
import app.map.view.MapAttachListener;
import app.map.view.MapTypeSwitcher;
import app.map.google.GoogleMapView;
import app.map.google.MapLifecycle;
import app.map.osm.OsmMapLifecycle;

public class MapViewContainer extends RelativeLayout {
    public final ProgressBar progressBar;
    public       FrameLayout content;
    public       LinearLayout errorLayout;
    /**
     * Written by the window attach and detach callbacks; volatile so that isDetached sees the
     * latest value from any thread.
     */
    public       volatile boolean   detached = false;
    public       Activity           activity;
    public       MapLifecycle       presenter;
    public       MapAttachListener  mapCallback;
    public       LifecycleManager   lifeCycle = new LifecycleManager();

    public MapViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View           rootView = inflater.inflate(R.layout.bt_gfphcna, this);

        content = rootView.findViewById(R.id.lognjnf);
        progressBar = rootView.findViewById(R.id.yrhaweemBej);
        errorLayout = rootView.findViewById(R.id.vaiVneiEavgk);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Checks whether the key exists, so that "never chosen" can be told apart from a chosen
        // type.
        if (preferences.contains("MAP_TYPE")) {
            MapType mapType = GeneralSettings.getMapType(context);
            if (mapType == MapType.OPEN_STREET_MAP) {
                presenter = new OsmMapLifecycle(this);
            } else {
                presenter = new GoogleMapView(this);
            }
        } else {
            // No map type stored yet: let the user pick one first
            MapTypeSwitcher switcher = new MapTypeSwitcher(context, new ContainerMapTypeHost(this));
            // presenter stays null on this path, so every lifecycle forward below is a no-op until
            // setPresenter installs one.
            content.addView(switcher);
        }
    }

    public void create(Bundle savedInstanceState, Activity activity) {
        this.activity = activity;
        // LifecycleManager is updated even without a presenter, so isAvailable reports destruction
        // either way.
        lifeCycle.onCreate();
        if (presenter != null) {
            presenter.onCreate(savedInstanceState, activity);
        }
    }

    public void pause() {
        lifeCycle.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    public void resume() {
        lifeCycle.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * saveState, start, stop and lowMemory only forward; only create, pause, resume and destroy
     * update lifeCycle.
     */
    public void saveState(Bundle outState) {
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    public void start() {
        if (presenter != null) {
            presenter.onStart();
        }
    }

    public void stop() {
        if (presenter != null) {
            presenter.onStop();
        }
    }

    public void lowMemory() {
        if (presenter != null) {
            presenter.onLowMemory();
        }
    }

    public void destroy() {
        lifeCycle.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public FrameLayout getContent() {
        return content;
    }

    public Activity getActivity() {
        return activity;
    }

    public LifecycleManager getLifeCycle() {
        return lifeCycle;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public LinearLayout getMapViewErrorLayout() {
        return errorLayout;
    }

    public boolean isAvailable() {
        try {
            // False if the context or its resources are missing, if the lifecycle is destroyed, or
            // if the check throws.
            return getContext() != null && getContext().getResources() != null && !lifeCycle.state.isDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
    }

    public void setMapCallback(MapAttachListener mapCallback) {
        // With a presenter, the callback is handed on at once and not stored; otherwise only the
        // most recent one is kept.
        if (presenter != null) {
            presenter.whenMapReady(mapCallback);
        } else {
            this.mapCallback = mapCallback;
        }
    }

    public boolean isDetached() {
        return detached;
    }

    public static MapLifecycle getPresenter(MapViewContainer container) {
        return container.presenter;
    }

    /**
     * Only assigns the presenter and returns it; lifecycle calls already made to this container
     * are not replayed to it.
     */
    public static MapLifecycle setPresenter(MapViewContainer container, MapLifecycle presenter) {
        container.presenter = presenter;
        return presenter;
    }

    public static MapAttachListener getMapCallback(MapViewContainer container) {
        return container.mapCallback;
    }
}
