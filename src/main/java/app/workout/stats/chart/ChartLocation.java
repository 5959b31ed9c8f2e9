/*
 * Holds one chart point: a workout location with its chart time, speed and altitude, plus the
 * location's own timestamp, which rate checks compare against.
 */
package app.workout.stats.chart;

import android.text.format.DateUtils;

import app.text.TextBuilder;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;

public class ChartLocation {
    /**
     * Milliseconds, as toString divides by 1000 before formatting.
     */
    public int time = -1;
    public WorkoutLocationDb location;
    public float speed = 0.f;
    public float altitude = 0.f;
    public final long timestamp;
    /**
     * Not set by the constructor, so it stays 0 until assigned.
     */
    public int index;

    public ChartLocation(int time, float speed, float altitude, WorkoutLocationDb location) {
        // location must be non-null, since its time is read here.
        timestamp = location.getTime();

        this.time = time;
        this.speed = speed;
        this.altitude = altitude;
        this.location = location;
    }

    public WorkoutLocationDb getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return TextBuilder.startBuilder("LocationDate{index=").append(index)
                .append(", time=").append(DateUtils.formatElapsedTime(time / 1000))
                .append(", speed=").append(speed)
                .append(", altitude=").append(altitude)
                .append('}').toString();
    }
}
