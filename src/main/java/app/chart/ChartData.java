/*
 * Holds the per-frame data that a chart's renderers share. It keeps one SeriesData of points for
 * each chart series, plus the x values, padding, viewport and the visible index range copied from
 * a LayoutKey. The constructor builds only the structure: the point lists start empty, and the
 * style comes from the chart.
 */
package app.chart;

import android.graphics.Rect;

import app.chart.data.Series;
import app.chart.data.SeriesEntry;
import app.chart.layout.LayoutKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChartData<X, Y> {
    /** series data **/
    public List<SeriesData<Y>> series = new ArrayList<SeriesData<Y>>();
    public LayoutKey<X, Y> dimensions;

    public SeriesData<X> xValues = new SeriesData<X>();

    /** padding **/
    public Rect padding = new Rect(8, 0, 8, 0);

    /** viewport **/
    public Rect viewport;

    /**
     * Copied once from the layout key at construction and fixed for the life of this object.
     */
    public final int firstVisibleIndex, lastVisibleIndex, visiblePoints, seriesLength;

    public PlotStyle chartProperty;

    public ChartData(ChartView<X, Y> chart, LayoutKey<X, Y> layoutKey, Rect viewport) {
        this.viewport = viewport;
        this.chartProperty = chart.getChartProperty();

        this.firstVisibleIndex = layoutKey.firstVisibleIndex;
        this.lastVisibleIndex = layoutKey.lastVisibleIndex();
        this.visiblePoints = layoutKey.visiblePoints;
        this.seriesLength = layoutKey.seriesLength;
        // Adds one empty SeriesData per chart series, in the same order, so seriesAt(i) lines up
        // with chart.getSeries().get(i).
        for (Series ignored : chart.getSeries()) {
            this.series.add(new SeriesData<Y>());
        }

        this.dimensions = layoutKey;
    }

    /**
     * An index past the series count throws IndexOutOfBoundsException from the list.
     */
    public SeriesData<Y> seriesAt(int index) {
        return this.series.get(index);
    }

    @Override
    public String toString() {
        return new StringBuilder("ChartData{firstVisibleIndex=").append(firstVisibleIndex)
                .append(", lastVisibleIndex=").append(lastVisibleIndex)
                .append(", visiblePoints=").append(visiblePoints)
                .append(", seriesLength=").append(seriesLength)
                .append('}')
                .toString();
    }

    /**
     * Iterating a SeriesData walks its points list in insertion order. The step, min and max
     * fields are plain slots that callers fill.
     */
    public static class SeriesData<V> implements Iterable<Point2> {

        public List<Point2> points = new ArrayList<Point2>();
        public float step;

        public V min, max;

        public Iterator<Point2> iterator() {
            return points.iterator();
        }
    }

    public static class Point2 {
        public final float value;
        public final String label;

        public Point2(SeriesEntry entry, float value, String label) {
            this.value = value;
            this.label = label;
        }

        public Point2(float value, String label)
        {
            this.value = value;
            this.label = label;
        }
    }
}
