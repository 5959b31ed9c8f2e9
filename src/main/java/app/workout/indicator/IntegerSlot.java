/*
 * Shows the session's step count as single-line text. It reads session.getStepCount on each timer
 * tick while the context is attached, and an empty override makes workout updates change nothing.
 */
package app.workout.indicator;

import android.view.View;

import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;
import app.sports.tracker.control.session.WorkoutSegment;
import app.workout.indicator.view.SingleTextIndicatorView;
import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.utils.timer.TimerTick;

public class IntegerSlot extends IndicatorSlot {
  public IntegerSlot(FragmentContext context) {
    super(context, StringIds.bt_csduwjxgk_vkeys);
    // Defaults to an Integer zero because convert casts value to Integer.
    defaultValue = 0;
  }

  @Override
  public Object convert (Object value)
  {
    // Example: a count of -1 yields "-", and 42 yields "42"; zero is not negative, so it shows
    // "0".
    Integer count = (Integer) value;
    // negative counts are shown as a dash
    return count.intValue() < 0 ? "-" : Integer.toString(count.intValue());
  }

  @Override
  public View createView (FragmentContext context, IndicatorSlotView.SlotStyle slotStyle)
  {
    return new SingleTextIndicatorView(context, this, slotStyle);
  }

  @Override
  public void onTimerTick (WorkoutSession session, TimerTick tick)
  {
    // Unlike the duration slots, countdown ticks are not filtered out here.
    if (isSessionRunning()) {
      value = session.getStepCount();
      notifyListener();
    }
  }

  @Override
  public void onWorkoutUpdate (WorkoutSession session, WorkoutSegment summary)
  {

  }
}
