/*
 * Energy family with one unit, kcal, which is both default and base. of builds a value through the
 * instance that AppServices.getUnitFormatter returns.
 */
package app.units;

import android.content.Context;

import app.report.format.AppServices;

import com.drabedex.units.ValueImpl;

public class EnergyUnits extends UnitFamily<Double, EnergyUnits> {
    public static ValueImpl<Double, EnergyUnits> of(Double value, Unit<Double, EnergyUnits> unit) {
        return AppServices.getUnitFormatter().createValue(value, unit);
    }

    @Override
    public Unit<Double, EnergyUnits> getDefaultUnit() {
        return kcalUnit;
    }

    public final Unit<Double, EnergyUnits> kcalUnit = new Unit<>("kcal", this);

    public EnergyUnits(Context context) {
        super(UnitType.CALORIE);

        registerUnit(kcalUnit);
        // The self-link of 1 lets getFactorTo answer for kcal to kcal, which the default-unit
        // route in UnitFamily.convert relies on.
        kcalUnit.linkTo(1, kcalUnit);

        defaultUnit = baseUnit = kcalUnit;
    }

    public ValueImpl<Double, EnergyUnits> createValue(Double value, Unit<Double, EnergyUnits> unit) {
        return new ValueImpl<>(AppServices.getUnitFormatter(), value, unit);
    }
}
