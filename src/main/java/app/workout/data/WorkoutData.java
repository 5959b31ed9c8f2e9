/*
 * Read-only view of a workout's summary figures: activity, distance, altitude range and climbing,
 * timing, maximum speed and calories.
 */
package app.workout.data;

public interface WorkoutData {
    ActivityType getActivityType();

    float getDistanceMeters();

    double getAltitudeMax();

    double getAltitudeMin();

    long getMovingTimeMillis();

    long getDate();

    long getDurationMillis();

    float getMaxSpeed();

    float getCalories();

    double getTotalAscent();

    double getTotalDescent();

    double getMaxAscent();

    double getMaxDescent();
}
