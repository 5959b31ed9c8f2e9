/*
 * Shows burned energy as a multi-line indicator: attached workout updates store the segment's
 * calorie quantity in value and notify the listener, and convert formats the quantity with the
 * unit system formatter.
 */
package app.workout.indicator;

import android.view.View;

import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;
import app.sports.tracker.control.session.WorkoutSegment;
import app.units.EnergyUnits;
import app.units.Quantity;
import app.report.format.AppServices;
import app.workout.indicator.view.MultiLineIndicatorView;
import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;

public class CaloriesSlot extends IndicatorSlot {
  public CaloriesSlot(FragmentContext context){
    super(context, StringIds.bt_csduwjxgk_frlxrby);
    // Zero kilocalories is the value the base class restores when the session stops or completes.
    defaultValue = EnergyUnits.of(0.0, AppServices.getUnitFormatter().kcalUnit);
  }

  @Override
  public Object convert (Object value) {
    Quantity quantity = (Quantity) value;
    return getStatistics().unitSystemFormatter.format(quantity);
  }

  @Override
  public View createView (FragmentContext context, IndicatorSlotView.SlotStyle slotStyle){
    return new MultiLineIndicatorView(context, this, slotStyle);
  }

  @Override
  public void onWorkoutUpdate (WorkoutSession session, WorkoutSegment summary)
  {
    // Updates while detached are skipped, so the display keeps its last calorie figure.
    if (isSessionRunning()){
      value = summary.getCalories();
      notifyListener();
    }
  }
}
