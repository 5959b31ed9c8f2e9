/*
 * Stores two workouts, a 30-minute 5 km run now and a 60-minute 20 km ride ten days before this
 * month began. It opens the statistics screen and changes the range, grouping, sport filter and
 * empty-period checkbox through their widgets. totals reads the three summary labels, bars reads
 * the y values of one chart series, and nonEmpty drops the nulls that empty periods add. The end
 * checks that the choices were kept in the statistic and empty-period caches.
 */
package app.statistic.ui;

import androidx.appcompat.widget.PopupMenu;
import android.view.Menu;
import android.widget.Spinner;

import app.chart.VisibleSeries;
import app.chart.data.array.ArraySeries;
import app.data.tasks.StatisticsActionFactory;
import app.main.User;
import app.settings.CacheSettings;
import app.strings.IdRes;
import app.workout.data.ActivityType;
import app.workout.period.Period;

import com.drabedex.sportstracker.data.statistic.StatisticParams;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.ui.MultiSpinner;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Statistics screen: totals and bars per period, as the user picks range, grouping, sports and empty periods. */
@RunWith(RobolectricTestRunner.class)
public class StatisticFragmentTest {
    private StatisticFragment f;

    @After
    public void tearDown() {
        User.finish();
    }

    @Test
    public void totalsAndBarsPerPeriodFollowTheChoices() {
        long now = System.currentTimeMillis();
        // Ten days before the first of this month always lands in the previous month, so the two
        // workouts fall in different months.
        Date lastMonth = new Date(StatisticsActionFactory.startOfMonth(new Date(now)).getTime() - 10L * 86400000L);
        User.workout(ActivityType.RUNNING, now - 60000L, 5000f, 1800000L, 300f);
        User.workout(ActivityType.CYCLING, lastMonth.getTime(), 20000f, 3600000L, 600f);
        FreeMainActivity a = User.start();
        User.openDrawerItem(a, IdRes.menu_statistics);
        f = User.find(a, StatisticFragment.class);

        pick(f.views.dateRangeSpinner, Period.QUARTER.ordinal() - 1);   // DAY is not offered
        pick(f.views.periodSpinner, 2);                                  // monthly
        // Both workouts: 30 + 60 minutes is 1:30:00, 25 km ≈ 15.534 mi, and 300 + 600 kcal is 900.
        assertEquals(Arrays.asList("1:30:00", "15.534 mi", "900 kcal"), totals());
        // Bars run oldest first: 60 minutes in the ride's month, then 30 in this month.
        assertEquals(Arrays.asList(60f, 30f), bars(0));                  // minutes per month, one bar each

        pick(f.views.periodSpinner, 0);                                  // daily: the days between stay out...
        assertEquals(Arrays.asList(60f, 30f), bars(0));
        f.views.includeEmptyCheckBox.performClick();                     // ...until empty periods are asked for
        List<Float> daily = bars(0);
        assertTrue(daily.size() > 10);                                   // at least the ten days before this month
        assertEquals(Float.valueOf(60f), daily.get(0));
        assertEquals(Float.valueOf(30f), daily.get(daily.size() - 1));
        // Only the two workout days carry a value, and every day between them is null.
        assertEquals(daily.size() - 2, Collections.frequency(daily, null));

        MultiSpinner<ActivityType> sports = f.views.activityTypeSpinner;
        sports.performClick();
        PopupMenu menu = sports.popupMenu;
        // Id 1000 is the "all" item, while sports items use their list index as id, so only
        // RUNNING is switched back on.
        menu.getMenu().performIdentifierAction(1000, Menu.FLAG_PERFORM_NO_CLOSE);   // "all" off
        for (int i = 0; i < sports.items.size(); i++) {
            if (sports.items.get(i).value == ActivityType.RUNNING) {
                menu.getMenu().performIdentifierAction(i, Menu.FLAG_PERFORM_NO_CLOSE);
            }
        }
        menu.dismiss();
        User.idle();
        // Running only: 0:30:00, 5 km ≈ 3.107 mi and 300 kcal.
        assertEquals(Arrays.asList("0:30:00", "3.107 mi", "300 kcal"), totals());
        assertEquals(Arrays.asList(30f), nonEmpty(bars(0)));

        StatisticParams kept = CacheSettings.statisticCache.load(RuntimeEnvironment.getApplication());
        assertEquals(Period.QUARTER, kept.getDateRange());
        assertEquals(StatisticParams.ViewType.DAILY, kept.getViewType());
        assertEquals(Arrays.asList(ActivityType.RUNNING), kept.getActivityTypes());
        // The empty-period checkbox clicked earlier is kept as TRUE.
        assertEquals(Boolean.TRUE, CacheSettings.sfCache.load(RuntimeEnvironment.getApplication()));
    }

    private void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        User.idle();
    }

    private List<String> totals() {
        return Arrays.asList(f.views.totalTimeLabel.getValueView().getText().toString(),
            f.views.distanceLabel.getValueView().getText().toString(),
            f.views.calorieLabel.getValueView().getText().toString());
    }

    @SuppressWarnings("unchecked")
    private List<Float> bars(int series) {
        List<Float> ys = new ArrayList<>();
        // series selects which chart series is read; each entry is cast to ArraySeriesEntry to
        // reach its y value.
        VisibleSeries<Date, Float> s = f.views.chartView.getSeries().get(series);
        for (int i = 0; i < s.size(); i++) {
            ys.add(((ArraySeries.ArraySeriesEntry<Date, Float>) s.get(i)).y);
        }
        return ys;
    }

    private static List<Float> nonEmpty(List<Float> ys) {
        // Works on a copy, so the caller's list keeps its nulls.
        List<Float> out = new ArrayList<>(ys);
        out.removeAll(Collections.singleton((Float) null));
        return out;
    }
}
