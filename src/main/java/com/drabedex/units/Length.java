/*
 * Double-valued length quantity that reuses ValueImpl for storage, equality and parceling. It adds
 * a typed factory and a convertTo that keeps the Length type.
 */
package com.drabedex.units;

import app.units.Convertible;
import app.units.LengthUnits;
import app.units.QuantityCreator;
import app.units.Unit;

import com.drabedex.utils.system.android.parcelable.SmartParcelable;

public class Length extends ValueImpl<Double, LengthUnits>
{
    public static final QuantityCreator<Length> CREATOR = new QuantityCreator<Length>()
    {
        @Override
        public Length createQuantity(Unit unit, Object value)
        {
            // The boxed value must be a Double; an Integer or Long here throws ClassCastException.
            return new Length((Double)value, unit);
        }

        @Override
        public Length[] newArray(int size)
        {
            return new Length[size];
        }
    };

    public Length(Double value, Unit<Double, LengthUnits> unitInfo)
    {
        super(value, unitInfo);
    }

    public Length(Convertible<Double, LengthUnits> unit, Double value, Unit<Double, LengthUnits> unitInfo)
    {
        super(unit, value, unitInfo);
    }

    @Override
    public Length convertTo(Unit<Double, LengthUnits> unit)
    {
        // Reuses this.unit as the family of the result, so conversion keeps whatever family this
        // instance carries.
        return new Length(this.unit, this.unit.convert(this.value, this.unitInfo, unit), unit);
    }
}
