/*
 * Checks Period.getStartDate against a Calendar moved back three months for QUARTER and seven days
 * for WEEK. Each comparison allows 1000 ms, because the two clocks are read moments apart. ALL
 * must give null.
 */
package app.workout.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PeriodTest {

    @Test
    public void startDateGoesBackByThePeriodAndAllHasNone() {
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MONTH, -3);
        long start = Period.getStartDate(Period.QUARTER).getTime();
        assertEquals(expected.getTimeInMillis(), start, 1000);

        expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(expected.getTimeInMillis(), Period.getStartDate(Period.WEEK).getTime(), 1000);

        assertNull(Period.getStartDate(Period.ALL));
    }
}
