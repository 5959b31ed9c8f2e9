/*
 * A named unit in a family; it records conversion factors in its family's table and answers
 * lookups and conversions from that table.
 */
package app.units;

import java.util.HashMap;

public class Unit<V extends Number, Q extends Convertible<V, Q>>
{
    public Q family;
    public String name;

    public Unit(String name, Q owner) {
        this.name = name;
        this.family = owner;
    }

    /**
     * Records that one of this unit equals factor of otherUnit, as in kilometer.linkTo(1000,
     * meter).
     */
    public void linkTo(double factor, Unit otherUnit) {
        ((UnitFamily)family).addConversion(this, otherUnit, factor);
    }

    /**
     * Units are equal by exact class and name only, so the family's conversion maps match keys by
     * name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || Unit.class != o.getClass())
            return false;

        Unit unit = (Unit) o;

        return name != null ? name.equals(unit.name) : unit.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns null when this unit has no outgoing links or none to the given unit; reverse links
     * are not searched here.
     */
    public Double getFactorTo(Unit to) {
        HashMap<Unit, Double> factorsByUnits = (HashMap<Unit, Double>)((UnitFamily)family).conversions.get(this);

        if (factorsByUnits != null)
            return factorsByUnits.get(to);

        return null;
    }

    // converts a value given in the passed unit into this unit
    public V convertTo(V t, Unit<V, Q> from) {
        // Delegates to family.convert, so the same route and the same exception apply.
        return family.convert(t, from, this);
    }

}
