/*
 * Produces the dates of an every-N-days schedule as an Iterable. The constructor fixes the first
 * date at the given hour and minute with zero seconds. Each iterator then walks forward from it by
 * whole days until the position passes the end date. Every call to iterator() starts a new walk
 * from the same start, so the object can be looped over more than once.
 */
package app.repeat.dialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Iterate trough dates,
 * starting from start date,
 * jumping by given daysStep,
 * until it is less or equal to end date.
 * usage:
 * for(Date d: new DailyDates(hour, minute, startDate, endDate, daysStep))
 * {
 *  // .... do stuff
 * }
 */
public class DailyDates implements Iterable<Date>
{
    public Date startDate;
    public Date endDate;
    public int dayStep;

    public DailyDates(int hour, int minut, Date startDate, Date endDate, int dayStep)
    {
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        // Only the time of day is replaced and the calendar day of startDate is kept, e.g. any
        // moment on a day with hour 7 and minute 30 becomes 07:30:00.000 that day.
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minut);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        this.startDate = start.getTime();
        this.endDate = endDate;
        this.dayStep = dayStep;
    }

    @Override
    public Iterator<Date> iterator()
    {
        return new DailyIterator(startDate, endDate, dayStep);
    }

    public class DailyIterator implements Iterator
    {
        public Date startDate;
        public Date endDate;
        public int dayStep;
        public final Calendar calendar;

        public DailyIterator(Date startDate, Date endDate, int dayStep)
        {
            this.startDate = startDate;
            this.endDate = endDate;
            this.dayStep = dayStep;

            calendar = Calendar.getInstance();
            calendar.setTime(this.startDate);
        }

        @Override
        public boolean hasNext()
        {
            long time = calendar.getTimeInMillis();
            // The bound is inclusive, so a date equal to endDate is still returned. dayStep must
            // be positive, or the position never passes endDate.
            return time <= endDate.getTime();
        }

        @Override
        public Object next()
        {
            Date d = calendar.getTime();
            // Returns the position before moving. Adding days keeps the wall-clock hour across
            // daylight-saving changes. Example: start Monday 09:00, step 2, end Friday
            // 23:59:59.999 yields Monday, Wednesday and Friday at 09:00.
            calendar.add(Calendar.DAY_OF_MONTH, dayStep);
            return d;
        }

        @Override
        public void remove()
        {
        }
    }
}
