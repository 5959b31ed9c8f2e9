/*
 * Pairs speed, length and pace units for metric and imperial display. The constants read unit
 * families from AppServices when the enum class initialises, so those services must be ready
 * before UnitSystem is first used.
 */
package app.units;

import app.report.format.AppServices;

@Deprecated
public enum UnitSystem {
    METRIC(
            AppServices.getTimer().kilometersPerHour,
            AppServices.getFormatterSet().meter,
            AppServices.getDataFormatter().minutePerKilometer,
            AppServices.getCounter().milliseconds,
            AppServices.getUnitFormatter().kcalUnit
    ),

    /**
     * Imperial uses mph, yard and min/mi.
     */
    IMPERIAL(
            AppServices.getTimer().milesPerHour,
            AppServices.getFormatterSet().yard,
            AppServices.getDataFormatter().minutePerMile,
            AppServices.getCounter().milliseconds,
            AppServices.getUnitFormatter().kcalUnit
    );

    private UnitSystem(
            Unit<Double, SpeedUnits> speedUnit,
            Unit<Double, LengthUnits> lengthUnit,
            Unit<Long, PaceUnits> paceUnit,
            Unit<Long, TimeUnits> timeUnit,
            Unit<Double, EnergyUnits> energyUnit)
    {
        // The speed, length and pace arguments are kept in public fields.
        this.speed = speedUnit;
        this.length = lengthUnit;
        this.pace = paceUnit;
    }

    public Unit<Double, SpeedUnits> speed;
    public Unit<Double, LengthUnits> length;
    public Unit<Long, PaceUnits> pace;

    public Unit<Double, LengthUnits> getLength() {
        return length;
    }

}
