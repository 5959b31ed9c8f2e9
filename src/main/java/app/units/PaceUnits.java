/*
 * Pace family with per-kilometre and per-mile units over long values. It overrides convert so
 * results stay long. fromSpeed turns a speed quantity into a pace value through the families held
 * by AppServices.
 */
package app.units;

import android.content.Context;

import app.report.format.AppServices;

import com.drabedex.units.ValueImpl;

public class PaceUnits extends UnitFamily<Long, PaceUnits> {
    public static ValueImpl<Long, PaceUnits> of(Long value, Unit<Long, PaceUnits> unit) {
        return AppServices.getDataFormatter().createValue(value, unit);
    }

    @Override
    public Unit<Long, PaceUnits> getDefaultUnit() {
        return minutePerKilometer;
    }

    public final Unit<Long, PaceUnits> minutePerKilometer = new Unit<>("min/km", this);

    public final Unit<Long, PaceUnits> minutePerMile   = new Unit<>("min/mi", this);

    public PaceUnits(Context context) {
        super(UnitType.PACE);
        registerUnit(minutePerKilometer);
        minutePerKilometer.linkTo(1, minutePerKilometer);

        registerUnit(minutePerMile);
        minutePerMile.linkTo(0.621371, minutePerKilometer);

        defaultUnit = baseUnit = minutePerKilometer;
    }

    public ValueImpl<Long, PaceUnits> createValue(Long value, Unit<Long, PaceUnits> unit) {
        return new ValueImpl<>(AppServices.getDataFormatter(), value, unit);
    }



    /**
     * Follows the same route order as UnitFamily.convert: direct factor, reverse factor, then both
     * units' factors to min/km, each step truncating to long. Unlike the parent, zero is not
     * returned early. For 300 in min/km to min/mi there is no direct link, so the reverse link
     * gives 300 / 0.621371, about 482.8, truncated to 482.
     */
    @Override
    public Long convert(Long value, Unit<Long, PaceUnits> from, Unit<Long, PaceUnits> to)
    {
        Long result = (Long) value;
        if (!from.equals(to)) {
            Double directFactor = from.getFactorTo(to);
            if (directFactor != null)
                result = (long) (result * directFactor);
            else {
                Double reverseFactor = to.getFactorTo(from);
                if (reverseFactor != null)
                    result = (long) (result / reverseFactor);
                else {
                    Double fromBaseFactor = from.getFactorTo(minutePerKilometer);
                    Double toBaseFactor = to.getFactorTo(minutePerKilometer);
                    if (fromBaseFactor != null && toBaseFactor != null)
                        result = (long) (fromBaseFactor * result / toBaseFactor);
                    else
                        throw new RuntimeException("Can't convert " + from + " to " + to);
                }
            }
        }
        return result;
    }


    /**
     * Converts a speed to km/h, then computes 3600 / speed, rounded, and converts that pace per
     * kilometre to toUnit. Example: 12 km/h gives 300 in min/km. A speed of zero gives 0 instead
     * of dividing by zero.
     */
    public static ValueImpl<Long, PaceUnits> fromSpeed(Quantity<Double, SpeedUnits> source, Unit<Long, PaceUnits> toUnit) {
        Double value = source.convertValue(AppServices.getTimer().kilometersPerHour);

        double seconds;
        // Zero is the only special case; a negative speed gives a negative pace.
        if (value != 0) {
            seconds = 60 * 60 / value;
        }
        else {
            seconds = 0;
        }
        // The seconds are rounded to a whole long first, then converted from min/km into toUnit,
        // which truncates again.
        Long pace = toUnit.convertTo(Math.round(seconds), AppServices.getDataFormatter().minutePerKilometer);
        return AppServices.getDataFormatter().createValue(pace, toUnit);
    }
}
