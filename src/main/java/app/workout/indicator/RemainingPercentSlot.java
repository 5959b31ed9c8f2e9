/*
 * Shows what is left of the workout goal. Workout updates have the repository format the session's
 * goal results in REMAINING mode, and convert returns the resulting FormattedValue as it is.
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

public class RemainingPercentSlot extends IndicatorSlot {
  public RemainingPercentSlot(FragmentContext context){
    super(context, StringIds.bt_csduwjxgk_uvmjigcsg);
    // A dash is shown until the first update and again after a stop or completion reset.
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
    // Runs even while detached; the listener, if set, is called inline after each refresh.
    value = context.getWorkoutRepo().formatGoalResult(
      session.getGoalResults(),
      GoalFormatter.GoalDisplay.REMAINING);
    if (listener != null)
      listener.onChanged();
  }
}
