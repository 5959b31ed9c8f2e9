/*
 * Runnable that, when run, calls onLocationChanged on the controller's locationListeners proxy
 * with the point captured at construction.
 */
package app.tracker.control;

import com.drabedex.sportstracker.service.session.path.LocationPoint;

public class LocationUpdateTask implements Runnable {
    public final WorkoutController controller;
    public final LocationPoint point;

    public LocationUpdateTask(WorkoutController controller, LocationPoint point) {
        this.controller = controller;
        this.point = point;
    }

    @Override
    public void run() {
        controller.locationListeners.proxy.onLocationChanged(point);
    }
}
