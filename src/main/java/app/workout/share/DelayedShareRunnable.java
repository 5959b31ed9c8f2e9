/*
 * Polls the camera state and starts the share fragment's storage task only once the camera has
 * stopped moving. While zoomEnabled stays true, it posts a fresh copy of itself every 500 ms.
 */
package app.workout.share;

import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;

public class DelayedShareRunnable implements Runnable {
    public final MapRouteDrawer owner;
    public final MapRouteDrawer.RouteListener callback;

    public DelayedShareRunnable(MapRouteDrawer owner, MapRouteDrawer.RouteListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!this.owner.zoomEnabled) {
            // The cast requires the callback to be a WorkoutShareFragment.RouteReadyListener; any
            // other RouteListener throws ClassCastException here.
            WorkoutShareFragment.RouteReadyListener listener = (WorkoutShareFragment.RouteReadyListener) this.callback;
            if (listener.fragment.isActive()) {
                WorkoutShareFragment.startStorageTask(listener.fragment);
            }
        } else {
            // Camera is still moving: check again later
            this.owner.handler.postDelayed(new DelayedShareRunnable(this.owner, this.callback), 500L);
        }
    }
}
