/*
 * Persists one workout's summary metrics as a row of the workouts table through ORMLite field
 * annotations and exposes them through getters and setters. The minimum altitude and the ascent
 * and descent values start at Integer.MIN_VALUE, and the has... methods compare against that
 * sentinel. Heart rate average, steps and moving time count as present only when positive. Two
 * copy paths exist: cloneWithoutId builds a fresh object from field values, while the copy
 * constructor also hands the original to the superclass. Boolean markers are packed into one
 * integer column and read through bit masks.
 */
package com.drabedex.sportstracker.data.workout;

import com.drabedex.database.DatabaseObject;
import com.drabedex.database.DatabaseObjectCreator;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "workouts")
public class WorkoutSummaryDb extends DatabaseObject implements WorkoutMetrics {

    public static final DatabaseObjectCreator CREATOR = new DatabaseObjectCreator(WorkoutSummaryDb.class);

    /**
     * This time indicates when workout occurred
     */
    @DatabaseField(columnName = "time")
    private long time;

    /**
     * Time when workout ended
     */
    @DatabaseField(columnName = "endTime")
    private long endTime;

    /**
     * Workout's total distance
     */
    @DatabaseField(columnName = "distance")
    private float distance = 0;

    /**
     * Workout's duration
     */
    @DatabaseField(columnName = "duration")
    private long duration;
    /**
     * Max speed
     */
    @DatabaseField(columnName = "maxSpeed")
    private float maxSpeed = 0;

    /**
     * Maximum altitude
     */
    @DatabaseField(columnName = "maxAltitude")
    private double maxAltitude = 0;

    /**
     * Minimum altitude; Integer.MIN_VALUE marks a missing value (same for the ascent and descent fields)
     */
    @DatabaseField(columnName = "minAltitude")
    private double minAltitude = Integer.MIN_VALUE;

    /**
     * Total ascent
     */
    @DatabaseField(columnName = "totalAscent")
    private double totalAscent = Integer.MIN_VALUE;

    /**
     * Total descent
     */
    @DatabaseField(columnName = "totalDescent")
    private double totalDescent = Integer.MIN_VALUE;

    /**
     * Max ascent
     */
    @DatabaseField(columnName = "maxAscent")
    private double maxAscent = Integer.MIN_VALUE;

    /**
     * Max descent
     */
    @DatabaseField(columnName = "maxDescent")
    private double maxDescent = Integer.MIN_VALUE;

    /**
     * Total time when person was really moving
     */
    @DatabaseField(columnName = "movingTime")
    private long movingTime;

    /**
     * Calories burned during workout
     */
    @DatabaseField(columnName = "calories")
    private float calories = 0;

    /**
     * Average heart rate; zero or below counts as absent in hasHeartRateAverage.
     */
    @DatabaseField(columnName = "heart_rate_avg")
    private int heartRateAvg;

    @DatabaseField(columnName = "heart_rate_max")
    private int heartRateMax;

    /**
     * How much steps were done during workout
     */
    @DatabaseField(columnName = "steps")
    private int steps = 0;

    /**
     * Workout's description
     */
    @DatabaseField(columnName = "description")
    private String description;

    @DatabaseField(columnName = "activityType")
    private ActivityType activityType;

    @DatabaseField(columnName = "workout_type")
    private WorkoutType workoutType;

    /**
     * Bit set of workout markers, read and written through isFlagEnabled and setFlag; bits 2 and 4
     * are assigned below.
     */
    @DatabaseField(columnName = "flag")
    private int mFlag;

    public WorkoutSummaryDb() {
    }

    /**
     * Copies each persisted field declared here into an object made by the no-argument
     * constructor. Nothing is passed to the superclass, so no superclass state such as the id
     * comes from the source, unlike the copy constructor below. Description and the type fields
     * are shared references, not copies.
     */
    public static WorkoutSummaryDb cloneWithoutId(WorkoutSummaryDb source) {
        WorkoutSummaryDb clone = new WorkoutSummaryDb();
        clone.time          = source.time;
        clone.endTime       = source.endTime;
        clone.distance          = source.distance;
        clone.duration          = source.duration;
        clone.maxSpeed          = source.maxSpeed;
        clone.maxAltitude       = source.maxAltitude;
        clone.minAltitude       = source.minAltitude;
        clone.totalAscent       = source.totalAscent;
        clone.totalDescent      = source.totalDescent;
        clone.maxAscent         = source.maxAscent;
        clone.maxDescent        = source.maxDescent;
        clone.movingTime        = source.movingTime;
        clone.calories          = source.calories;
        clone.steps             = source.steps;
        clone.description       = source.description;
        clone.activityType      = source.activityType;
        clone.workoutType      = source.workoutType;
        clone.heartRateAvg = source.heartRateAvg;
        clone.heartRateMax = source.heartRateMax;
        clone.mFlag = source.mFlag;

        return clone;
    }

    /**
     * Adds to the running total rather than replacing it, e.g. 1200 m then 350 m gives 1550 m;
     * setDistance overwrites instead.
     */
    public void addDistance(float distance) {
        this.distance  = this.distance + distance;
    }

    @Override
    public long getDurationMillis()
    {
        return duration;
    }

    /**
     * Returns the start time written by setStartTime and stored in the time column.
     */
    @Override
    public long getDate() {
        return this.time;
    }

    @Override
    public float getDistanceMeters()
    {
        return distance;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    /**
     * @return workout maximum speed
     */
    public float getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * @return maximum altitude
     */
    public double getAltitudeMax() {
        return maxAltitude;
    }

    /**
     * @return minimum altitude
     */
    public double getAltitudeMin() {
        return minAltitude;
    }

    public double getTotalAscent() {
        return totalAscent;
    }

    public double getTotalDescent() {
        return totalDescent;
    }

    public double getMaxAscent() {
        return maxAscent;
    }

    public double getMaxDescent() {
        return maxDescent;
    }

    public float getCalories() {
        return calories;
    }

    public int getSteps() {
        return steps;
    }

    /**
     * The note lives in the description column, which setNote writes.
     */
    public String getNote() {
        return description;
    }

    public long getMovingTimeMillis() {
        return movingTime;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Writes the same duration field as setDuration; the two calls are interchangeable.
     */
    public void setTotalDuration(long duration) {
        this.duration = duration;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMaxAltitude(double maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public void setMinAltitude(double minAltitude) {
        this.minAltitude = minAltitude;
    }

    public void setTotalAscent(double totalAscent) {
        this.totalAscent = totalAscent;
    }

    public void setTotalDescent(double totalDescent) {
        this.totalDescent = totalDescent;
    }

    public void setMaxAscent(double maxAscent) {
        this.maxAscent = maxAscent;
    }

    public void setMaxDescent(double maxDescent) {
        this.maxDescent = maxDescent;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setNote(String description) {
        this.description = description;
    }

    public void setMovingTime(long movingTime) {
        this.movingTime = movingTime;
    }

    public void setWorkoutType(WorkoutType workoutType) {
        this.workoutType = workoutType;
    }

    public WorkoutType getWorkoutType() {
        return workoutType;
    }

    public void setStartTime(long time) {
        this.time = time;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Two summaries count as the same content when start time, duration and activity type match;
     * distance, calories, flags and every other field are ignored. For example, two rows with
     * equal times and type but different distances compare equal. A different runtime class,
     * including a subclass, never matches.
     */
    @Override
    public boolean equalsContent(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WorkoutSummaryDb workoutEntry = (WorkoutSummaryDb) o;

        if (time != workoutEntry.time) return false;
        if (duration != workoutEntry.duration) return false;
        if (activityType != workoutEntry.activityType) return false;

        return true;
    }

    /**
     * Starts a summary with only the activity and workout types taken from the parameters; every
     * metric keeps its field default, so the sentinel-valued fields report absent.
     */
    public WorkoutSummaryDb(WorkoutParams params) {
        this();
        this.activityType = params.activityType;
        this.workoutType = params.workoutType;
    }

    /**
     * Hands the original to the superclass first, so any state the superclass copies carries over,
     * then copies each field declared here.
     */
    public WorkoutSummaryDb(WorkoutSummaryDb original) {
        super(original);
        time             = original.time;
        endTime          = original.endTime;
        distance         = original.distance;
        duration         = original.duration;
        maxSpeed         = original.maxSpeed;
        maxAltitude      = original.maxAltitude;
        minAltitude      = original.minAltitude;
        totalAscent      = original.totalAscent;
        totalDescent     = original.totalDescent;
        maxAscent        = original.maxAscent;
        maxDescent       = original.maxDescent;
        movingTime       = original.movingTime;
        calories         = original.calories;
        steps            = original.steps;
        description      = original.description;
        activityType     = original.activityType;
        workoutType      = original.workoutType;
        heartRateAvg = original.heartRateAvg;
        heartRateMax = original.heartRateMax;
        mFlag = original.mFlag;
    }

    /**
     * True only when every bit of mask is set: with mFlag 4, mask 4 gives true and mask 6 gives
     * false; a mask of 0 is always true.
     */
    public boolean isFlagEnabled(int mask) {
        return (mFlag & mask) == mask;
    }

    /**
     * Sets or clears only the bits in mask and leaves the others; e.g. with mFlag 6,
     * setFlag(false, 2) leaves 4.
     */
    public void setFlag(boolean value, int mask) {
        if(value) {
            mFlag |= mask;
        } else {
            mFlag &= ~mask;
        }
    }

    public int getFlag() {
        return mFlag;
    }

    // Flag bit 4 marks an imported workout, bit 2 a manual entry
    public boolean isImported() {
        return isFlagEnabled(4);
    }

    public boolean isManualEntry() {
        return isFlagEnabled(2);
    }

    public void setImported(boolean value) {
        setFlag(value, 4);
    }

    public void setManualEntry(boolean value) {
        setFlag(value, 2);
    }

    public void setHeartRateAverage(int value) {
        heartRateAvg = value;
    }

    public int getHeartRateAverage() {
        return heartRateAvg;
    }

    public void setHeartRateMax(int value) {
        heartRateMax = value;
    }

    public int getHeartRateMax() {
        return heartRateMax;
    }

    /**
     * The int sentinel is widened to -2147483648.0 for the comparison with the double field, so a
     * stored value equal to that number also reads as missing; the other sentinel checks below
     * behave the same.
     */
    public boolean hasTotalAscent() {
        return totalAscent != Integer.MIN_VALUE;
    }

    public boolean hasMaxAscent() {
        return maxAscent != Integer.MIN_VALUE;
    }

    public boolean hasTotalDescent() {
        return totalDescent != Integer.MIN_VALUE;
    }

    public boolean hasMaxDescent() {
        return maxDescent != Integer.MIN_VALUE;
    }

    public boolean hasHeartRateAverage() {
        return heartRateAvg > 0;
    }

    /**
     * maxAltitude defaults to 0 rather than the sentinel, so only the minimum has a presence
     * check.
     */
    public boolean hasAltitudeMin() {
        return minAltitude != Integer.MIN_VALUE;
    }

    /**
     * Moving time counts only when positive and different from the total duration. For example,
     * with a duration of 3600000, a moving time of 0 or 3600000 gives false, while 3000000 gives
     * true.
     */
    public boolean hasMovingTime() {
        return movingTime > 0 && movingTime != duration;
    }

    public boolean hasSteps() {
        return steps > 0;
    }

    /**
     * Short debug form with the superclass id, the start time rendered through java.util.Date as
     * epoch milliseconds, the activity type and the distance; the label reads WorkoutDb.
     */
    @Override
    public String toString() {
        return "WorkoutDb{" +
                 "id="+id+
                ", date="+new Date(time)+
                ", activityType="+activityType+
                ", distance="+distance + '}';
    }
}
