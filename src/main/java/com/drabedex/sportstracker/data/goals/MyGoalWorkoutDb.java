/*
 * A stored copy of one workout's date, distance, duration and calories, linked to the goal it
 * counts toward. The copy constructor snapshots a WorkoutSummaryDb's values, so later edits to
 * that summary are not reflected here. MyGoalDb sets the goal link when a workout is added or the
 * list is replaced, and it reads getDate to place each workout in a period.
 */
package com.drabedex.sportstracker.data.goals;

import com.drabedex.database.DatabaseCreator;
import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.data.workout.WorkoutSummaryDb;
import com.drabedex.sportstracker.data.workout.WorkoutMetrics;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import dateformat.DateFormatter;

@DatabaseTable(tableName = MyGoalWorkoutDb.TABLE_NAME)
public class MyGoalWorkoutDb extends DatabaseObject implements WorkoutMetrics {
    public static final String TABLE_NAME = "my_goals_workout";
    public static final DatabaseCreator CREATOR = new DatabaseCreator(MyGoalWorkoutDb.class);
    @DatabaseField(columnName = "distance")
    private float distance = 0;
    @DatabaseField(columnName = "duration")
    private long duration;
    @DatabaseField(columnName = "calories")
    private float calories = 0;
    /**
     * MyGoalDb orders its workout collection by this time column. It also uses the value to pick a
     * period and as its lookup key.
     */
    @DatabaseField(columnName = "time")
    private long date;
    /**
     * Stored as a foreign key. With auto refresh, the goal's fields are loaded when this row is
     * read.
     */
    @DatabaseField(columnName = "goal", foreign = true, foreignAutoRefresh = true)
    private MyGoalDb goal;

    public MyGoalWorkoutDb(WorkoutSummaryDb workoutSummaryDb) {
        date = workoutSummaryDb.getDate();
        distance = workoutSummaryDb.getDistanceMeters();
        duration = workoutSummaryDb.getDurationMillis();
        calories = workoutSummaryDb.getCalories();
    }

    /**
     * ORMLite needs a no-arg constructor to build the rows it reads.
     */
    public MyGoalWorkoutDb() {
    }

    public float getCalories() {
        return calories;
    }

    @Override
    public long getDate() {
        return date;
    }

    @Override
    public float getDistanceMeters() {
        return distance;
    }

    @Override
    public long getDurationMillis() {
        return duration;
    }

    public MyGoalDb getGoal() {
        return goal;
    }

    public void setGoal(MyGoalDb myGoalDb) {
        goal = myGoalDb;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MyGoalWorkoutDb{date=");
        builder.append(DateFormatter.format(date));
        builder.append(", distance=");
        builder.append(distance);
        builder.append(", duration=");
        builder.append(duration);
        builder.append(", calories=");
        builder.append(calories);
        builder.append('}');
        return builder.toString();
    }
}
