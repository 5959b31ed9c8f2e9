package app.schedule.format;

import app.data.tasks.StatisticsActionFactory;

import java.util.Date;

/**
 * Splits a date into its day (local midnight) and the time of day in milliseconds.
 */
public class DateUtils
{
    public static Date dayStart(Date date)
    {
        return StatisticsActionFactory.startOfDay(date);
    }

    public static int offsetMillis(Date date)
    {
        return (int) (date.getTime() - dayStart(date).getTime());
    }
}
