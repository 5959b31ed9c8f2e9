package app.tracker.announce;

import com.drabedex.sportstracker.service.session.WorkoutSession;

import app.maps.StringResourceIds;
import timer.state.TimerState;

/**
 * Speaks timer state changes and an end-of-workout summary, each gated by its own state setting.
 */
public class StateAnnouncer extends Announcer
{
    public StateAnnouncer(AnnouncerController controller)
    {
        super(controller);
    }

    @Override
    public boolean onStateChanged(WorkoutSession session, TimerState state)
    {
        // Only the first matching branch speaks, so a state that satisfies several tests gets the
        // earliest phrase.
        if (state.isStarted())
        {
            if(controller.preferences.getStateSettings().announceStateChanges)
                speak(StringResourceIds.tts_start);
        }
        else if (state.isPaused())
        {
            if(controller.preferences.getStateSettings().announceStateChanges)
                speak(StringResourceIds.tts_pause);
        }
        else if (state.isResumed() || state == TimerState.AUTO_RESUMED || state.isRestore())
        {
            if(controller.preferences.getStateSettings().announceStateChanges)
                speak(StringResourceIds.tts_resume);
        }
        else if (state.isAutoPaused())
        {
            if(controller.preferences.getStateSettings().announceStateChanges)
                speak(StringResourceIds.tts_pause_auto);
        }
        else if (state.isStopped())
        {
            // The stop state has no state-change phrase. Only the summary is spoken, and only when
            // it is enabled and the session is not too short.
            if (controller.preferences.getStateSettings().announceSummary && !session.isTooShort())
            {
                SpeechBuilder builder = createBuilder();
                builder.addSeparator();
                builder.text.text.append(builder.strings.getString2(StringResourceIds.tts_workout_summary));


                // Items follow the heading in a fixed order: time, distance, average speed,
                // average pace, calories.
                if (controller.preferences.getStateSettings().summaryTime)
                    builder.appendTime(session.getDurationMillis());

                if (controller.preferences.getStateSettings().summaryDistance)
                    builder.appendTotalDistance(session);

                if (controller.preferences.getStateSettings().summaryAvgSpeed)
                    builder.appendAvgSpeed(session);

                if (controller.preferences.getStateSettings().summaryAvgPace)
                    builder.appendAvgPace(session);

                if (controller.preferences.getStateSettings().summaryCalories)
                    builder.appendCalories(session);

                CharSequence text = builder.getText();
                controller.speak(text);
            }
        }
        // Always returns false, whatever was spoken.
        return false;
    }
}
