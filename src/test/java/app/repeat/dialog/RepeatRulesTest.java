package app.repeat.dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The dates a repeating planned workout gets: every N days, or on chosen weekdays. */
@RunWith(RobolectricTestRunner.class)
public class RepeatRulesTest {

    /** 2024-03-04 is a Monday. */
    private static Date day(int month, int dayOfMonth, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, month, dayOfMonth, hour, minute);
        return c.getTime();
    }

    private static List<Date> list(Iterable<Date> dates) {
        List<Date> result = new ArrayList<>();
        for (Date d : dates)
            result.add(d);
        return result;
    }

    @Test
    public void everyNDaysFromStartUpToEndInclusive() {
        Date start = day(Calendar.FEBRUARY, 26, 18, 30);
        Date end = day(Calendar.MARCH, 4, 18, 30);
        List<Date> dates = list(new DailyDates(18, 30, start, end, 3));
        // across the end of February (a leap year), keeping the time of day; the end itself counts
        assertEquals(3, dates.size());
        assertEquals(day(Calendar.FEBRUARY, 26, 18, 30), dates.get(0));
        assertEquals(day(Calendar.FEBRUARY, 29, 18, 30), dates.get(1));
        assertEquals(day(Calendar.MARCH, 3, 18, 30), dates.get(2));

        assertEquals(7, list(new DailyDates(0, 0, start, day(Calendar.MARCH, 3, 23, 59), 1)).size());
        assertEquals(2, list(new DailyDates(0, 0, start, day(Calendar.MARCH, 10, 0, 0), 7)).size());
        // an end before the start gives no date
        assertEquals(0, list(new DailyDates(0, 0, start, day(Calendar.FEBRUARY, 25, 0, 0), 2)).size());
    }

    @Test
    public void chosenWeekdaysOnly() {
        boolean[] monWedSat = new boolean[8];
        monWedSat[Calendar.MONDAY] = true;
        monWedSat[Calendar.WEDNESDAY] = true;
        monWedSat[Calendar.SATURDAY] = true;
        // starts on a Tuesday, which is not chosen: the first date is Wednesday
        List<Date> dates = list(new WeekDayDates(7, 0, day(Calendar.MARCH, 5, 7, 0), day(Calendar.MARCH, 13, 23, 59), monWedSat));
        assertEquals(4, dates.size());
        assertEquals(day(Calendar.MARCH, 6, 7, 0), dates.get(0));
        assertEquals(day(Calendar.MARCH, 9, 7, 0), dates.get(1));
        assertEquals(day(Calendar.MARCH, 11, 7, 0), dates.get(2));
        assertEquals(day(Calendar.MARCH, 13, 7, 0), dates.get(3));

        // one weekday alone repeats weekly
        boolean[] sunday = new boolean[8];
        sunday[Calendar.SUNDAY] = true;
        dates = list(new WeekDayDates(9, 0, day(Calendar.MARCH, 4, 9, 0), day(Calendar.MARCH, 31, 9, 0), sunday));
        assertEquals(4, dates.size());
        assertEquals(day(Calendar.MARCH, 10, 9, 0), dates.get(0));
        assertEquals(day(Calendar.MARCH, 31, 9, 0), dates.get(3));
    }
}
