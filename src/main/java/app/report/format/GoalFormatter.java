/*
 * Turns a workout goal result into display text in one of three modes: the amount still left, the
 * target value, or the percent complete. Time goals go through the converter's duration formatter.
 * Other goals go through its distance formatter, with the value treated as meters. A null result
 * gives "-" with no unit. A percent of -1 gives "-" with a "%" unit.
 */
package app.report.format;

import app.units.FormattedValue;
import app.units.TimeUnits;
import app.units.Unit;
import app.workout.data.GoalMode;

import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class GoalFormatter {
    /**
     * Shared by all instances and uses the default locale; the static block fixes it to exactly
     * two decimals, so 42.5 prints as "42.50" where the decimal mark is a dot.
     */
    public static final NumberFormat decimalFormat = DecimalFormat.getInstance();
    public UnitFormatter converter;

    public enum GoalDisplay implements Serializable {
        REMAINING, VALUE, PERCENT
    }

    static {
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
    }

    public GoalFormatter(UnitFormatter converter) {
        this.converter = converter;
    }

    /**
     * The mode decides which number is read from the result; the goal type decides whether it is
     * shown as a duration or as a distance.
     */
    public FormattedValue formatGoal(WorkoutGoalResultDb goalResult, GoalDisplay goalDisplay) {
        switch (goalDisplay) {
            case REMAINING:
                if (goalResult != null) {
                    if (GoalMode.TIME.equals(goalResult.getGoalType())) {
                        // Makes sure the shared time units exist before formatting.
                        Unit<Long, TimeUnits> unit = AppServices.getCounter().milliseconds;
                        return converter.durationFormatter.formatLong(goalResult.getRemainingDuration());
                    } else {
                        // The remaining distance is passed with the meter unit, so the formatter
                        // converts it from meters into the display unit.
                        return converter.distanceFormatter.formatValue(Double.valueOf(goalResult.getRemainingDistance()), AppServices.getFormatterSet().meter);
                    }
                } else {
                    return new FormattedValue("-", null);
                }
            case VALUE:
                if (goalResult != null) {
                    if (GoalMode.TIME.equals(goalResult.getGoalType())) {
                        // Makes sure the shared time units exist before formatting.
                        Unit<Long, TimeUnits> unit = AppServices.getCounter().milliseconds;
                        // The goal value is cast to long before formatting as a duration, so any
                        // fractional part is dropped: 1500.7 becomes 1500.
                        return converter.durationFormatter.formatLong((long) goalResult.getGoalValue());
                    } else {
                        return converter.distanceFormatter.formatValue(Double.valueOf(goalResult.getGoalValue()), AppServices.getFormatterSet().meter);
                    }
                } else {
                    return new FormattedValue("-", null);
                }
            case PERCENT:
                if (goalResult != null) {
                    float percentComplete = goalResult.getPercentComplete();
                    // -1 marks a result with no percent available; any other value, such as 37.5,
                    // is shown as "37.50" with a "%" unit.
                    if (percentComplete != -1) {
                        return new FormattedValue(GoalFormatter.decimalFormat.format(percentComplete), "%");
                    } else {
                        return new FormattedValue("-", "%");
                    }
                } else {
                    return new FormattedValue("-", null);
                }
            default:
                return null;
        }
    }
}
