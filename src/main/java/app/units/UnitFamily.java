/*
 * Base for unit families. It keeps a table of conversion factors between its units, a per-family
 * name index, and a static registry of all units by name that is shared across families. convert
 * uses the table, trying a direct link, then a reverse one, then both units' links to the default
 * unit.
 */
package app.units;

import java.util.HashMap;

public abstract class UnitFamily<V extends Number, Q extends Convertible<V, Q>> implements Convertible<V, Q>
{
    /**
     * The registry is static and keyed only by name, so a unit registered later under an existing
     * name replaces the earlier one, across families too.
     */
    public static HashMap<String, Unit> registry = new HashMap<>();

    public UnitType  system;

    public Unit<V, Q> defaultUnit;
    public Unit<V, Q> baseUnit;


    public UnitFamily(UnitType system) {
        this.system = system;
    }

    @Override
    public Unit<V, Q> getDefaultUnit() {
        return defaultUnit;
    }

    /**
     * Two families are equal when they have the same class and the same system.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o )
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        UnitFamily that = (UnitFamily) o;

        return system == that.system;
    }

    @Override
    public int hashCode() {
        return system.hashCode();
    }

    /**
     * Maps each source unit to its target units and the factor for each; addConversion fills it.
     */
    public HashMap<Unit, HashMap<Unit, Double>> conversions = new HashMap<>();
    public HashMap<String, Unit<V, Q>> unitsByName = new HashMap<>();

    public void registerUnit(Unit unit)
    {
        UnitFamily.registry.put(unit.name, unit);
        unitsByName.put(unit.name, unit);
    }

    public void addConversion(Unit from, Unit to, double factor) {
        HashMap<Unit, Double> factorsByUnit = conversions.get(from);
        if (factorsByUnit == null) {
            factorsByUnit = new HashMap<>();
            conversions.put(from, factorsByUnit);
        }
        factorsByUnit.put(to, factor);
    }



    @Override
    public V convert(V value, Unit<V, Q> from, Unit<V, Q> to)
    {
        // Zero is returned before any lookup, so zero converts even between units that are not
        // linked.
        if (from.equals(to) || value.doubleValue() == 0)
            return value;

        Double directFactor = from.getFactorTo(to);
        if (directFactor != null)
            return (V)(Double) (value.doubleValue() * directFactor);

        // The reverse link divides by the factor: with foot linked as 30.48 cm, 60.96 cm gives 2
        // ft.
        Double reverseFactor = to.getFactorTo(from);
        if (reverseFactor != null)
            return (V)(Double) (value.doubleValue() / reverseFactor);

        // no direct link: go through the default unit
        Double fromBaseFactor = from.getFactorTo(getDefaultUnit());
        Double toBaseFactor = to.getFactorTo(getDefaultUnit());

        // Both units need a link to the default unit. If either lacks one, including the default
        // unit itself without a self-link, a RuntimeException follows.
        if (fromBaseFactor != null && toBaseFactor != null)
            return (V)(Double)((double)(value.doubleValue() * fromBaseFactor) / toBaseFactor);

        throw new RuntimeException("Can't convert " + from + " to " + to);
    }
}
