/*
 * Names time windows that end at the current moment; getStartDate turns a window into its starting
 * time.
 */
package app.workout.period;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public enum Period implements Serializable
{
    DAY,
    WEEK,
    MONTH,
    QUARTER,
    HALF_YEAR,
    YEAR,
    ALL;

    /**
     * Steps back from now with Calendar.add, keeping the time of day. A month step clamps the day,
     * so MONTH taken on the 31st lands on the last day of a shorter previous month. ALL returns
     * null, and a null period reaches the switch and throws NullPointerException.
     */
    public static Date getStartDate(Period period)
    {
        if (period != ALL)
        {
            Calendar calendar = Calendar.getInstance();
            switch (period)
            {
                case DAY:
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    break;
                case WEEK:
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                    break;
                case MONTH:
                    calendar.add(Calendar.MONTH, -1);
                    break;
                case QUARTER:
                    calendar.add(Calendar.MONTH, -3);
                    break;
                case HALF_YEAR:
                    calendar.add(Calendar.MONTH, -6);
                    break;
                case YEAR:
                    calendar.add(Calendar.YEAR, -1);
                    break;
            }
            return calendar.getTime();
        } else return null;
    }
}
