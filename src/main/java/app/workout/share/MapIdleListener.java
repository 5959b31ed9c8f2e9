/*
 * Clears MapRouteDrawer's zoomEnabled flag when the camera comes to rest, which lets a waiting
 * DelayedShareRunnable proceed.
 */
package app.workout.share;

import com.google.android.gms.maps.GoogleMap;

public class MapIdleListener implements GoogleMap.OnCameraIdleListener {
    public final MapRouteDrawer owner;

    public MapIdleListener(MapRouteDrawer owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraIdle() {
        this.owner.zoomEnabled = false;
    }
}
