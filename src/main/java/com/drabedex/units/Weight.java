/*
 * Double-valued weight quantity on ValueImpl whose conversion goes through WeightUnits.createValue
 * instead of the family's convert. The three-argument constructor sets the family explicitly,
 * while the two-argument one takes it from unitInfo.family.
 */
package com.drabedex.units;

import app.units.QuantityCreator;
import app.units.Unit;
import app.units.WeightUnits;

import com.drabedex.utils.system.android.parcelable.SmartParcelable;

public class Weight extends ValueImpl<Double, WeightUnits>
{
    public static final QuantityCreator<Weight> CREATOR = new QuantityCreator<Weight>()
    {
        @Override
        public Weight createQuantity(Unit unit, Object value)
        {
            // Throws ClassCastException unless the value is a Double.
            return new Weight((Double)value, unit);
        }

        @Override
        public Weight[] newArray(int size)
        {
            return new Weight[size];
        }
    };

    public Weight(WeightUnits family, Double value, Unit<Double, WeightUnits> unitInfo)
    {
        // WeightUnits is itself the Convertible family type, so it is passed straight on as the
        // family.
        super(family, value, unitInfo);
    }

    public Weight(Double value, Unit<Double, WeightUnits> unitInfo)
    {
        super(value, unitInfo);
    }

    /**
     * Delegates to the family. getFamily() must be a WeightUnits, or the cast throws
     * ClassCastException.
     */
    @Override
    public Weight convertTo(Unit<Double, WeightUnits> unit)
    {
        return ((WeightUnits) getFamily()).createValue(this, unit);
    }
}
