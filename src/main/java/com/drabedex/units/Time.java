/*
 * Long-valued time quantity that also reads a value as a time of day. getHours and getMinutes
 * first convert to the milliseconds unit of the counter from AppServices, and fromHoursMinutes
 * builds its value in that same unit.
 */
package com.drabedex.units;

import app.report.format.AppServices;
import app.units.Convertible;
import app.units.QuantityCreator;
import app.units.TimeUnits;
import app.units.Unit;

import com.drabedex.utils.system.android.parcelable.SmartParcelable;

public class Time extends ValueImpl<Long, TimeUnits>
{
    public static final QuantityCreator<Time> CREATOR = new QuantityCreator<Time>()
    {
        @Override
        public Time createQuantity(Unit unit, Object value)
        {
            return new Time((Long)value, unit);
        }

        @Override
        public Time[] newArray(int size)
        {
            return new Time[size];
        }
    };

    public int getHours()
    {
        // Whole hours modulo 24, so days beyond the first are dropped; for example, 5,400,000 ms
        // gives 1.
        return (int)(convertValue(AppServices.getCounter().milliseconds) / (60 * 60 * 1000) % 24L);
    }

    public int getMinutes()
    {
        // Minutes within the hour: 5,400,000 ms / 60,000 = 90, and 90 % 60 = 30.
        return (int)(convertValue(AppServices.getCounter().milliseconds) / (60 * 1000) % 60L);
    }

    public static Time fromHoursMinutes(int hours, int minutes)
    {
        // The long literals keep the sum in long arithmetic, so large hour counts cannot overflow
        // int; hours 1 and minutes 30 give 5,400,000.
        TimeUnits s = AppServices.getCounter();
        Unit<Long, TimeUnits> unit = s.milliseconds;
        // Milliseconds since midnight
        return s.createValue(minutes * 60000L + hours * 3600000L, unit);
    }

    public Time(Long value, Unit<Long, TimeUnits> unitInfo)
    {
        super(value, unitInfo);
    }

    public Time(Convertible<Long, TimeUnits> unit, Long value, Unit<Long, TimeUnits> unitInfo)
    {
        super(unit, value, unitInfo);
    }
}
