/*
 * Shows goal progress as a percentage. Each workout update asks the workout repository to format
 * the session's goal results in PERCENT mode and stores the finished FormattedValue, which convert
 * passes through unchanged.
 */
package app.workout.indicator;

import android.view.View;

import app.navigation.fragment.FragmentContext;
import app.report.format.GoalFormatter;
import app.strings.StringIds;
import app.sports.tracker.control.session.WorkoutSegment;
import app.units.FormattedValue;
import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import app.workout.indicator.view.MultiLineIndicatorView;

public class PercentSlot extends IndicatorSlot {
  public PercentSlot(FragmentContext context){
    super(context, StringIds.bt_csduwjxgk_jfau_iywcqhc);
    // Before any result, or after a reset, the slot shows a dash.
    defaultValue = new FormattedValue("-", null);
  }

  @Override
  public Object convert(Object value){
    return (FormattedValue) value;
  }

  @Override
  public View createView(FragmentContext context, IndicatorSlotView.SlotStyle slotStyle){
    return new MultiLineIndicatorView(context, this, slotStyle);
  }

  @Override
  public void onWorkoutUpdate (WorkoutSession session, WorkoutSegment summary)
  {
    // There is no attachment check here, so the value is refreshed and the listener called on
    // every update.
    value = context.getWorkoutRepo().formatGoalResult(
      session.getGoalResults(),
      GoalFormatter.GoalDisplay.PERCENT);
    if (listener != null)
      listener.onChanged();
  }
}
