package app.schedule.model;

import androidx.collection.LongSparseArray;

import app.schedule.format.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class Schedule<T extends ScheduleTask> implements Serializable
{
    public HashSet<T> scheduledTasks;
    public HashSet<T> unscheduledTasks;

    public Date startDate;
    public Date endDate;

    public LongSparseArray<ScheduleDay<T>> days;

    public transient DayChangeListener<T> dayChangeListener;
    public transient ScheduleListener scheduleListener;
    
    public Schedule()
    {
        days = new LongSparseArray<ScheduleDay<T>>();
        scheduledTasks   = new HashSet<T>();
        unscheduledTasks = new HashSet<T>();
    }

    public void unscheduleTask(T task)
    {
        task.day.tasks.remove(task);
        unscheduledTasks.add(task);
        scheduledTasks.remove(task);

        if(dayChangeListener!=null)
            dayChangeListener.enableSaveMenu();
        if(scheduleListener!=null)
            scheduleListener.onTaskChanged(task);
    }
    public List<T> getUnscheduledTasks()
    {
        List<T> unscheduledTasks = new ArrayList<T>();

        for(T task : this.unscheduledTasks)
            unscheduledTasks.add(task);

        return unscheduledTasks;
    }
    /**
     * Schedules task for certain date.
     *
     * @param date date and time of the task
     * @param  t   task to be scheduled
     * @return     if date is out of schedule's bounds than false is returned, otherwise true is returned.
     */
    public boolean scheduleTask(Date date, T t)
    {
        ScheduleDay<T> day = getDay(DateUtils.dayStart(date), true);

        if(day!=null)
        {
            t.offsetMillis = DateUtils.offsetMillis(date);
            day.addTask(t);

            return true;
        }
        else
        {
            return false;
        }
    }
    

    public void scheduleTaskOn(T t, Date date)
    {
        int offset = DateUtils.offsetMillis(date);

        getDay(DateUtils.dayStart(date), true).addTask(t);
        t.offsetMillis = offset;

        scheduledTasks.add(t);

        markScheduled(t);
    }
    
    public void markScheduled(T t)
    {
        if(dayChangeListener!=null)
        {
        	dayChangeListener.saveEntryDate(t);
        }

        scheduledTasks.add(t);
        unscheduledTasks.remove(t);

        if(scheduleListener!=null)
        	scheduleListener.onTaskChanged(t);
    }
    
    /**
     * Returns ScheduleDay for specific date.
     * getDay can only get days that are in bounds of this schedule.
     * @param date   date of the day
     * @param create if true, than day will be created if didn't exist yet, if false only existing days are returned
     * @return the day, or null if date is out of bounds or the day doesn't exist
     */
    public synchronized ScheduleDay<T> getDay(Date date, boolean create)
    {   
        if(startDate!=null && date.compareTo(startDate)<0)
            return null;
                    
        if(endDate!=null && date.compareTo(endDate)>0)
            return null;        

        long dayDate   = date.getTime();
        ScheduleDay<T> day = days.get(dayDate);
        
        if(day==null && create)
        {
            day = new ScheduleDay<T>(this, date);
            days.put(dayDate, day);
        }
        
        return day;
    }

    public interface DayChangeListener<T extends ScheduleTask>
    {
        void enableSaveMenu();

        void saveEntryDate(T task);
    }

    public interface ScheduleListener
    {
        void onTaskChanged(ScheduleTask task);
    }
}
