/*
 * Holds the visible window over the series: start is the first visible point index, visiblePoints
 * the window width in points, and offset the sub-point remainder in x units. scrollBy turns a
 * distance into whole-point shifts of start plus a leftover offset, and shift clamps start to the
 * series. Negative distances move toward later points, positive toward earlier ones.
 */
package app.chart;

import android.os.Looper;

public class Navigation {

    public float offset = 0f;
    public int start = 0;
    public float visiblePoints = 6;
    public ChartView<?, ?> chart;

    public Navigation(ChartView<?, ?> chart) {
        this.chart = chart;
    }

    public final boolean canScrollRight() {
        int l = chart.getSeriesLength();
        return start + visiblePoints < l;
    }

    public final boolean canScrollLeft() {
        return start > 0;
    }

    public void reset() {
		// Runs at once on the UI thread, otherwise is posted there; either way the window jumps to
		// the last visiblePoints points.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            start = (chart.getSeriesLength() - (int) visiblePoints);
            if (start < 0)
                start = 0;
            offset = 0;
            chart.getScrollerHorizontal().cancel();
            chart.scheduleRedraw();
        } else {
            chart.post(new Runnable() {
                @Override
                public void run() {
                    start = (chart.getSeriesLength() - (int) visiblePoints);
                    if (start < 0)
                        start = 0;
                    offset = 0;
                    chart.getScrollerHorizontal().cancel();
                    chart.scheduleRedraw();
                }
            });
        }
    }

    public boolean scrollBy(float distance) {
        ChartData<?, ?> i = chart.getChartInfo();
        if (i == null)
            return false;
        if (distance < 0 && canScrollRight() || distance > 0 && canScrollLeft()) {
            float altered = offset;
            int steps;
            double point = i.xValues.step;
            // E.g. offset 4, distance -25, step 10: altered is -21, steps is -2, start grows by 2
            // and offset becomes -1.
            altered += distance;
            steps = (int) (altered / point); // check to how many points the distance corresponds
            if (steps != 0) {
                altered -= steps * point;
                shift(steps);
            }

            // Checked again after shifting: if the move reached an end, offset is zeroed and false
            // is returned, which ends a fling.
            if ((distance < 0 && canScrollRight()) || (distance > 0 && canScrollLeft())) {
                offset = altered;
            } else {
                distance = 0;
                offset = 0;
            }

            chart.scheduleRedraw();
        } else {
            distance = 0;
        }
        return distance != 0;
    }

    public final void shift(int shift) {
        start -= shift;
        // E.g. a 20-point series with 6 visible moves start 15 back to 14.
        if (start < 0)
            start = 0;
        else if (start + visiblePoints >= chart.getSeriesLength())
            start = chart.getSeriesLength() - (int) visiblePoints;
    }

    public final boolean canScroll(float distance) {
        return (distance < 0 && canScrollRight() || distance > 0 && canScrollLeft());
    }

}
