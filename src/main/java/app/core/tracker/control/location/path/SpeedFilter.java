package app.core.tracker.control.location.path;

import com.drabedex.sportstracker.service.session.path.LocationPoint;

/**
 * The last point a route accepted, with the elapsed-realtime millis of its acceptance.
 */
public class SpeedFilter {
    public LocationPoint acceptedPoint;
    public long acceptedTime;

    public static boolean isAcceptable(float acceleration) {
        return AccelerationFilter.isPlausible(acceleration);
    }
}
