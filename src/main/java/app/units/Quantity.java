/*
 * A number tied to a unit of one family, convertible to another unit of that family either as a
 * new quantity or as a bare value.
 */
package app.units;

public interface Quantity<V extends Number, Q extends Convertible<V, Q>> {


    Unit<V, Q> getUnit();
    Convertible<V, Q> getFamily();
    V getValue();

    Quantity<V, Q> convertTo(Unit<V, Q> toUnit);
    V convertValue(Unit<V, Q> toUnit);
}
