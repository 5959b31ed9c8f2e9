/*
 * Builds the text that sums up a workout's goal. formatGoal reads only the first goal of a GOAL
 * workout. A distance goal is converted to the current units, rounded to a tenth and printed with
 * the unit; any other goal type is treated as milliseconds and printed as hours:minutes by
 * formatDuration. Workouts that are not GOAL, or that have no goals, get the basic-workout label.
 */
package workout.type.options;

import app.util.AppUtils;

import app.navigation.fragment.FragmentContext;
import app.report.format.UnitConverter;
import app.strings.StringIds;
import app.workout.data.GoalMode;
import app.workout.data.WorkoutType;

import com.drabedex.sportstracker.data.workout.GoalDefinitionDb;
import com.drabedex.sportstracker.data.workout.WorkoutParams;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class GoalFormatter {

    public GoalFormatter() {
    }

    public static final NumberFormat numberFormat;
    static {
        // Uses the default locale's grouping and decimal mark and shows at most two fraction
        // digits.
        numberFormat = DecimalFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    public static String formatGoal(FragmentContext _context, WorkoutParams workout) {

        if (WorkoutType.GOAL.equals(workout.getWorkoutType())) {
            if (!workout.getGoals().isEmpty()) {

                GoalDefinitionDb goal = (GoalDefinitionDb) workout.getGoals().get(0);

                GoalMode type = goal.getGoalType();
                double value = goal.getGoalValue();

                String result;
                if (GoalMode.DISTANCE.equals(type)) {
                    UnitConverter converter = _context.getLegacyStore();
                    // Goal values are stored in base units and converted for display, then rounded
                    // by roundToTenth before formatting.
                    value = converter.toCurrentUnits(value);

                    String sDuration = numberFormat.format(AppUtils.roundToTenth(value)) + " " + converter.getDistanceUnit();
                    result = _context.getString(StringIds.bt_qtrwidx_mysv_potf_dumcefve) + " " + sDuration;
                } else {
                    String sDuration = formatDuration((long) value);
                    result = _context.getString(StringIds.bt_qtrwidx_mysv_potf_tugn) + " " + sDuration;
                }
                return result;
            }
        }
        return _context.getString(StringIds.bt_qtrwidx_mysv_kalch_zuvi);
    }

    public static String formatDuration(long value) {

        // Converts to whole seconds, then takes minutes within the hour and hours modulo 24. For
        // example, 5400000 ms gives 5400 s, 30 min and 1 h, which prints "1:30". Seconds are
        // dropped, and 25 hours prints as "1:00".
        value = value/1000;
        long min = value/60%60;
        long hours = value/3600%24;

        return String.format("%d:%02d", hours, min);
    }
}
