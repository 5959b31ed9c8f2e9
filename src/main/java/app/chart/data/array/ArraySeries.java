/*
 * Keeps series entries in an ArrayList in the order they are added. addPoint gives each entry its
 * list position as its index, and without an explicit type it marks a null y as EMPTY and any
 * other y as NORMAL.
 */
package app.chart.data.array;

import app.chart.data.Series;
import app.chart.data.SeriesEntry;

import java.util.ArrayList;
import java.util.Iterator;

public class ArraySeries<X, Y> implements Series<X, Y> {

  /**
   * Public, so entries added directly do not get an index assigned by addPoint.
   */
  public ArrayList<SeriesEntry<X, Y>> entries = new ArrayList<>();
  public int color;

  /**
   * The name argument is not stored.
   */
  public ArraySeries(int color, String name) {
    this.color = color;
  }

  public boolean addPoint(X x, Y y) {
    // The index is the list size before the add, so entries appended only through addPoint are
    // numbered 0, 1, 2 and so on.
    return entries.add(new ArraySeriesEntry<>(x, y, entries.size(), y != null ? EntryType.NORMAL : EntryType.EMPTY));
  }

  public boolean addPoint(X x, Y y, EntryType type) {
    return entries.add(new ArraySeriesEntry<>(x, y, entries.size(), type));
  }

  @Override
  public int size() {
    return entries.size();
  }

  @Override
  public SeriesEntry<X, Y> get(int i) {
    return entries.get(i);
  }

  @Override
  public int getColor() {
    return color;
  }

  @Override
  public Iterator<SeriesEntry<X, Y>> iterator() {
    return entries.iterator();
  }

  public static class ArraySeriesEntry<X, Y> implements SeriesEntry<X, Y> {

    public X x;
    public Y y;
    public int index;
    public EntryType type = EntryType.NORMAL;

    public ArraySeriesEntry(X x, Y y, int index, EntryType type) {
      this.x = x;
      this.y = y;
      this.index = index;
      this.type = type;
    }

    @Override
    public String toString() {
      return "ArraySeriesEntry{" +
        "x=" + x +
        ", y=" + y +
        ", index=" + index +
        ", entryType=" + type +
        '}';
    }
  }

}
