/*
 * Wraps one WorkoutData and turns its stored numbers into unit-tagged quantities: lengths in
 * meters, speeds in meters per second, paces derived from those speeds, and calories in kcal.
 * Every getter reads through data() on each call, so nothing is cached and a change to the wrapped
 * data shows on the next read. The static helpers fetch their units from AppServices on every
 * call, so those services must be set up before any getter runs.
 */
package app.sports.tracker.control.session;

import app.report.format.AppServices;
import app.units.EnergyUnits;
import app.units.LengthUnits;
import app.units.PaceUnits;
import app.units.PercentUnits;
import app.units.Quantity;
import app.units.SpeedUnits;
import app.workout.data.WorkoutData;

/**
 * Display values of one workout, read from its WorkoutData: distance in meters, times in
 * milliseconds. Current speed and altitude are unknown here and read as zero; DisplayState gives
 * the live ones.
 */
public class WorkoutSegment {
    /**
     * Public and mutable. The no-argument constructor leaves it null, and every getter that reads
     * data() then throws NullPointerException until it is set.
     */
    public WorkoutData workoutData;
    public Quantity<Double, PercentUnits> movingTimePercent;

    public WorkoutSegment() {
    }

    public WorkoutSegment(WorkoutData workoutData) {
        this.workoutData = workoutData;
    }

    /** The workout that the values are read from. */
    public WorkoutData data() {
        return workoutData;
    }

    public static WorkoutSegment from(WorkoutData workoutData) {
        return new WorkoutSegment(workoutData);
    }

    public long getTime() {
        return data().getDurationMillis();
    }

    public long getMovingTime() {
        return data().getMovingTimeMillis();
    }

    public Quantity<Double, LengthUnits> getDistance() {
        return meters(data().getDistanceMeters());
    }

    public Quantity<Double, SpeedUnits> getSpeed() {
        return speed(0);
    }

    public Quantity<Double, SpeedUnits> getMaxSpeed() {
        return speed(data().getMaxSpeed());
    }

    /** Distance over the whole duration; zero for a zero duration. */
    public Quantity<Double, SpeedUnits> getAverageSpeed() {
        long millis = data().getDurationMillis();
        // Dividing by 1000.0 makes the seconds a double, so a short duration is not truncated:
        // 5000 m over 1,500,000 ms gives 5000 / 1500 = 3.33 m/s.
        return speed(millis > 0 ? data().getDistanceMeters() / (millis / 1000.0) : 0);
    }

    /** Distance over the moving time; zero for a zero moving time. */
    public Quantity<Double, SpeedUnits> getMovingAverageSpeed() {
        long millis = data().getMovingTimeMillis();
        // Same formula over the moving time: 5000 m over 1,200,000 ms gives 4.17 m/s. That is
        // above the plain average whenever the moving time is shorter than the duration.
        return speed(millis > 0 ? data().getDistanceMeters() / (millis / 1000.0) : 0);
    }

    public Quantity<Double, LengthUnits> getAltitude() {
        return meters(0);
    }

    public Quantity<Double, LengthUnits> getMaxAltitude() {
        return meters(data().getAltitudeMax());
    }

    public Quantity<Double, LengthUnits> getMinAltitude() {
        return meters(data().getAltitudeMin());
    }

    public Quantity<Double, LengthUnits> getElevationGain() {
        return meters(data().getTotalAscent());
    }

    public Quantity<Double, LengthUnits> getElevationLoss() {
        return meters(data().getTotalDescent());
    }

    public Quantity<Double, LengthUnits> getMaxAscent() {
        return meters(data().getMaxAscent());
    }

    public Quantity<Double, LengthUnits> getMaxDescent() {
        return meters(data().getMaxDescent());
    }

    public Quantity<Double, EnergyUnits> getCalories() {
        // The int calorie count is widened to double before it is tagged with the formatter's kcal
        // unit.
        return EnergyUnits.of((double) data().getCalories(), AppServices.getUnitFormatter().kcalUnit);
    }

    public Quantity<Long, PaceUnits> getPace() {
        // Built on getSpeed, which is always zero here, so this pace is the pace of a zero speed.
        return pace(getSpeed());
    }

    public Quantity<Long, PaceUnits> getAveragePace() {
        return pace(getAverageSpeed());
    }

    public Quantity<Long, PaceUnits> getMovingAveragePace() {
        return pace(getMovingAverageSpeed());
    }

    /** The pace of the top speed. */
    public Quantity<Long, PaceUnits> getMaxPace() {
        return pace(getMaxSpeed());
    }

    public static Quantity<Double, LengthUnits> meters(double value) {
        return LengthUnits.of(value, AppServices.getFormatterSet().meter);
    }

    public static Quantity<Double, SpeedUnits> speed(double metersPerSecond) {
        return SpeedUnits.of(metersPerSecond, AppServices.getTimer().metersPerSecond);
    }

    public static Quantity<Long, PaceUnits> pace(Quantity<Double, SpeedUnits> speed) {
        return PaceUnits.fromSpeed(speed, AppServices.getDataFormatter().getDefaultUnit());
    }
}
