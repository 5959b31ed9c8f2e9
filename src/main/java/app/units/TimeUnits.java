/*
 * Time family over long milliseconds, with one unit that is both default and base; values are
 * built through the instance that AppServices.getCounter returns.
 */
package app.units;

import android.content.Context;

import app.report.format.AppServices;

import com.drabedex.units.Time;

public class TimeUnits extends UnitFamily<Long, TimeUnits> {
    public static Time of(Long value, Unit<Long, TimeUnits> unit) {
        return AppServices.getCounter().createValue(value, unit);
    }

    @Override
    public Unit<Long, TimeUnits> getDefaultUnit() {
        return milliseconds;
    }

    public final Unit<Long, TimeUnits> milliseconds = new Unit<>("ms", this);

    public TimeUnits(Context context) {
        super(UnitType.TIME);

        registerUnit(milliseconds);
        // Equivalent to milliseconds.linkTo(1, milliseconds), since linkTo only forwards to
        // addConversion.
        addConversion(milliseconds, milliseconds, 1);
        defaultUnit = baseUnit = milliseconds;
    }

    public Time createValue(Long value, Unit<Long, TimeUnits> unit) {
        return new Time(AppServices.getCounter(), value, unit);
    }
}
