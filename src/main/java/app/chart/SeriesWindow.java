/*
 * A Series view onto a range of another series: size reports count, and get maps index 0 to start.
 * Its iterator walks the underlying series directly and widens the range by one point before the
 * window when start is past 0, and by one after when more data follows.
 */
package app.chart;

import app.chart.data.Series;
import app.chart.data.SeriesEntry;

import java.util.Iterator;

public class SeriesWindow<X, Y> implements Series<X, Y> {

    public int start = 0;
    public Series<X, Y> series;
    public int count;

    public SeriesWindow(Series<X, Y> series, int start, int count) {
        this.series = series;
        this.start = start;
        this.count = count;
    }

    public int lastIndex() {
        return Math.min(start + count, series.size() - 1);
    }

    public boolean hasOffset() {
        return start > 0;
    }

    @Override
    public SeriesEntry<X, Y> get(int index) {
        return series.get(start + index);
    }

    @Override
    public int getColor() {
        return series.getColor();
    }

    @Override
    public Iterator<SeriesEntry<X, Y>> iterator() {
        // Bounds are relative to start and inclusive: e.g. start 5 and count 4 on a 20-point
        // series give indices 4 through 10.
        return new WindowIterator<>(
                // we want an additional point before this window
                hasOffset() ? -1 : 0,
                Math.min(count + (lastIndex() < series.size() - 1 ? 1 : 0), series.size() - 1 - start),
                start, series);
    }

    @Override
    public int size() {
        return count;
    }

    public static class WindowIterator<X, Y> implements Iterator {
        public int index, end;
        public Series<X, Y> s;

        public WindowIterator(int start, int end, int offset, Series<X, Y> s) {
            this.index = start + offset;
            this.end = end + offset;
            this.s = s;
        }

        public boolean hasNext() {
            // end is inclusive.
            return index <= end;
        }

        public Object next() {
            return s.get(index++);
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
