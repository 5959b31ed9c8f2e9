/*
 * Lifecycle calls a map host forwards to its map view, plus whenMapReady, which hands over the map
 * controller once it exists.
 */
package app.map.google;

import android.app.Activity;
import android.os.Bundle;

import app.map.view.MapAttachListener;

public interface MapLifecycle {
    void onCreate(final Bundle savedInstanceState, Activity activity);

    void onDestroy();

    void onLowMemory();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void whenMapReady(MapAttachListener controllerCallback);
}
