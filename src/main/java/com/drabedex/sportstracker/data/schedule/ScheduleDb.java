package com.drabedex.sportstracker.data.schedule;

import app.database.AnnotatedFieldConfig;
import app.database.DatabaseHelper;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutType;

import com.drabedex.database.DatabaseObject;
import com.drabedex.database.EmptyForeignCollection;
import com.drabedex.sportstracker.data.workout.GoalDefinitionDb;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = ScheduleDb.TABLE_NAME)
public class ScheduleDb extends DatabaseObject
{
    public static final String TABLE_NAME = "schedules";

    public static final AnnotatedFieldConfig<ScheduleDb> CREATOR = new AnnotatedFieldConfig<>(ScheduleDb.class);

    @DatabaseField(columnName = "activityType")
    public ActivityType activityType;

    @DatabaseField(columnName = "workout_type")
    public WorkoutType workoutType;

    /**
     * Eager, so entries load with the schedule, ordered by their date column.
     */
    @ForeignCollectionField(eager = true, columnName = "scheduleEntries", orderColumnName = "date")
    public ForeignCollection<ScheduleEntryDb> scheduleEntries;

    @ForeignCollectionField(eager = true, columnName = "goals")
    public ForeignCollection<GoalDefinitionDb> goals;

    public ScheduleDb()
    {
        // The empty collections let entries and goals be added to a schedule built in code rather
        // than read from the database; they stay in memory until the create action stores them
        // (a DAO's collection would insert each one at once, before its schedule exists). A
        // schedule read from the database gets the DAO's collections instead.
        scheduleEntries = new EmptyForeignCollection<>();
        goals = new EmptyForeignCollection<>();
    }

    public ScheduleDb(WorkoutParams params)
    {
        this();
        this.activityType = params.getActivityType();
        this.workoutType = params.getWorkoutType();

        // Each goal from params is relinked to this schedule, so the caller's goal objects change
        // too.
        for (GoalDefinitionDb goal : params.getGoals())
        {
            // The back-link is set before add so the goal carries this schedule when the
            // collection takes it.
            goal.setSchedule(this);
            goals.add(goal);
        }
    }

    public void addScheduleEntry(ScheduleEntryDb entry)
    {
        entry.setSchedule(this);
        scheduleEntries.add(entry);
    }

    public ActivityType getActivityType()
    {
        return activityType;
    }

    public Collection<GoalDefinitionDb> getGoals()
    {
        return goals;
    }

    public Collection<ScheduleEntryDb> getScheduleEntries()
    {
        return scheduleEntries;
    }

    public WorkoutType getWorkoutType()
    {
        return workoutType;
    }

    @Override
    public String toString()
    {
        return "ScheduleDb{" +
                "activityType=" + activityType +
                ", workoutType=" + workoutType +
                ", id=" + id +
                '}';
    }
}
