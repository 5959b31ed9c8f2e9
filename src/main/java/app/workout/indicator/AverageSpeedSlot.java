/*
 * Shows the average speed as a multi-line indicator. It takes the value from each workout segment
 * summary while the context is attached and formats it with the precise unit formatter for
 * display.
 */
package app.workout.indicator;

import android.view.View;

import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;
import app.sports.tracker.control.session.WorkoutSegment;
import app.units.SpeedUnits;
import app.units.Quantity;
import app.report.format.AppServices;
import app.workout.indicator.view.MultiLineIndicatorView;
import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;

public class AverageSpeedSlot extends IndicatorSlot {
  public AverageSpeedSlot(FragmentContext context) {
    super(context, StringIds.bt_csduwjxgk_dmeaazy_sbynh_lhrit);
    // Zero metres per second is the value restored after a stop or completion.
    defaultValue = SpeedUnits.of(0.0, AppServices.getTimer().metersPerSecond);
  }

  @Override
  public Object convert (Object value)
  {
    Quantity quantity = (Quantity) value;
    return getStatistics().preciseUnitFormatter.format(quantity);
  }

  @Override
  public View createView (FragmentContext context, IndicatorSlotView.SlotStyle slotStyle)
  {
    return new MultiLineIndicatorView(context, this, slotStyle);
  }

  @Override
  public void onWorkoutUpdate (WorkoutSession session, WorkoutSegment summary)
  {
    // Outside attachment the update is ignored and no listener call is made.
    if (isSessionRunning())
    {
      value = summary.getAverageSpeed();
      notifyListener();
    }
  }
}
