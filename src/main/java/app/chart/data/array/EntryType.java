package app.chart.data.array;

/**
 * The kind of an entry; the one-value addPoint picks NORMAL or EMPTY by whether y is null.
 */
public enum EntryType {
  NORMAL,
  EMPTY, // entry without a y value
  SKIP,
}
