/*
 * Stores one dated, named slot of a schedule, with a start in epoch milliseconds and a length that
 * defaults to one hour, and links it to its parent ScheduleDb row. Activity type, workout type and
 * goals are not stored per entry but read through the parent, so those getters need the schedule
 * to be set first, as ScheduleDb.addScheduleEntry does.
 */
package com.drabedex.sportstracker.data.schedule;

import app.database.AnnotatedFieldConfig;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutType;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.data.workout.GoalDefinitionDb;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = ScheduleEntryDb.TABLE_NAME)
public class ScheduleEntryDb extends DatabaseObject
{
    public static final String TABLE_NAME = "scheduleEntries";

    public static final AnnotatedFieldConfig<ScheduleEntryDb> CREATOR = new AnnotatedFieldConfig<>(ScheduleEntryDb.class);

    @DatabaseField(columnName = "date")
    public long date;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "duration")
    public int duration = 60 * 60 * 1000; //1 h

    @DatabaseField(columnName = "schedule", foreign = true, foreignAutoRefresh = true)
    public ScheduleDb schedule;

    public ScheduleEntryDb()
    {
    }

    public ScheduleEntryDb(Date date, String name)
    {
        this.date = date.getTime();
        this.name = name;
    }

    /**
     * Endpoints are inclusive. With this entry at 10:00–11:00, another at 11:00–12:00 meets the
     * third test, because its start lies in 10:00..11:00, so it counts as a conflict. The first
     * test catches the other entry covering this one, and the third also catches it lying inside
     * this one.
     */
    public boolean checkDateConflict(ScheduleEntryDb entry)
    {
        long thisStart = getStartTime();
        long thisEnd = getEndTime();

        long thatStart = entry.getStartTime();
        long thatEnd = entry.getEndTime();

        return (thatStart <= thisStart && thatEnd >= thisEnd) ||
                (thatEnd >= thisStart && thatEnd <= thisEnd) ||
                (thatStart >= thisStart && thatStart <= thisEnd);
    }

    public ActivityType getActivityType()
    {
        // Throws NullPointerException if no schedule has been set.
        return schedule.getActivityType();
    }

    public Date getDate()
    {
        return new Date(date);
    }

    public int getDuration()
    {
        return duration;
    }

    public long getEndTime()
    {
        return date + duration;
    }

    public Collection<GoalDefinitionDb> getGoals()
    {
        return schedule.getGoals();
    }

    public String getName()
    {
        return name;
    }

    public ScheduleDb getSchedule()
    {
        return schedule;
    }

    public long getStartTime()
    {
        return date;
    }

    public WorkoutType getWorkoutType()
    {
        return schedule.getWorkoutType();
    }

    public void removeFromParent()
    {
        // Removes the entry from the parent's collection only; the entry's own schedule reference
        // stays set.
        schedule.scheduleEntries.remove(this);
    }

    public void setDate(Date date)
    {
        this.date = date.getTime();
    }

    public void setSchedule(ScheduleDb schedule)
    {
        this.schedule = schedule;
    }

    @Override
    public String toString()
    {
        return "ScheduleEntryDb{" +
                "id=" + id +
                ", date=" + new Date(date) +
                ", name='" + name + "'" +
                ", duration=" + duration +
                ", schedule=" + schedule +
                '}';
    }
}
