/*
 * Stores one goal as a mode, a target value and an endWorkoutAfterComplete flag. Foreign columns
 * can link it to a workout, to a schedule, or to both. ScheduleDb attaches goals to itself with
 * setSchedule, and setWorkout plays the same role for a workout.
 */
package com.drabedex.sportstracker.data.workout;

import app.database.AnnotatedFieldConfig;
import app.workout.data.GoalMode;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = GoalDefinitionDb.TABLE_NAME)
public class GoalDefinitionDb extends DatabaseObject
{
    public static final String TABLE_NAME = "goals";

    public static final AnnotatedFieldConfig<GoalDefinitionDb> CREATOR = new AnnotatedFieldConfig<>(GoalDefinitionDb.class);

    @DatabaseField(columnName = "goal_type")
    public GoalMode goalType;

    @DatabaseField(columnName = "goal_value")
    public double goalValue;

    @DatabaseField(columnName = "endWorkoutAfterComplete")
    public boolean endWorkoutAfterComplete;

    /**
     * With foreignAutoRefresh, ORMLite loads the referenced row's fields when the goal is read,
     * not only its id.
     */
    @DatabaseField(columnName = "workout", foreign = true, foreignAutoRefresh = true)
    public WorkoutDb workout;

    @DatabaseField(columnName = "schedule", foreign = true, foreignAutoRefresh = true)
    public ScheduleDb schedule;

    public GoalDefinitionDb()
    {
    }

    /**
     * Copies mode, value and flag only. The copy has no workout or schedule and does not take the
     * source's id, so it can be attached to another parent.
     */
    public GoalDefinitionDb(GoalDefinitionDb def)
    {
        goalType = def.getGoalType();
        goalValue = def.getGoalValue();
        endWorkoutAfterComplete = def.isEndWorkoutAfterComplete();
    }

    public GoalDefinitionDb(GoalMode goalType, double goalValue, boolean endWorkoutAfterComplete)
    {
        this.goalType = goalType;
        this.goalValue = goalValue;
        this.endWorkoutAfterComplete = endWorkoutAfterComplete;
    }

    public GoalMode getGoalType()
    {
        return goalType;
    }

    public double getGoalValue()
    {
        return goalValue;
    }

    public WorkoutDb getWorkout()
    {
        return workout;
    }

    public boolean isEndWorkoutAfterComplete()
    {
        return endWorkoutAfterComplete;
    }

    public void setEndWorkoutAfterComplete(boolean endWorkoutAfterComplete)
    {
        this.endWorkoutAfterComplete = endWorkoutAfterComplete;
    }

    public void setGoalValue(double goalValue)
    {
        this.goalValue = goalValue;
    }

    public void setSchedule(ScheduleDb schedule)
    {
        this.schedule = schedule;
    }

    public void setWorkout(WorkoutDb workout)
    {
        this.workout = workout;
    }
}
