package app.chart.layout;

import app.chart.ChartView;
import app.chart.Navigation;
import app.chart.SeriesWindow;
import app.chart.VisibleSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * The visible range of a chart at one render: first index, visible points, series length and the
 * view size, with one window per series. Equal keys give equal layouts, so the chart caches its
 * ChartData under this key.
 */
public class LayoutKey<X, Y> {

    public final int firstVisibleIndex, visiblePoints, seriesLength;
    /** last index of the window, capped at the last index of the series **/
    public final int index;
    public final int width, height;
    public final List<VisibleSeries<X, Y>> series;
    public final List<SeriesWindow<X, Y>> windows = new ArrayList<>();

    public LayoutKey(ChartView<X, Y> chart) {
        Navigation navigation = chart.getNavigation();
        this.firstVisibleIndex = navigation.start;
        this.visiblePoints = (int) navigation.visiblePoints;
        this.seriesLength = chart.getSeriesLength();
        this.index = Math.min(firstVisibleIndex + visiblePoints, seriesLength - 1);
        this.width = chart.getWidth();
        this.height = chart.getHeight();
        this.series = chart.getSeries();
        for (VisibleSeries<X, Y> s : series) {
            windows.add(new SeriesWindow<>(s, firstVisibleIndex, visiblePoints));
        }
    }

    public int lastVisibleIndex() {
        return index;
    }

    public int count() {
        return index - firstVisibleIndex + 1;
    }

    public SeriesWindow<X, Y> windowAt(int i) {
        return windows.get(i);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LayoutKey)) return false;
        LayoutKey<?, ?> k = (LayoutKey<?, ?>) o;
        return firstVisibleIndex == k.firstVisibleIndex && visiblePoints == k.visiblePoints
                && seriesLength == k.seriesLength && width == k.width && height == k.height;
    }

    @Override
    public int hashCode() {
        int h = firstVisibleIndex;
        h = 31 * h + visiblePoints;
        h = 31 * h + seriesLength;
        h = 31 * h + width;
        return 31 * h + height;
    }
}
