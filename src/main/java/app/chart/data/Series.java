/*
 * Indexed, iterable sequence of chart entries with one display color.
 */
package app.chart.data;

public interface Series<X, Y> extends Iterable<SeriesEntry<X, Y>> {
  int size();

  SeriesEntry<X, Y> get(int i);

  int getColor();
}
