/*
 * Memberless entry type; ArraySeriesEntry holds the actual x and y values.
 */
package app.chart.data;

public interface SeriesEntry<X, Y> {
}
