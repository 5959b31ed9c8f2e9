/*
 * Base for the workout indicator slots: it holds a resolved label, the latest raw value and a
 * reset default, and reports changes to one SlotListener. Subclasses choose which workout or timer
 * callback feeds value, convert turns it into display output, and createView builds the view that
 * shows it; onSessionEvent here restores the default on stop or completion.
 */
package app.workout.indicator;

import android.view.View;

import app.navigation.fragment.FragmentContext;
import app.report.format.UnitFormatter;
import app.tracker.control.WorkoutListener;
import app.sports.tracker.control.session.SessionDataListener;
import app.sports.tracker.control.session.WorkoutSegment;
import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.utils.timer.TimerTick;
import timer.state.TimerState;

public abstract class IndicatorSlot<Param, Result> implements WorkoutListener, SessionDataListener
{
  public String label;

  public FragmentContext context;
  /**
   * Stays null until a callback or a session reset stores something; the constructor does not copy
   * defaultValue in.
   */
  public Param           value;
  public Param           defaultValue;

  public SlotListener listener;

  public abstract View createView (FragmentContext context, IndicatorSlotView.SlotStyle slotStyle);

  public abstract Result convert (Param value);

  public UnitFormatter getStatistics ()
  {
    return context.getWorkoutRepo();
  }

  public IndicatorSlot (FragmentContext context, int labelId)
  {
    this.context = context;
    label = context.delegate.getStringResolver().getString(labelId, context.host);
  }

  public boolean isSessionRunning ()
  {
    // Running is judged only by whether the fragment context is attached, not by any session
    // state.
    return context.isAttached();
  }

  public void notifyListener ()
  {
    // With no listener set, changes are stored silently.
    if (listener != null)
    {
      listener.onChanged();
    }
  }

  @Override
  public void onWorkoutUpdate (WorkoutSession workoutSession, WorkoutSegment summary)
  {

  }

  @Override
  public void onTimerTick (WorkoutSession workoutSession, TimerTick tick)
  {

  }

  @Override
  public void onRouteUpdate (WorkoutSession workoutSession, WorkoutSessionRoute route)
  {

  }

  @Override
  public void onSessionEvent (WorkoutSession workoutSession, TimerState state)
  {
    // reset the shown value once the workout has stopped or completed
    if (state.isStopped() || state.isCompleted())
    {
      value = defaultValue;
      notifyListener();
    }
  }
}
