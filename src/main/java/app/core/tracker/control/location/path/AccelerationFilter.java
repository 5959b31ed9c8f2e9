package app.core.tracker.control.location.path;

/**
 * Rejects speed changes no athlete can make between two fixes.
 */
public final class AccelerationFilter {
    /** Acceleration limit in m/s². */
    public static final float MAX_ACCELERATION = 10f;

    private AccelerationFilter() {
    }

    public static boolean isPlausible(float acceleration) {
        return acceleration > -MAX_ACCELERATION && acceleration < MAX_ACCELERATION;
    }
}
