/*
 * A schedulable item with text, colour, duration, an optional tag and the day it sits on. Its time
 * within that day is held as a millisecond offset.
 */
package app.schedule.model;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ScheduleTask implements Serializable
{
    public int     duration;
    public String  text;
    public int     color;
    public Object  tag;
    
    public ScheduleDay day;
    
    public int offsetMillis;

    public ScheduleTask(String text, int durationMin, int color)
    {
        this.color=Color.RED;
        this.text = text;
        this.duration       = durationMin;
        this.color = color;
    }

    /**
     * Rebuilds the time from the day's date, with hours, minutes and seconds zeroed, plus
     * offsetMillis; an offset of 5,400,000 gives 01:30 of that day. The task must already be on a
     * day.
     */
    public Date getDate()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day.date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.MILLISECOND, offsetMillis);
        
        return calendar.getTime();
    }

    @Override
    public String toString()
    {
        return "ScheduleTask{" +
               "date=" + getDate().toString() +
               ", text='" + text + '\'' +
               '}';
    }
}
