package lib.ui.calendar.week;

import app.schedule.model.ScheduleDay;

import lib.ui.calendar.week.view.DayContainer;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One layout pass of the week view: the laid out days (with a buffer day on each side) and the
 * mapping of a time of day to a y position.
 */
public class WeekLayout
{
    public final float    totalHeight;
    public final float    hourHeight;
    public final float    dayWidth;
    public final Calendar startDate;
    public final int      dayCount;

    public final ArrayList<ScheduleDay> days = new ArrayList<>();
    public boolean      hasPrevious    = true;
    public boolean      hasNext        = true;
    public int          firstDayOffset = 1;
    public DayContainer dayContainer;

    public WeekLayout(float totalHeight, float dayWidth, Calendar startDate, int dayCount)
    {
        this.totalHeight = totalHeight;
        this.hourHeight = totalHeight / 24.0F;
        this.dayWidth = dayWidth;
        this.startDate = startDate;
        this.dayCount = dayCount;
    }

    /**
     * @param millis time of day in milliseconds
     */
    public int getY(int millis)
    {
        return (int) (millis * (double) hourHeight / 3600000.0);
    }
}
