/*
 * One calendar day of a schedule: it holds its date, its owning schedule and an ordered list of
 * tasks, which iteration walks. Equality and hash code come from the date alone.
 */
package app.schedule.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ScheduleDay<T extends ScheduleTask> implements Iterable<T>, Serializable
{
    public ArrayList<T> tasks;

    public Schedule schedule;
    public Date      date;
    public ScheduleDay(Schedule schedule, Date date)
    {
        tasks = new ArrayList<T>();

        this.schedule = schedule;
        this.date     = date;
    }
    /**
     * Moves the task here. A task whose day is unequal to this one leaves its old day's list and
     * is appended here; a task already on an equal day is left where it is.
     */
    public void addTask(T task)
    {
        if(!equals(task.day))
        {
            if(task.day!=null)
                task.day.tasks.remove(task);

            task.day = this;
            tasks.add(task);
        }
    }
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (o == null || ScheduleDay.class != o.getClass())
            return false;

        ScheduleDay that = (ScheduleDay) o;
        return !(date != null ? !date.equals(that.date) : that.date != null);
    }

    @Override
    public int hashCode()
    {
        return date != null ? date.hashCode() : 0;
    }

    @Override
    public Iterator<T> iterator()
    {
        return tasks.iterator();
    }

    @Override
    public String toString()
    {
        return "ScheduleDay{" +
               "date=" + date +
               ", tasks=" + tasks +
               '}';
    }
}
