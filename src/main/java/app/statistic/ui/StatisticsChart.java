/*
 * Draws statistics as two date-based series on one chart. Each series takes its values from the
 * same StatisticDb, converted according to a GoalType, and includeEmpty decides whether empty
 * entries become gaps or are left out. updateChart rebuilds both series from scratch, assigns
 * axes, picks the date label format by view type and sets how many points are visible at once. The
 * data, axis types and empty flag are public, and the screen's listeners set them before calling
 * updateChart.
 */
package app.statistic.ui;

import com.drabedex.sportstracker.data.statistic.StatisticDb;
import com.drabedex.sportstracker.data.statistic.StatisticEntryDb;
import com.drabedex.sportstracker.data.statistic.StatisticParams;
import com.drabedex.ui.chart.number.NumberChartView;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.chart.data.array.ArraySeries;
import app.navigation.fragment.FragmentContext;
import app.report.format.UnitConverter;
import app.workout.goal.GoalType;

public class StatisticsChart {
    public NumberChartView chartView;
    public boolean includeEmpty;

    public StatisticDb statisticDb;
    /**
     * These defaults stay in place when the constructor receives null for an axis type.
     */
    public GoalType xAxisType = GoalType.TIME;
    public GoalType yAxisType = GoalType.DISTANCE;

    public FragmentContext owner;

    public StatisticsChart(FragmentContext owner, NumberChartView chartView, GoalType xAxisType,
                           GoalType yAxisType, boolean includeEmpty) {
        this.owner = owner;
        this.chartView = chartView;
        this.includeEmpty = includeEmpty;
        if (xAxisType != null) {
            this.xAxisType = xAxisType;
        }
        if (yAxisType != null) {
            this.yAxisType = yAxisType;
        }
    }

    /**
     * Adds one point per entry and returns how many were added. Empty entries, or every entry
     * under a NONE type, become null points only when includeEmpty is set; otherwise they are
     * skipped and not counted. Example: five entries with two empty give 3 without includeEmpty
     * and 5 with it.
     */
    public final int fillSeries(ArraySeries<Date, Float> series, GoalType dataType) {
        UnitConverter uc = owner.getLegacyStore();
        int count = 0;
        for (StatisticEntryDb item : statisticDb) {
            Date date = item.getDate();
            if (item.isEmpty() || dataType == GoalType.NONE) {
                if (this.includeEmpty) {
                    series.addPoint(date, null);
                } else {
                    continue;
                }
            } else {
                if (dataType == GoalType.DISTANCE) {
                    series.addPoint(date, (float) uc.toCurrentUnits(item.getDistance()));
                } else if (dataType == GoalType.SPEED) {
                    series.addPoint(date, (float) uc.toCurrentUnits(item.getAverageSpeed()));
                } else if (dataType == GoalType.TIME) {
                    // Duration in minutes, e.g. 5,400,000 ms / 60000 = 90.
                    series.addPoint(date, item.getDurationMillis() / 60000F);
                } else if (dataType == GoalType.CALORIE) {
                    series.addPoint(date, item.getCalories());
                }
            }
            count++;
        }
        return count;
    }

    public void updateChart() {
        // Nothing is drawn until data has been loaded.
        if (statisticDb == null) {
            return;
        }
        // Indexes 0 and 1 below refer to s2 and s1, in the order they are added after this reset.
        chartView.reset();

        ArraySeries<Date, Float> s2 = new ArraySeries<>(-526637136, "");
        ArraySeries<Date, Float> s1 = new ArraySeries<>(-536630796, "");

        int count2 = fillSeries(s2, xAxisType);
        chartView.addSeries(s2);
        chartView.getSeriesAt(0).selected = (xAxisType != GoalType.NONE);
        chartView.getSeriesAt(0).setAxisLeft(true);

        int count1 = fillSeries(s1, yAxisType);
        chartView.addSeries(s1);
        chartView.getSeriesAt(1).selected = (yAxisType != GoalType.NONE);
        // When the first series has type NONE, the second moves to the left axis; otherwise it
        // sits on the right.
        if (xAxisType == GoalType.NONE) {
            chartView.getSeriesAt(1).setAxisLeft(true);
        } else {
            chartView.getSeriesAt(1).setAxisLeft(false);
        }

        if (statisticDb.getParams().getViewType() == StatisticParams.ViewType.MONTHLY) {
            chartView.getDateAxisX().dateFormat = new SimpleDateFormat("MMM");
        } else if (statisticDb.getParams().getViewType() == StatisticParams.ViewType.WEEKLY) {
            chartView.getDateAxisX().dateFormat = new SimpleDateFormat("W-MMM");
        } else {
            chartView.getDateAxisX().dateFormat = new SimpleDateFormat("dd-MM");
        }

        // Visible points are clamped to 6..30: counts 3 and 4 give 6, 12 gives 12, 45 gives 30.
        int count = Math.max(count1, count2);
        if (count < 6) {
            chartView.getNavigation().visiblePoints = 6;
        } else if (count > 30) {
            chartView.getNavigation().visiblePoints = 30;
        } else {
            chartView.getNavigation().visiblePoints = count;
        }

        chartView.getDateAxisX().halfStepOffset = true;
        chartView.getNavigation().reset();
        chartView.scheduleRedraw();
    }

    public boolean isIncludeEmpty() {
        return includeEmpty;
    }
}
