/*
 * Shows moving time as single-line text, read from the session on timer ticks rather than taken
 * from the tick itself. Each eligible tick stores session.getMovingTimeMillis in value and
 * notifies the listener, and convert formats the Long with the duration formatter.
 */
package app.workout.indicator;

import android.view.View;

import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;
import app.units.TimeUnits;
import app.units.Unit;
import app.report.format.AppServices;
import app.report.format.UnitFormatter;
import app.workout.indicator.view.SingleTextIndicatorView;
import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.utils.timer.TimerTick;

public class MovingTimeSlot extends IndicatorSlot {
  public MovingTimeSlot(FragmentContext context) {
    super(context, StringIds.bt_csduwjxgk_wzmn_fiaiza);
    // A boxed Long zero, matching the Long cast in convert.
    defaultValue = 0L;
  }

  @Override
  public Object convert (Object value)
  {
    Long millis = (Long) value;
    UnitFormatter.DurationFormatter formatter = getStatistics().durationFormatter;
    Unit<Long, TimeUnits> durationUnits = AppServices.getCounter().milliseconds;
    return formatter.formatLong(millis);
  }

  @Override
  public View createView (FragmentContext context, IndicatorSlotView.SlotStyle slotStyle)
  {
    return new SingleTextIndicatorView(context, this, slotStyle);
  }

  @Override
  public void onTimerTick (WorkoutSession session, TimerTick tick)
  {
    // Countdown ticks and ticks while detached are ignored, so the shown moving time holds still
    // through them.
    if (isSessionRunning() && !tick.hasCountdown())
    {
      value = session.getMovingTimeMillis();
      notifyListener();
    }
  }
}
