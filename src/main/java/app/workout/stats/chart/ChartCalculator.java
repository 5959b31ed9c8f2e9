/*
 * Turns raw workout locations into chart values, each checked against the previous chart point.
 * Speed and altitude are screened by passing their rate of change since the previous ChartLocation
 * through AccelerationFilter. Rejected values come back as Float.MIN_VALUE, the same marker
 * ChartEntry uses for a value not yet computed.
 */
package app.workout.stats.chart;

import app.core.tracker.control.location.path.AccelerationFilter;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;

import java.util.List;

public class ChartCalculator {
    /**
     * Returns null for an index outside the list rather than throwing.
     */
    public WorkoutLocationDb getLocationAt(List<WorkoutLocationDb> locations, int i) {
        int size = locations.size();

        if (i >= 0 && i < size) {
            return locations.get(i);
        }
        return null;
    }

    /**
     * The first point uses the location's own speed; later points use distance over elapsed time.
     * For example, 50 over 10000 ms gives 5. Returns Float.MIN_VALUE when the acceleration fails
     * AccelerationFilter, and clamps speeds below 0.25 to 0.
     */
    public final float computeSpeed(ChartLocation prev, WorkoutLocationDb curr) {
        // When the two timestamps are equal or reversed the derived speed stays 0.
        float speed = 0.0f;

        if (prev == null) {
            speed = curr.getSpeed();

        } else {
            float dist = prev.getLocation().distanceTo(curr);
            long timeDiff = curr.getTime() - prev.getLocation().getTime();
            float timeDiffSeconds = timeDiff / 1000.0f;

            if (timeDiffSeconds > 0) {
                speed = dist / timeDiffSeconds;
            }

            // The rate runs from the previous point's stored speed to the new speed before
            // clamping, so the check sees the unclamped value.
            float accel = computeRate(prev.speed, prev.timestamp, speed, curr.getTime());

            if (!AccelerationFilter.isPlausible(accel)) {
                return Float.MIN_VALUE;
            }
        }

        if (speed < 0.25f) {
            speed = 0.0f;
        }

        if (Float.isInfinite(speed)) {
            speed = Float.MIN_VALUE;
        }

        return speed;
    }

    /**
     * The first point keeps its raw altitude; later points return Float.MIN_VALUE when the
     * altitude is infinite or changes at a rate AccelerationFilter rejects.
     */
    public final float computeAltitude(ChartLocation prev, WorkoutLocationDb curr) {
        float result = (float) curr.getAltitude();

        if (prev != null) {
            if (Float.isInfinite(result))
                result = Float.MIN_VALUE;

            else {
                float altitudeRate = computeRate(prev.altitude, prev.timestamp, result, curr.getTime());
                if (!AccelerationFilter.isPlausible(altitudeRate))
                    result = Float.MIN_VALUE;
            }
        }

        return result;
    }

    /**
     * Change per second: 10 to 14 over 2000 ms gives 2. When time does not advance, a change
     * larger than 1 counts as infinite and anything smaller as 0.
     */
    public final float computeRate(float prevValue, long prevTime, float value, long time) {
        float diff = value - prevValue;
        float timeDiffSeconds = (time - prevTime) / 1000.0f;

        if (timeDiffSeconds > 0) {
            return diff / timeDiffSeconds;

        } else {
            if (Math.abs(diff) > 1.0f) {
                return Float.POSITIVE_INFINITY;
            } else {
                return 0.0f;
            }
        }
    }

}
