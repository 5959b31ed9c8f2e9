/*
 * Stores the outcome of one workout goal as a database row: the goal's mode and target, the
 * distance and duration achieved, the owning workout, and the locations where the goal began and
 * ended. A result is created from a goal definition, which supplies only the mode and target, and
 * the setters then fill in progress. The derived getters read the mode to pick the measure that
 * counts: TIME compares durationMillis with the target, and any other mode compares distanceMeters
 * with it.
 */
package com.drabedex.sportstracker.data.workout;

import app.database.AnnotatedFieldConfig;
import app.workout.data.GoalMode;

import com.drabedex.database.DatabaseObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = WorkoutGoalResultDb.TABLE_NAME)
public class WorkoutGoalResultDb extends DatabaseObject {
    public static final String TABLE_NAME = "goalResults";
    public static final AnnotatedFieldConfig<WorkoutGoalResultDb> CREATOR = new AnnotatedFieldConfig<>(WorkoutGoalResultDb.class);

    @DatabaseField(columnName = "goal_type")
    public GoalMode goalType;

    /**
     * The target is in the unit of the mode: milliseconds for TIME, where it is cast to long and
     * compared with durationMillis, and meters otherwise.
     */
    @DatabaseField(columnName = "goal_value")
    public double goalValue;

    @DatabaseField(columnName = "distance")
    public double distanceMeters;

    @DatabaseField(columnName = "duration")
    public long durationMillis;

    @DatabaseField(columnName = "workout", foreign = true, foreignAutoRefresh = true)
    public WorkoutDb workout;

    @DatabaseField(columnName = "start_location", foreign = true, foreignAutoRefresh = true)
    public WorkoutLocationDb startLocation;

    @DatabaseField(columnName = "end_location", foreign = true, foreignAutoRefresh = true)
    public WorkoutLocationDb endLocation;

    public WorkoutGoalResultDb() {
        super();
    }

    public double getDistanceMeters() {
        return distanceMeters;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public WorkoutLocationDb getEndLocation() {
        return endLocation;
    }

    public GoalMode getGoalType() {
        return goalType;
    }

    public double getGoalValue() {
        return goalValue;
    }

    /**
     * Returns progress as a percentage clamped to 0–100. A TIME goal of 1,800,000 ms with 900,000
     * ms done gives 50. A distance goal of 5000 m with 6000 m covered gives 120, which is clamped
     * to 100.
     */
    public float getPercentComplete() {
        float percent;

        if (GoalMode.TIME.equals(goalType)) {
            long goalTime = ((long) goalValue);
            percent = 100 * ((float) durationMillis / goalTime);
        } else {
            percent = (float) (100 * (distanceMeters / goalValue));
        }

        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        return percent;
    }

    /**
     * Returns the meters still to go, or 0 when the goal is met or its mode is not DISTANCE. A
     * 5000 m target with 3200 m covered returns 1800.
     */
    public double getRemainingDistance() {
        if (goalType == GoalMode.DISTANCE) {
            double remainingDistance = goalValue - distanceMeters;

            if (remainingDistance > 0) {
                return remainingDistance;
            }
        }

        return 0;
    }

    /**
     * Applies the same rule to TIME goals in milliseconds: it returns 0 once the duration reaches
     * the target, or when the mode is not TIME.
     */
    public long getRemainingDuration() {
        if (goalType == GoalMode.TIME) {
            long remainingDuration = ((long) goalValue) - durationMillis;

            if (remainingDuration > 0) {
                return remainingDuration;
            }
        }

        return 0L;
    }

    public WorkoutLocationDb getStartLocation() {
        return startLocation;
    }

    public WorkoutDb getWorkout() {
        return workout;
    }

    /**
     * Completion is judged on the raw values, not on the clamped percentage, and any mode other
     * than TIME is judged by distance.
     */
    public boolean isComplete() {
        if (GoalMode.TIME.equals(goalType)) {
            return durationMillis >= goalValue;
        } else {
            return distanceMeters >= goalValue;
        }
    }

    public void setDistanceMeters(double distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setEndLocation(WorkoutLocationDb endLocation) {
        this.endLocation = endLocation;
    }

    public void setStartLocation(WorkoutLocationDb startLocation) {
        this.startLocation = startLocation;
    }

    public void setWorkout(WorkoutDb workout) {
        this.workout = workout;
    }

    /**
     * Copies every column and reference; the referenced workout and location objects are shared
     * with the source, not duplicated.
     */
    public WorkoutGoalResultDb(WorkoutGoalResultDb another) {
        super(another);

        goalType = another.goalType;
        goalValue = another.goalValue;
        distanceMeters = another.distanceMeters;
        durationMillis = another.durationMillis;

        workout = another.workout;
        startLocation = another.startLocation;
        endLocation = another.endLocation;
    }

    /**
     * Starts a result with zero distance and duration; only the mode and target come from the
     * definition.
     */
    public WorkoutGoalResultDb(GoalDefinitionDb goalDefinitionDb) {
        super();

        goalType = goalDefinitionDb.getGoalType();
        goalValue = goalDefinitionDb.getGoalValue();
    }
}
