/*
 * Replays a session's current state into the indicator of a single slot view, in the same order
 * IndicatorManager uses for all slots: the route if a last point exists, the timer tick if one
 * exists, then the display state.
 */
package app.workout.control;

import app.tracker.control.WorkoutController;

import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.sportstracker.service.session.WorkoutSession;

public class SlotSessionListener implements WorkoutController.SessionCallback {
    private final IndicatorSlotView slotView;

    public SlotSessionListener(IndicatorManager manager, IndicatorSlotView slotView) {
        this.slotView = slotView;
    }

    @Override
    public void onSessionReady(WorkoutSession session) {
        if (session.getLastPoint() != null) {
            slotView.getIndicator().onRouteUpdate(session, session.getRoute());
        }
        if (session.getTimerTick() != null) {
            slotView.getIndicator().onTimerTick(session, session.getTimerTick());
        }
        slotView.getIndicator().onWorkoutUpdate(session, session.getDisplayState());
    }
}
