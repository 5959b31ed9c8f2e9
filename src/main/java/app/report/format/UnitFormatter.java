/*
 * Turns distance, duration, pace, speed, energy, time span and goal quantities into FormattedValue
 * text and unit pairs. The outer object builds one instance of each inner formatter and keeps the
 * current UnitSystem. A preference listener refreshes it when UNIT_SYSTEM changes, and the inner
 * formatters read it at format time. BaseFormatter.format caches results on ValueImpl quantities
 * under a per-unit-system key object, so a system change leads to fresh formatting. Target units
 * such as meter, kilometer, mile and foot come from AppServices.getFormatterSet().
 */
package app.report.format;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.time.Duration;
import app.tracker.control.AppContext;
import app.units.Convertible;
import app.units.EnergyUnits;
import app.units.FormattedValue;
import app.units.LengthUnits;
import app.units.PaceUnits;
import app.units.Quantity;
import app.units.SpeedUnits;
import app.units.TimeUnits;
import app.units.Unit;
import app.units.UnitFamily;
import app.units.UnitSystem;
import app.units.ValueFormatter;

import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.drabedex.units.ValueImpl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class UnitFormatter {
    public final WholeNumberFormatter unitSystemFormatter;
    public final DurationFormatter durationFormatter;
    public final MinutesSecondsFormatter minutesSecondsFormatter;
    public final PrecisionFormatter doubleFormatter;
    public final UnitDecimalFormatter preciseUnitFormatter;
    public final TimeSpanFormatter timeSpanFormatter;
    public final UnitSystemFormatter systemDistanceFormatter;
    /**
     * Built by a field initializer, which runs before the constructor body, so it receives this
     * while the final formatter fields below are still null.
     */
    public GoalFormatter goalFormatter = new GoalFormatter(this);
    public final DistanceFormatter distanceFormatter;
    /**
     * Not final: the listener registered in the constructor replaces it, and every inner formatter
     * reads the current value.
     */
    public UnitSystem unitSystem;

    public UnitFormatter(final AppContext appContext) {
        unitSystemFormatter = new WholeNumberFormatter();
        durationFormatter = new DurationFormatter();
        systemDistanceFormatter = new UnitSystemFormatter();
        distanceFormatter = new DistanceFormatter();
        minutesSecondsFormatter = new MinutesSecondsFormatter();
        preciseUnitFormatter = new UnitDecimalFormatter();
        doubleFormatter = new PrecisionFormatter<>();
        timeSpanFormatter = new TimeSpanFormatter(appContext.getContext());

        unitSystem = appContext.getSettings().generalSettings.getUnitSystem();
        // Any preference change fires this, but only the UNIT_SYSTEM key causes the unit system to
        // be read again from settings.
        appContext.getSettings().prefs.addListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if ("UNIT_SYSTEM".equals(key)) {
                    unitSystem = appContext.getSettings().generalSettings.getUnitSystem();
                }
            }
        });
    }

    /**
     * Converts the value into its family's default unit only to test the metric threshold, then
     * picks the unit. Metric gives meter below 1000 and kilometer from 1000 up; any other system
     * gives mile whatever the size. For example, 850 gives meter and 1500 gives kilometer. The
     * value must be non-null, because the comparison unboxes it.
     */
    public static Unit unitFor(Double value, Unit unit, UnitSystem unitSystem) {
        Unit   options        = unit.family.getDefaultUnit();
        Double convertValue   = (Double) options.family.convert(value, unit, options);
        Unit   targetUnits    = null;
        if (unitSystem == UnitSystem.METRIC) {
            if (convertValue < 1000) {
                targetUnits = AppServices.getFormatterSet().meter;
            } else {
                targetUnits = AppServices.getFormatterSet().kilometer;
            }
        } else {
            targetUnits = AppServices.getFormatterSet().mile;
        }
        return targetUnits;
    }

    public FormattedValue formatDistance(Quantity<Double, LengthUnits> value) {
        // A null format lets DistanceFormatter choose an integer for meters and three decimals
        // otherwise.
        return distanceFormatter.formatWith((Quantity)value, null);
    }

    public FormattedValue formatDuration(Quantity<Long, TimeUnits> value) {
        return durationFormatter.format(value);
    }

    public FormattedValue formatSystemDistance(Quantity<Double, LengthUnits> value) {
        return systemDistanceFormatter.format(value);
    }

    public FormattedValue formatMinutesSeconds(Quantity<Long, PaceUnits> value) {
        return minutesSecondsFormatter.format(value);
    }

    public FormattedValue formatPrecise(Quantity<Double, SpeedUnits> value) {
        return preciseUnitFormatter.format((Quantity)value);
    }

    public FormattedValue formatRounded(Quantity<Double, EnergyUnits> value) {
        return unitSystemFormatter.format((Quantity)value);
    }

    public FormattedValue formatGoalResult(WorkoutGoalResultDb value, GoalFormatter.GoalDisplay display) {
        return goalFormatter.formatGoal(value, display);
    }

    /**
     * Produces H:MM:SS with minutes and seconds zero-padded and hours wrapped modulo 24. For
     * example, 3725 gives 1:02:05, and 90000 (25 hours) gives 1:00:00.
     */
    public static String formatSeconds(long seconds) {
        long sec = seconds % 60;
        long min = (seconds / 60) % 60;
        long hour = (seconds / 3600) % 24;
        StringBuilder sb = new StringBuilder();
        sb.append(hour).append(":");
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min).append(":");
        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec);
        return sb.toString();
    }

    public class DurationFormatter extends BaseFormatter<Long, TimeUnits> {
        @Override
        public FormattedValue formatValue(Long value, Unit<Long, TimeUnits> unit) {
            return this.formatLong(value);
        }

        public String formatMillis(long value) {
            // Integer division truncates, so 1999 ms shows as 0:00:01.
            return formatSeconds(value / 1000);
        }

        public FormattedValue formatLong(Long value) {
            return new FormattedValue(formatMillis(value), null);
        }
    }

    public class MinutesSecondsFormatter extends LongValueFormatter {
        @Override
        public FormattedValue formatValue(Long value, Unit<Long, PaceUnits> unit) {
            // Converts into the unit system's pace unit when the source unit is a different
            // object; the check is by reference.
            Unit timeUnit = unitSystem.pace;
            if (unit != timeUnit) {
                value = (Long) timeUnit.family.convert(value, unit, timeUnit);
            }

            // Only minutes modulo 60 and seconds are shown, so 125 gives 02:05 and 3725 also gives
            // 02:05.
            long sec = value % 60;
            long min = (value / 60) % 60;
            String txt = String.format("%02d:%02d", min, sec);
            return new FormattedValue(txt, timeUnit.name);
        }
    }

    @SuppressWarnings("rawtypes")
    public class PrecisionFormatter<Q extends Convertible<Double, Q>> extends BaseFormatter {
        public final NumberFormat wholeFormat;
        public final NumberFormat oneDecimalFormat;
        public final NumberFormat twoDecimalFormat;

        public PrecisionFormatter() {
            wholeFormat = DecimalFormat.getInstance();
            oneDecimalFormat = DecimalFormat.getInstance();
            twoDecimalFormat = DecimalFormat.getInstance();
            wholeFormat.setMaximumFractionDigits(0);
            oneDecimalFormat.setMaximumFractionDigits(1);
            twoDecimalFormat.setMaximumFractionDigits(2);
        }

        /**
         * Synchronized because the three NumberFormat instances are shared and DecimalFormat is
         * not thread-safe. A non-null unit is converted to its family's base unit, whose name is
         * returned; a null unit means no conversion and no unit name. Precision 0 and 1 pick their
         * formats, and any other value uses two decimals.
         */
        public synchronized FormattedValue formatWithPrecision(Double value, Unit<Double, Q> unit, int precision) {
            Unit baseUnit = null;
            if (unit != null) {
                baseUnit = ((UnitFamily) unit.family).baseUnit;
                value = (Double) baseUnit.family.convert(value, unit, baseUnit);
            }

            String formattedNumber;
            if (precision == 0) {
                formattedNumber = this.wholeFormat.format(value);
            } else if (precision == 1) {
                formattedNumber = this.oneDecimalFormat.format(value);
            } else {
                formattedNumber = this.twoDecimalFormat.format(value);
            }

            return new FormattedValue(formattedNumber, unit != null ? baseUnit.name : null);
        }

        /**
         * Goes through the unit conversion path with two decimals.
         */
        @Override
        public FormattedValue formatValue(Number value, Unit unit) {
            return formatWithPrecision((Double) value, unit, 2);
        }

        @Override
        public FormattedValue format(Quantity value) {
            // Overrides the cached BaseFormatter.format, ignoring the quantity's unit and always
            // printing a whole number.
            return formatWithPrecision((Double) value.getValue(), null, 0);
        }
    }

    public class DistanceFormatter extends BaseFormatter<Double, LengthUnits> {
        public final NumberFormat integerFormat;
        public final NumberFormat threeDecimalFormat;

        public DistanceFormatter() {
            integerFormat = DecimalFormat.getIntegerInstance();
            threeDecimalFormat = DecimalFormat.getNumberInstance();
            threeDecimalFormat.setMaximumFractionDigits(3);
            threeDecimalFormat.setMinimumFractionDigits(3);
        }

        /**
         * Caches on ValueImpl under this formatter instance itself, not under a per-unit-system
         * key, and the key does not include the format argument.
         */
        public FormattedValue formatWith(Quantity<Double, LengthUnits> value, NumberFormat format) {
            FormattedValue formatted = null;
            if (value instanceof ValueImpl) {
                formatted = ((ValueImpl)value).getAttribute(this);
            }
            if (formatted == null) {
                formatted = this.format(value.getValue(), value.getUnit(), format);
                if (value instanceof ValueImpl) {
                    ((ValueImpl)value).putAttribute(this, formatted);
                }
            }
            return formatted;
        }

        @Override
        public FormattedValue format(Quantity<Double, LengthUnits> value) {
            return formatWith(value, null);
        }

        /**
         * unitFor picks meter, kilometer or mile, and the value is converted into it. With no
         * explicit format, meters print as integers and other units print with exactly three
         * decimals, so a value converted to 1.5 km shows as 1.500.
         */
        public FormattedValue format(Double value, Unit<Double, LengthUnits> sourceUnit, NumberFormat format) {
            Unit targetUnits = unitFor(value, sourceUnit, unitSystem);

            value = (Double) targetUnits.family.convert(value, sourceUnit, targetUnits);
            if (format != null) {
                return new FormattedValue(format.format(value), targetUnits.name);
            } else {
                String formatted;
                // Compares with equals, while the other formatters compare units by reference.
                if (targetUnits.equals(AppServices.getFormatterSet().meter)) {
                    formatted = integerFormat.format(value);
                } else {
                    formatted = threeDecimalFormat.format(value);
                }
                return new FormattedValue(formatted, targetUnits.name);
            }
        }

        @Override
        public FormattedValue formatValue(Double value, Unit<Double, LengthUnits> unit) {
            // Reached only through direct calls, because format is overridden to go through
            // formatWith. First brings the value into the system's length unit, then into the unit
            // unitFor chooses.
            Unit baseUnit = unitSystem.length;
            if (unit != baseUnit) {
                value = (Double) baseUnit.family.convert(value, unit, baseUnit);
            }

            Unit targetUnit = unitFor(value, baseUnit, unitSystem);
            if (targetUnit != baseUnit) {
                value = (Double) targetUnit.convertTo(value, baseUnit);
            }

            // Always uses three decimals, even when the target is meter, unlike format(Double,
            // Unit, NumberFormat).
            return new FormattedValue(threeDecimalFormat.format(value), targetUnit.name);
        }
    }

    public abstract class TwoDecimalFormatter extends BaseFormatter<Double, SpeedUnits> {
        public final NumberFormat twoDecimalFormat;

        /**
         * Minimum and maximum fraction digits are both 2, so 12.3 prints as 12.30.
         */
        public TwoDecimalFormatter() {
            twoDecimalFormat = DecimalFormat.getInstance();
            twoDecimalFormat.setMaximumFractionDigits(2);
            twoDecimalFormat.setMinimumFractionDigits(2);
        }
    }

    public class UnitDecimalFormatter extends TwoDecimalFormatter {
        public final NumberFormat decimalFormat;

        public UnitDecimalFormatter() {
            decimalFormat = DecimalFormat.getInstance();
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setMinimumFractionDigits(2);
        }

        @Override
        public FormattedValue formatValue(Double value, Unit<Double, SpeedUnits> sourceUnit) {
            Unit unit = unitSystem.speed;
            if (sourceUnit != unit) {
                value = (Double) unit.family.convert(value, sourceUnit, unit);
            }
            return new FormattedValue(decimalFormat.format(value), unit.name);
        }
    }

    public abstract class LongValueFormatter extends BaseFormatter<Long, PaceUnits> {
    }

    public class UnitSystemFormatter extends BaseFormatter {
        public final NumberFormat integerFormat;

        /**
         * Private, but the enclosing UnitFormatter can still call it.
         */
        private UnitSystemFormatter() {
            integerFormat = DecimalFormat.getIntegerInstance();
        }

        @Override
        @SuppressWarnings("unchecked")
        public FormattedValue formatValue(Number value, Unit unit) {
            // The value must be a Double, or the cast throws.
            Double val = (Double) value;
            UnitSystem sys = unitSystem;
            Unit baseUnit = sys.getLength();
            if (unit != baseUnit) {
                val = (Double) baseUnit.family.convert(val, unit, baseUnit);
            }

            Unit targetUnit;
            // Metric shows meters and any other system shows feet, as whole numbers after
            // conversion from the system's length unit.
            if (sys == UnitSystem.METRIC) {
                targetUnit = AppServices.getFormatterSet().meter;
            } else {
                targetUnit = AppServices.getFormatterSet().foot;
            }
            if (targetUnit != baseUnit) {
                val = (Double) targetUnit.convertTo(val, baseUnit);
            }

            return new FormattedValue(integerFormat.format(val), targetUnit.name);
        }
    }

    public abstract class BaseFormatter<V extends Number, Q extends Convertible<V, Q>> implements ValueFormatter<V, Q> {
        private Map<UnitSystem, BaseFormatter<V, Q>> cacheKeys;

        /**
         * Synchronized so the lazily created map and its proxies are built once per formatter.
         * Each proxy only delegates to this formatter's formatValue and serves as a distinct
         * attribute key for one unit system.
         */
        private synchronized BaseFormatter<V, Q> cacheKey(UnitSystem system) {
            if (cacheKeys == null) {
                cacheKeys = new HashMap<>();
            }
            BaseFormatter<V, Q> key = cacheKeys.get(system);
            if (key == null) {
                key = new BaseFormatter<V, Q>() {
                    @Override
                    public FormattedValue formatValue(V value, Unit<V, Q> unit) {
                        return BaseFormatter.this.formatValue(value, unit);
                    }
                };
                cacheKeys.put(system, key);
            }
            return key;
        }

        // Results are cached on ValueImpl instances per formatter and unit system
        public FormattedValue format(Quantity<V, Q> value) {
            FormattedValue formatted = null;
            // The key follows the current unitSystem, so switching systems misses the cache and
            // formats again. Switching back reuses the entries stored earlier for that system.
            BaseFormatter<V, Q> key = cacheKey(unitSystem);
            if (value instanceof ValueImpl) {
                formatted = ((ValueImpl)value).getAttribute(key);
            }
            if (formatted == null) {
                // Quantities that are not ValueImpl are formatted again on every call.
                formatted = formatValue(value.getValue(), value.getUnit());
                if (value instanceof ValueImpl) {
                    ((ValueImpl)value).putAttribute(key, formatted);
                }
            }
            return formatted;
        }
    }

    public class TimeSpanFormatter extends BaseFormatter {
        public Context context;

        public TimeSpanFormatter(Context context) {
            this.context = context;
        }

        @Override
        public FormattedValue formatValue(Number value, Unit unit) {
            // The value must be a Long. It gets the full form, which differs from formatShort only
            // in the third flag passed to Duration.format.
            return formatFull((Long) value);
        }

        public FormattedValue formatShort(Long value) {
            Duration duration = new Duration(value);
            String s = duration.format(true, true, false, false, context);
            return new FormattedValue(s, null);
        }

        public FormattedValue formatFull(Long value) {
            Duration duration = new Duration(value);
            String s = duration.format(true, true, true, false, context);
            return new FormattedValue(s, null);
        }
    }

    public class WholeNumberFormatter extends BaseFormatter {
        public final NumberFormat wholeFormat;

        public WholeNumberFormatter() {
            // Zero fraction digits with DecimalFormat's default half-even rounding, so 2.5 gives 2
            // and 3.5 gives 4.
            wholeFormat = DecimalFormat.getInstance();

            wholeFormat.setMaximumFractionDigits(0);
            wholeFormat.setMinimumFractionDigits(0);
        }

        @Override
        public FormattedValue formatValue(Number value, Unit unit) {
            // The value must be a Double and the unit non-null, since its name is read.
            Double number = (Double) value;
            return new FormattedValue(wholeFormat.format(number), unit.name);
        }
    }
}
