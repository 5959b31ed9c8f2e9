/*
 * Once the map has loaded, marks a fit as pending, applies a deferred bounds move if one was
 * queued, and draws the route. It then schedules a DelayedShareRunnable after the drawer's update
 * delay.
 */
package app.workout.share;

import com.google.android.gms.maps.GoogleMap;

public class MapLoadedListener implements GoogleMap.OnMapLoadedCallback {
    public final MapRouteDrawer owner;
    public final MapRouteDrawer.RouteListener callback;

    public MapLoadedListener(MapRouteDrawer owner, MapRouteDrawer.RouteListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onMapLoaded() {
        owner.pendingFit = true;

        if (owner.fitDeferred) {
            owner.fitDeferred = false;
            owner.moveToBounds(false);
        }

        owner.drawRoute();
        long mapReadyDelayMillis = owner.getUpdateDelay();
        Object[] logArgs = {"share - mapReadyDelayMillis = ", mapReadyDelayMillis};

        owner.handler.postDelayed(new DelayedShareRunnable(owner, callback), mapReadyDelayMillis);
    }
}
