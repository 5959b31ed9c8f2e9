/*
 * Contract for a unit family that has a default unit and converts a number between two of its
 * units.
 */
package app.units;

public interface Convertible<V extends Number, Q extends Convertible<V, Q>>
{
    Unit<V, Q> getDefaultUnit();
    V convert(V value, Unit<V, Q> from, Unit<V, Q> to);
}
