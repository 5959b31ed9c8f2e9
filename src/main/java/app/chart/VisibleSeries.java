/*
 * Wraps a Series and forwards size, iteration, lookup and colour to it, adding a visible flag that
 * renderers read through isVisible. A series starts visible only if at least one entry has a
 * non-null y, and it is never reported visible while it has no entries.
 */
package app.chart;

import java.util.Iterator;

import app.chart.data.Series;
import app.chart.data.SeriesEntry;
import app.chart.data.array.ArraySeries;

public class VisibleSeries<X, Y> implements Series<X, Y> {
    public Series<X, Y> source;
    public ChartView<X, Y> chart;
    public boolean visible = true;

    public VisibleSeries(Series<X, Y> source, ChartView<X, Y> chart) {
        this.source = source;
        this.chart = chart;
        visible = hasValues();
    }

    public boolean hasValues() {
        // Every entry is cast to ArraySeries.ArraySeriesEntry, so the wrapped series has to yield
        // entries of that type.
        for (SeriesEntry<X, Y> entry : source) {
            if (((ArraySeries.ArraySeriesEntry) entry).y != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isVisible() {
        return visible && source.size() > 0;
    }

    @Override
    public int size() {
        return source.size();
    }

    @Override
    public Iterator<SeriesEntry<X, Y>> iterator() {
        return source.iterator();
    }

    @Override
    public SeriesEntry<X, Y> get(int index) {
        return source.get(index);
    }

    @Override
    public int getColor() {
        return source.getColor();
    }
}
