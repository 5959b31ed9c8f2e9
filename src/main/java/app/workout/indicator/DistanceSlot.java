/*
 * Shows the covered distance as a multi-line indicator. It stores the segment's distance on every
 * workout update and formats it through the distance formatter.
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

public class DistanceSlot extends IndicatorSlot {
  public DistanceSlot(FragmentContext context) {
    super(context, StringIds.bt_csduwjxgk_gzscagwj);
    defaultValue = LengthUnits.of(0.0, AppServices.getFormatterSet().meter);
  }

  @Override
  public Object convert(Object value){
    Quantity quantity = (Quantity) value;
    // Passes null as the second argument of formatWith, unlike the other slots, which call format.
    return getStatistics().distanceFormatter.formatWith(quantity, null);
  }

  @Override
  public View createView(FragmentContext context, IndicatorSlotView.SlotStyle slotStyle){
    return new MultiLineIndicatorView(context, this, slotStyle);
  }

  @Override
  public void onWorkoutUpdate (WorkoutSession session, WorkoutSegment summary)
  {
    // Unlike most slots here, there is no isSessionRunning check: distance is stored and the
    // listener notified even while the context is detached.
    value = summary.getDistance();
    notifyListener();
  }
}
