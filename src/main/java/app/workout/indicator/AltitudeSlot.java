/*
 * Shows the current altitude as a multi-line indicator. onWorkoutUpdate copies the segment's
 * altitude quantity into value and notifies the listener, and convert then formats that quantity
 * with the system distance formatter for display.
 */
package app.workout.indicator;

import android.view.View;

import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;
import app.sports.tracker.control.session.WorkoutSegment;
import app.units.LengthUnits;
import app.units.Quantity;
import app.report.format.AppServices;
import app.workout.indicator.view.MultiLineIndicatorView;
import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;

public class AltitudeSlot extends IndicatorSlot {

  public AltitudeSlot (FragmentContext context){
    super(context, StringIds.bt_csduwjxgk_dctrtnxj);
    // Zero metres is shown again only after the base class resets value on a stopped or completed
    // session.
    defaultValue = LengthUnits.of(0.0, AppServices.getFormatterSet().meter);
  }

  @Override
  public Object convert (Object value)
  {
    Quantity quantity = (Quantity) value;
    return getStatistics().systemDistanceFormatter.format(quantity);
  }

  @Override
  public View createView (FragmentContext context, IndicatorSlotView.SlotStyle slotStyle){
    return new MultiLineIndicatorView(context, this, slotStyle);
  }

  @Override
  public void onWorkoutUpdate (WorkoutSession session, WorkoutSegment summary)
  {
    // Updates that arrive while the context is not attached are dropped, so the previous value
    // stays in place.
    if (isSessionRunning())
    {
      value = summary.getAltitude();
      notifyListener();
    }
  }
}
