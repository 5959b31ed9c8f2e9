/*
 * Collects the locations that make up one split of a workout, together with the split's own and
 * running distance and duration, and reports the split's average speed.
 */
package app.backup;

import android.text.format.DateUtils;

import app.report.format.AppServices;
import app.units.LengthUnits;
import app.units.Quantity;

import app.text.TextBuilder;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;

import java.util.ArrayList;
import java.util.List;

public class SplitItem {
    public List<WorkoutLocationDb> locations = new ArrayList<>();
    public double totalDistance;
    public double distance;
    public long totalDuration;
    public long duration;

    /**
     * Returns null for an empty split instead of throwing.
     */
    public WorkoutLocationDb getFirstLocation() {
        if (!locations.isEmpty()) {
            return locations.get(0);
        }
        return null;
    }

    /**
     * Distance in meters over duration converted from milliseconds to seconds, so 1000 over 250000
     * ms gives 4. Returns 0 unless both distance and duration are positive.
     */
    public double getSpeed() {
        double speed = 0.0;

        if (duration > 0 && distance > 0) {
            speed = distance / (duration / 1000f);
        }
        return speed;
    }

    public Quantity<Double, LengthUnits> getSpeedValue() {
        return LengthUnits.of(totalDistance, AppServices.getFormatterSet().meter);
    }

    public boolean isEmpty() {
        return locations.isEmpty();
    }

    public WorkoutLocationDb getLocation(int index) {
        return locations.get(index);
    }

    public boolean addLocation(WorkoutLocationDb entry) {
        return locations.add(entry);
    }

    /**
     * Returns null for an empty split instead of throwing.
     */
    public WorkoutLocationDb getLastLocation() {
        if (!locations.isEmpty()) {
            return locations.get(locations.size() - 1);
        }
        return null;
    }

    public int getLocationCount() {
        return locations.size();
    }

    @Override
    public String toString() {
        return TextBuilder.startBuilder("SplitItem{duration=").append(DateUtils.formatElapsedTime(duration / 1000))
                .append(", totalDuration=").append(DateUtils.formatElapsedTime(totalDuration / 1000))
                .append(", distance=").append(distance).append("m ")
                .append(", totalDistance=").append(totalDistance).append("m ")
                .append(", speed=").append(getSpeed())
                .append('}').toString();
    }
}
