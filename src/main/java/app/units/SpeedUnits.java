/*
 * Speed family in m/s, km/h and mph. m/s is the default unit, so conversions with no direct link
 * route through it; km/h is stored as baseUnit.
 */
package app.units;

import android.content.Context;

import app.report.format.AppServices;

import com.drabedex.units.Speed;

public class SpeedUnits extends UnitFamily<Double, SpeedUnits> {
    public static Speed of(Double value, Unit<Double, SpeedUnits> unit) {
        return AppServices.getTimer().createValue(value, unit);
    }

    @Override
    public Unit<Double, SpeedUnits> getDefaultUnit() {
        return metersPerSecond;
    }


    public final Unit<Double, SpeedUnits> metersPerSecond = new Unit<>("m/s", this);
    public final Unit<Double, SpeedUnits> kilometersPerHour = new Unit<>("km/h", this);
    public final Unit<Double, SpeedUnits> milesPerHour = new Unit<>("mph", this);

    public SpeedUnits(Context context) {
        super(UnitType.SPEED);

        registerUnit(metersPerSecond);
        metersPerSecond.linkTo(1, metersPerSecond);

        registerUnit(kilometersPerHour);
        // 1 km/h is 1/3.6 m/s. Going from m/s to km/h uses this link in reverse, so 10 m/s gives
        // 36 km/h.
        kilometersPerHour.linkTo(1 / 3.6, metersPerSecond);

        registerUnit(milesPerHour);
        // km/h to mph has no direct link and goes through m/s: 36 km/h gives 10 m/s, then 10 /
        // 0.44704, about 22.37 mph.
        milesPerHour.linkTo(0.44704, metersPerSecond);

        defaultUnit = metersPerSecond;
        baseUnit = kilometersPerHour;
    }

    public Speed createValue(Double value, Unit<Double, SpeedUnits> unit) {
        return new Speed(value, unit);
    }
}
