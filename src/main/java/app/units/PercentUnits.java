/*
 * Percent family with the single unit %, which is both default and base. of and createValue build
 * values through the instance that AppServices.getPreferenceCache returns.
 */
package app.units;

import android.content.Context;

import app.report.format.AppServices;

import com.drabedex.units.ValueImpl;

public class PercentUnits extends UnitFamily<Double, PercentUnits> {
    public static ValueImpl<Double, PercentUnits> of(Double value, Unit<Double, PercentUnits> unit) {
        return AppServices.getPreferenceCache().createValue(value, unit);
    }

    public final Unit<Double, PercentUnits> percent = new Unit<>("%", this);

    public PercentUnits(Context context) {
        super(UnitType.PERCENT);

        registerUnit(percent);
        // The self-link of 1 makes lookups from percent to itself find a factor.
        percent.linkTo(1, percent);
        defaultUnit = baseUnit = percent;
    }

    public ValueImpl<Double, PercentUnits> createValue(Double value, Unit<Double, PercentUnits> unit) {
        return new ValueImpl<>(
                AppServices.getPreferenceCache(),
                value,
                unit);
    }

    @Override
    public Unit<Double, PercentUnits> getDefaultUnit() {
        return percent;
    }
}
