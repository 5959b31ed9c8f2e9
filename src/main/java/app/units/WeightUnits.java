/*
 * Weight family over doubles; createValue converts an existing weight's value from its own unit
 * into the target unit and wraps the result with that unit.
 */
package app.units;

import com.drabedex.units.Weight;

public class WeightUnits extends UnitFamily<Double, WeightUnits>
{
    public Weight createValue(Weight value, Unit<Double, WeightUnits> to)
    {
        return new Weight(this, (Double)convert(value.value, value.unitInfo, to), to);
    }

    protected WeightUnits()
    {
        super(null);
    }

}
