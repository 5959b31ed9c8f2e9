/*
 * Sets the shared MapRouteDrawer's zoomEnabled flag to true whenever the map camera starts moving,
 * whatever the reason code.
 */
package app.workout.share;

import com.google.android.gms.maps.GoogleMap;

public class CameraMoveStartedListener implements GoogleMap.OnCameraMoveStartedListener {
    public final MapRouteDrawer owner;

    public CameraMoveStartedListener(MapRouteDrawer owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        this.owner.zoomEnabled = true;
    }
}
