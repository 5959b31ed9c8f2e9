/*
 * Length family with metric and imperial units, with meter as default and base. Each link means
 * one of this unit equals factor of the other. Every unit links to meter, so UnitFamily.convert
 * can route through meter when no direct link exists.
 */
package app.units;

import android.content.Context;

import app.report.format.AppServices;

import com.drabedex.units.Length;

public class LengthUnits extends UnitFamily<Double, LengthUnits> {
    public static Length of(Double value, Unit<Double, LengthUnits> unit) {
        return AppServices.getFormatterSet().createValue(value, unit);
    }


    public final Unit<Double, LengthUnits> meter = new Unit<>("m", this);
    public final Unit<Double, LengthUnits> centimeter = new Unit<>("cm", this);
    public final Unit<Double, LengthUnits> kilometer = new Unit<>("km", this);
    public final Unit<Double, LengthUnits> inch = new Unit<>("in", this);
    public final Unit<Double, LengthUnits> foot = new Unit<>("ft", this);
    public final Unit<Double, LengthUnits> yard = new Unit<>("yd", this);
    public final Unit<Double, LengthUnits> mile = new Unit<>("mi", this);

    public LengthUnits(Context context) {
        super(UnitType.LENGTH);

        registerUnit(meter);
        // The self-link gives meter a factor of 1 to itself, which the fallback route needs when
        // meter is one end of it.
        meter.linkTo(1, meter);

        registerUnit(centimeter);
        centimeter.linkTo(1 / 100.0, meter);

        registerUnit(kilometer);
        // Kilometer has no direct link to inch, so convert goes through meter: 1 km gives 1000 /
        // 0.0254, about 39370.08 in.
        kilometer.linkTo(1000, meter);

        registerUnit(inch);
        inch.linkTo(0.0254, meter);
        // Converting cm to inch uses this link in reverse: 5.08 cm divided by 2.54 gives 2 in.
        inch.linkTo(2.54, centimeter);

        registerUnit(foot);
        foot.linkTo(0.3048, meter);
        foot.linkTo(30.48, centimeter);
        foot.linkTo(12, inch);

        registerUnit(yard);
        yard.linkTo(0.9144, meter);
        yard.linkTo(3, foot);
        yard.linkTo(36, inch);

        registerUnit(mile);
        mile.linkTo(1609.344, meter);
        mile.linkTo(5280, foot);
        mile.linkTo(1760, yard);
        mile.linkTo(63360, inch);

        defaultUnit = baseUnit = meter;
    }

    public Length createValue(Double value, Unit<Double, LengthUnits> unit) {
        // Wraps the value and unit without converting.
        return new Length(this, value, unit);
    }
}
