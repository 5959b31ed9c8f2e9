/*
 * Produces the dates of a weekly schedule as an Iterable. Starting from the start date at the
 * given hour and minute, it visits only the weekdays marked true until a date passes the end date.
 * weekDays is indexed by the Calendar day-of-week constants 1 to 7, so it needs at least eight
 * entries, and at least one of indices 1 to 7 must be true. Each iterator() call starts a new
 * walk.
 */
package app.repeat.dialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Iterate trough dates, starting from startDate until endDate, jumping to
 * selected weekDays.
 * Example: <br/>
 * <code>
 * for(Date d: new WeekDayDates(hour, minute, startDate, endDate, weekDays))
 * {
 *  // .... do stuff
 * }
 * <code/>
 */
public class WeekDayDates implements Iterable<Date>
{
    public Date    startDate;
    public Date    endDate;
    public boolean weekDays[];
    private final int hour;
    private final int minut;

    /**
     * @param weekDays true values means that the date is valid
     */
    public WeekDayDates(int hour, int minut, Date startDate, Date endDate, boolean weekDays[])
    {
        this.startDate = startDate;
        this.endDate = endDate;
        this.weekDays = weekDays;
        this.hour = hour;
        this.minut = minut;
    }

    @Override
    public Iterator<Date> iterator()
    {
        return new WeekDayIterator();
    }

    public class WeekDayIterator implements Iterator<Date>
    {
        public final Calendar calendar;

        public WeekDayIterator()
        {
            calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minut);

            // If the start's own weekday is not selected, one next() call moves to the first
            // selected day, and its returned date is dropped.
            int curWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
            if (!weekDays[curWeekDay])
            {
                next();
            }
        }

        @Override
        public boolean hasNext()
        {
            long time = calendar.getTimeInMillis();
            // The bound is inclusive, as in DailyDates.
            return time <= endDate.getTime();
        }

        @Override
        public Date next()
        {
            // Returns the position before moving, so the first selected day is the first value.
            Date d1 = calendar.getTime();
            int curWeekDay = calendar.get(Calendar.DAY_OF_WEEK);

            // Searches forward from the current weekday, wrapping from 7 back to 1, for the next
            // selected day. Example with Monday and Friday selected: from Wednesday (4) it finds 6
            // and adds 2 days. From Friday (6) it wraps to Monday (2) and adds 7 - 6 + 2 = 3 days.
            int j = curWeekDay;
            do
            {
                j++;
                if (j > 7) j = 1;
            }
            while (!weekDays[j]);

            if (j > curWeekDay)
            {
                calendar.add(Calendar.DATE, j - curWeekDay);
            }
            else
            {
                // A j not after the current day means the search wrapped. If the current day is
                // the only one selected, j equals it and the move is a full 7 days.
                calendar.add(Calendar.DATE, 7 - curWeekDay + j);
            }

            return d1;
        }

        @Override
        public void remove()
        {
        }
    }
}
