/*
 * Speaks a phrase when the workout timer changes state. Start, pause, resume and automatic pause
 * each map to a fixed string, and all four are gated by the eventStart setting. A stop speaks a
 * summary built from the summary settings, unless summaries are off or the session is too short.
 */
package app.tracker.announce;

import com.drabedex.sportstracker.service.session.WorkoutSession;

import app.maps.StringResourceIds;
import timer.state.TimerState;

public class StateAnnouncer extends Announcer
{
    public StateAnnouncer(AnnouncerController controller)
    {
        super(controller);
    }

    @Override
    public boolean onStateChanged(WorkoutSession session, TimerState state)
    {
        // The else-if chain is checked in order, so a state that passes several tests gets the
        // phrase of the first one.
        if (state.isStarted())
        {
            if(controller.preferences.getEventSettings().eventStart)
                speak(StringResourceIds.tts_start);
        }
        else if (state.isPaused())
        {
            if(controller.preferences.getEventSettings().eventStart)
                speak(StringResourceIds.tts_pause);
        }
        else if (state.isResumed() || state == TimerState.AUTO_RESUMED || state.isRestore())
        {
            if(controller.preferences.getEventSettings().eventStart)
                speak(StringResourceIds.tts_resume);
        }
        else if (state.isAutoPaused())
        {
            if(controller.preferences.getEventSettings().eventStart)
                speak(StringResourceIds.tts_pause_auto);
        }
        else if (state.isStopped())
        {
            if (controller.preferences.getEventSettings().eventSummary && !session.isTooShort())
            {
                // The summary reads in a fixed order: heading, time, distance, average speed,
                // average pace, calories. Each part after the heading is optional.
                SpeechBuilder builder = createBuilder();
                builder.addSeparator();
                builder.text.builder.append(builder.strings.getString2(StringResourceIds.tts_workout_summary));


                if (controller.preferences.getEventSettings().eventSummaryTime)
                    builder.appendTime(session.getDurationMillis());

                if (controller.preferences.getEventSettings().eventSummaryDistance)
                    builder.appendTotalDistance(session);

                if (controller.preferences.getEventSettings().eventSummarySpeed)
                    builder.appendAvgSpeed(session);

                if (controller.preferences.getEventSettings().eventSummaryPace)
                    builder.appendAvgPace(session);

                if (controller.preferences.getEventSettings().eventSummaryCalorie)
                    builder.appendCalories(session);

                CharSequence text = builder.getText();
                controller.speak(text);
            }
        }
        // Returns false for every state, including states that match no branch.
        return false;
    }
}
