/*
 * Contract for turning a number and a unit into a FormattedValue for display.
 */
package app.units;

public interface ValueFormatter<V extends Number, Q extends Convertible<V, Q>> {
    FormattedValue formatValue(V value, Unit<V, Q> unit);
}
