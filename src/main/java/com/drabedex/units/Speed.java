/*
 * Double-valued speed quantity built on ValueImpl, with a factory that casts the boxed value to
 * Double. Its only constructor takes the family from unitInfo.family, and without a convertTo
 * override its conversions return a plain ValueImpl.
 */
package com.drabedex.units;

import app.units.QuantityCreator;
import app.units.SpeedUnits;
import app.units.Unit;

import com.drabedex.utils.system.android.parcelable.SmartParcelable;

public class Speed extends ValueImpl<Double, SpeedUnits>
{
    public static final QuantityCreator<Speed> CREATOR = new QuantityCreator<Speed>()
    {
        @Override
        public Speed createQuantity(Unit unit, Object value)
        {
            return new Speed((Double)value, unit);
        }

        @Override
        public Speed[] newArray(int size)
        {
            return new Speed[size];
        }
    };

    public Speed(Double value, Unit<Double, SpeedUnits> unitInfo)
    {
        super(value, unitInfo);
    }
}
