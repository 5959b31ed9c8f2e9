package app.schedule.format;

import java.util.Calendar;
import java.util.Date;

/**
 * Splits a date into its day (local midnight) and the time of day in milliseconds.
 */
public class DateUtils
{
    public static Date dayStart(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static int offsetMillis(Date date)
    {
        return (int) (date.getTime() - dayStart(date).getTime());
    }
}
