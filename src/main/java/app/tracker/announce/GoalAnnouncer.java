/*
 * Speaks goal progress for time and distance goals. When the timer starts, it clears its flags and
 * reads the goal type and value from the session. After that, timer ticks check elapsed time for
 * TIME goals and route updates check distance for DISTANCE goals. Each goal gets one halfway
 * message and one completion message. Once goalReached is set, no further checks run until the
 * next start.
 */
package app.tracker.announce;

import app.maps.StringResourceIds;
import app.util.AppUtils;
import app.workout.data.GoalMode;

import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.utils.timer.TimerTick;

import timer.state.TimerState;

public class GoalAnnouncer extends Announcer
{
	/**
	 * Set when completion is spoken; it blocks both checks until the timer starts again.
	 */
	public boolean goalReached;
	public boolean halfwayReached;
	/**
	 * Null when the session has no goal, which turns both checks off.
	 */
	public GoalMode goalType;
	public double goalValue;

	public GoalAnnouncer( AnnouncerController controller )
	{
		super( controller );
	}

	@Override
	public boolean onStateChanged( WorkoutSession locationRecorder, TimerState timerState )
	{
		if( timerState.isStarted() )
		{
			goalReached = false;
			halfwayReached = false;
			if( locationRecorder.hasGoal() )
			{
				goalType = locationRecorder.getGoalResults().getGoalType();
				goalValue = locationRecorder.getGoalResults().getGoalValue();
			}
			else
			{
				goalType = null;
				goalValue = 0;
			}
		}
		return false;
	}

	@Override
	public boolean onTick( WorkoutSession locationRecorder, TimerTick timerTick )
	{
		if( !goalReached && goalType != null && goalType == GoalMode.TIME )
		{
			long value = locationRecorder.getDurationMillis();
			// The halfway and completion branches exclude each other: a tick that passes both
			// thresholds at once speaks only the halfway message, and completion comes on a later
			// tick. With a 600 000 ms goal, halfway fires at 300 000 and completion at 600 000.
			if( !halfwayReached && value >= goalValue * 0.5 )
			{
				halfwayReached = true;
				SpeechBuilder builder = createBuilder();
				builder.addSeparator();
				String string = builder.strings.getString2( StringResourceIds.tts_goal_half );
				builder.text.builder.append( string );
				CharSequence speech = builder.getText();
				controller.speak( speech );
			}
			else if( value >= goalValue )
			{
				goalReached = true;

				SpeechBuilder builder = createBuilder();
				builder.addSeparator();
				String string = builder.strings.getString2( StringResourceIds.tts_goal_complete );
				builder.text.builder.append( string );
				// Speaks the goal duration rather than the measured one, followed by the total
				// distance.
				builder.appendTime( (long)goalValue );
				builder.appendTotalDistance( locationRecorder );

				CharSequence speech = builder.getText();
				controller.speak( speech );
			}
		}
		return false;
	}

	@Override
	public boolean onRouteUpdated( WorkoutSession locationRecorder, WorkoutSessionRoute workoutSessionRoute )
	{
		if( !goalReached && goalType != null && goalType == GoalMode.DISTANCE )
		{
			float distance = locationRecorder.getDistanceMeters();
			if( !halfwayReached && distance >= goalValue * 0.5 )
			{
				halfwayReached = true;
				SpeechBuilder builder = createBuilder();
				builder.addSeparator();
				String string = builder.strings.getString2( StringResourceIds.tts_goal_half );
				builder.text.builder.append( string );
				CharSequence speech = builder.getText();
				controller.speak( speech );
			}
			else if( distance >= goalValue )
			{
				goalReached = true;

				// goalValue is compared with meters above. Here it is converted to the current
				// unit system and rounded with roundToTenth before it is spoken, and the actual
				// elapsed time follows.
				double distanceUnits = controller.unitsSettings.toCurrentUnits( goalValue );

				SpeechBuilder builder = createBuilder();
				builder.addSeparator();
				String string = builder.strings.getString2( StringResourceIds.tts_goal_complete );
				builder.text.builder.append( string );
				builder.appendDistance( AppUtils.roundToTenth( distanceUnits ), controller.unitsSettings.unitSystem );
				builder.appendTime( locationRecorder.getDurationMillis() );

				CharSequence speech = builder.getText();
				controller.speak( speech );
			}
		}
		return false;
	}
}
