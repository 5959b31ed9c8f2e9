/*
 * Speaks distance-interval reports. On timer start, a Split records the session's current duration
 * and distance and takes its first target from the interval setting. Each route update refreshes
 * the split. Once total distance in the user's units reaches the target, it speaks the items
 * enabled in settings and replaces the split with one whose target is one interval further. Items
 * measured against the previous split are left out of the first report.
 */
package app.tracker.announce;

import app.maps.StringResourceIds;
import app.report.format.UnitConverter;
import app.report.format.UnitSystem;
import app.workout.data.WorkoutData;

import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;

import timer.state.TimerState;

public class SplitAnnouncer extends Announcer
{
	/**
	 * Null until the timer first starts, so route updates before that are ignored.
	 */
	public Split currentSplit;

	public SplitAnnouncer( AnnouncerController controller )
	{
		super( controller );
	}

	public static Split getCurrentSplit( SplitAnnouncer announcer )
	{
		return announcer.currentSplit;
	}

	public class Split
	{
		public float startDistance;
		public float distanceMeters;
		/**
		 * Target total distance in current units, checked against the converted total, not the
		 * length of this split alone.
		 */
		public float splitLength;
		public long startDurationMillis;
		public long durationMillis;
		/**
		 * Moving time when this split began; it is subtracted to get the split's moving time for
		 * calories.
		 */
		public long lastMovingTimeMillis = 0;

		public Split( long durationMillis, float distanceMeters )
		{
			this.startDurationMillis = durationMillis;
			this.startDistance = distanceMeters;
			splitLength = controller.preferences.getDistanceIntervalSettings().interval;
		}

		public float getSplitDistance()
		{
			return distanceMeters - startDistance;
		}

		public long getSplitDurationMillis()
		{
			return durationMillis - startDurationMillis;
		}

		public void update( WorkoutData locationRecorder )
		{
			boolean newSplit = false;
			distanceMeters = locationRecorder.getDistanceMeters();
			durationMillis = locationRecorder.getDurationMillis();
			// An interval of 0 turns reports off, but the split still records distance and
			// duration.
			if( controller.preferences.getDistanceIntervalSettings().interval != 0 )
			{
				UnitConverter units = controller.unitsSettings;

				UnitSystem unitSystem = units.unitSystem;
				double speedUnits = units.toCurrentUnits( locationRecorder.getDistanceMeters() );
				// Compares the total session distance with the target: with an interval of 1,
				// reports fire at totals 1, 2, 3 and so on.
				if( speedUnits >= splitLength )
				{
					float movingTime = locationRecorder.getMovingTimeMillis() - lastMovingTimeMillis;
					newSplit = true;

					// A split that starts at duration 0 counts as the first, so the split time,
					// speed, pace and calorie items are skipped for it.
					boolean firstSplit = startDurationMillis == 0;
					SpeechBuilder builder = createBuilder();
					if( controller.preferences.getDistanceIntervalSettings().isSpeakDistance() )
					{
						// Speaks the target value, not the measured distance.
						builder.appendDistance( splitLength, unitSystem );
					}

					if( controller.preferences.getDistanceIntervalSettings().isSpeakTime() )
					{
						builder.addSeparator();
						builder.appendDuration( builder.text, StringResourceIds.tts_interval_info_time, locationRecorder.getDurationMillis() );
					}

					if( !firstSplit && controller.preferences.getDistanceIntervalSettings().isSpeakTimeSplit() )
					{
						long splitTime = getSplitDurationMillis();
						builder.addSeparator();
						builder.appendDuration( builder.text, StringResourceIds.tts_interval_info_time_split, splitTime );
					}

					if( controller.preferences.getDistanceIntervalSettings().isSpeakSpeed() )
					{
						builder.appendAvgSpeed( locationRecorder );
					}

					if( !firstSplit && controller.preferences.getDistanceIntervalSettings().isSpeakSpeedSplit() )
					{
						builder.appendSplitSpeed( getSplitDurationMillis(), getSplitDistance() );
					}

					if( controller.preferences.getDistanceIntervalSettings().isSpeakPace() )
					{
						builder.appendAvgPace( locationRecorder );
					}

					if( !firstSplit && controller.preferences.getDistanceIntervalSettings().isSpeakSplit() )
					{
						builder.appendSplitPace( getSplitDurationMillis(), getSplitDistance() );
					}

					if( controller.preferences.getDistanceIntervalSettings().isSpeakCalorie() )
					{
						builder.appendCalories( locationRecorder );
					}

					if( !firstSplit && controller.preferences.getDistanceIntervalSettings().isSpeakCalorieSplit() )
					{
						builder.appendSplitCalories( locationRecorder.getActivityType(), getSplitDistance(), movingTime );
					}

					CharSequence speech = builder.getText();
					controller.speak( speech );
				}
			}

			if( newSplit )
			{
				currentSplit = new Split( locationRecorder.getDurationMillis(), locationRecorder.getDistanceMeters() );
				// The constructor sets the target to one interval, so it is replaced here with the
				// old target plus the interval, e.g. 2 after 1. A reading that overshoots
				// therefore does not shift later targets.
				getCurrentSplit( SplitAnnouncer.this ).splitLength = splitLength + controller.preferences.getDistanceIntervalSettings().interval;
				getCurrentSplit( SplitAnnouncer.this ).lastMovingTimeMillis = locationRecorder.getMovingTimeMillis();
			}
		}
	}

	@Override
	public boolean onStateChanged( WorkoutSession session, TimerState timerState )
	{
		if( timerState.isStarted() )
		{
			// Every start replaces the split with one starting at the session's present values; if
			// that duration is not 0, the next report is not treated as the first.
			currentSplit = new Split( session.getDurationMillis(), session.getDistanceMeters() );
		}
		return false;
	}

	@Override
	public boolean onRouteUpdated( WorkoutSession locationRecorder, WorkoutSessionRoute workoutSessionRoute )
	{
		if( currentSplit != null )
		{
			currentSplit.update( locationRecorder );
		}
		return false;
	}
}
