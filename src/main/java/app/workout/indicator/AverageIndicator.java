/*
 * Shows the workout segment's maximum ascent as a formatted distance in a multi-line slot view.
 * Each workout update that arrives while the session runs stores the new value and notifies the
 * listening view, which then formats it through convert.
 */
package app.workout.indicator;

import android.view.View;

import app.navigation.fragment.FragmentContext;
import app.report.format.AppServices;
import app.strings.StringIds;
import app.sports.tracker.control.session.WorkoutSegment;
import app.units.FormattedValue;
import app.units.LengthUnits;
import app.units.Quantity;
import app.workout.indicator.view.MultiLineIndicatorView;

import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;

public class AverageIndicator
    extends IndicatorSlot<Quantity, FormattedValue> {

  public AverageIndicator(FragmentContext context) {
    super(context, StringIds.bt_csduwjxgk_wftjl_uxcqhc);
    // Zero meters is shown until the first update during a running session supplies a value.
    defaultValue = LengthUnits.of(0d, AppServices.getFormatterSet().meter);
  }

  @Override
  public FormattedValue convert(Quantity value) {
    return getStatistics().systemDistanceFormatter.format(value);
  }

  @Override
  public View createView(FragmentContext context, IndicatorSlotView.SlotStyle style) {
    return new MultiLineIndicatorView(context, this, style);
  }

  @Override
  public void onWorkoutUpdate(WorkoutSession session, WorkoutSegment statistics) {
    // Updates that arrive while the session is not running leave the last shown value in place.
    if (isSessionRunning()) {
      value = statistics.getMaxAscent();
      notifyListener();
    }
  }
}
