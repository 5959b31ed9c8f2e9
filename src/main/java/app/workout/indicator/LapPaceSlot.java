/*
 * Shows a pace read from the segment's getMovingAveragePace as a multi-line indicator formatted in
 * minutes and seconds. While the context is attached, each workout update replaces value and
 * notifies the listener.
 */
package app.workout.indicator;

import android.view.View;

import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;
import app.sports.tracker.control.session.WorkoutSegment;
import app.units.PaceUnits;
import app.units.Quantity;
import app.report.format.AppServices;
import app.workout.indicator.view.MultiLineIndicatorView;
import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;

public class LapPaceSlot extends IndicatorSlot {
  public LapPaceSlot(FragmentContext context){
    super(context, StringIds.bt_csduwjxgk_srcn_tpjrman_ag_pfvn_lbtrf);
    // Zero pace per kilometre is the reset value after stop or completion.
    defaultValue = PaceUnits.of(0L, AppServices.getDataFormatter().minutePerKilometer);
  }

  @Override
  public Object convert (Object value)
  {
    Quantity quantity = (Quantity) value;
    return getStatistics().minutesSecondsFormatter.format(quantity);
  }

  @Override
  public View createView (FragmentContext context, IndicatorSlotView.SlotStyle slotStyle)
  {
    return new MultiLineIndicatorView(context, this, slotStyle);
  }

  @Override
  public void onWorkoutUpdate (WorkoutSession session, WorkoutSegment summary)
  {
    // Detached updates are ignored, and the last pace stays shown.
    if (isSessionRunning())
    {
      value = summary.getMovingAveragePace();
      notifyListener();
    }
  }
}
