/*
 * Generic quantity made of a number, the unit it is expressed in, and the convertible family that
 * performs conversions. Conversions pass the value and both units to the family. equals and
 * hashCode look only at value and unit, not family. Parceling writes the unit name and then the
 * value, and a per-formatter cache of formatted output is guarded by the instance lock.
 */
package com.drabedex.units;

import android.os.Parcel;

import app.common.utils.system.android.parcelable.ParcelOptions;
import app.units.Convertible;
import app.units.FormattedValue;
import app.units.Quantity;
import app.units.QuantityCreator;
import app.units.Unit;
import app.units.ValueFormatter;

import com.drabedex.utils.system.android.parcelable.SmartParcelable;

import java.util.HashMap;

public class ValueImpl<V extends Number, Q extends Convertible<V, Q>> implements Quantity<V, Q>, SmartParcelable
{
    /**
     * Family used for conversion; it can differ from unitInfo.family when set through the
     * three-argument constructor.
     */
    public Convertible<V, Q> unit;
    public V value;
    public Unit<V, Q> unitInfo;

    /**
     * Formatted output keyed by the formatter that produced it.
     */
    public HashMap<ValueFormatter, FormattedValue> attributes = new HashMap<ValueFormatter, FormattedValue>();

    public static final QuantityCreator<ValueImpl> CREATOR = new QuantityCreator<ValueImpl>()
    {
        @Override
        public ValueImpl createQuantity(Unit unit, Object value)
        {
            return new ValueImpl((Number)value, unit);
        }

        @Override
        public ValueImpl[] newArray(int size)
        {
            return new ValueImpl[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags, ParcelOptions writer)
    {
        // Writes the name first and then the value; writeValue tags the value's type, and any
        // reader must take the two in this order.
        dest.writeString(unitInfo.name);
        dest.writeValue(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        writeToParcel(dest, flags, new ParcelOptions());
    }

    public ValueImpl(V value, Unit<V, Q> unitInfo)
    {
        // The family is read from the unit, so unitInfo must be non-null.
        unit = unitInfo.family;
        this.value = value;
        this.unitInfo = unitInfo;
    }

    public ValueImpl(Convertible<V, Q> unit, V value, Unit<V, Q> unitInfo)
    {
        this.unit = unit;
        this.value = value;
        this.unitInfo = unitInfo;
    }

    @Override
    public Convertible<V, Q> getFamily()
    {
        return this.unit;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Because getClass must match, a Length never equals a ValueImpl that holds the same
        // number and unit.
        if (o == null || getClass() != o.getClass()) return false;

        ValueImpl value1 = (ValueImpl)o;

        // Compares boxed numbers, so a Double 1.0 and a Long 1 differ; value must be non-null.
        if (!value.equals(value1.value)) return false;
        return unitInfo.equals(value1.unitInfo);
    }

    @Override
    public V getValue()
    {
        return value;
    }

    @Override
    public int hashCode()
    {
        int result = value.hashCode();
        result = 31 * result + unitInfo.hashCode();
        return result;
    }

    @Override
    public V convertValue(Unit<V, Q> to)
    {
        return unit.convert(value, unitInfo, to);
    }

    @Override
    public String toString()
    {
        return value + " " + unitInfo.name;
    }

    @Override
    public Unit<V, Q> getUnit()
    {
        return unitInfo;
    }

    @Override
    public ValueImpl<V, Q> convertTo(Unit<V, Q> unit)
    {
        // The result is a plain ValueImpl, and it keeps this family rather than unit.family.
        return new ValueImpl<V, Q>(this.unit, this.unit.convert(value, unitInfo, unit), unit);
    }

    public synchronized FormattedValue putAttribute(ValueFormatter providerId, FormattedValue formattedValue)
    {
        // Returns the previous entry for that formatter, or null if there was none.
        return attributes.put(providerId, formattedValue);
    }

    public synchronized FormattedValue getAttribute(ValueFormatter formatter)
    {
        return attributes.get(formatter);
    }

    public boolean isSameValue(V value, Unit<V, Q> unit)
    {
        // No conversion is done, so an equal amount expressed in another unit never matches.
        if (!unitInfo.equals(unit))
        {
            return false;
        }
        else
        {
            return this.value.equals(value);
        }
    }
}
