/*
 * Speaks the countdown time remaining on timer ticks. While 30 seconds or more remain, it speaks
 * at every 30-second mark as hours, minutes and seconds. Under 30 seconds it speaks a bare number
 * at 20, at 10 and at each of the last five seconds. Ticks without a countdown are ignored, and
 * the hook never stops dispatch.
 */
package app.tracker.announce;

import android.os.Build;
import android.text.style.TtsSpan;

import app.maps.TtsIds;

import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.utils.timer.TimerTick;

public class TimeAnnouncer extends Announcer
{
	public TimeAnnouncer( AnnouncerController announcerController )
	{
		super( announcerController );
	}

	@Override
	public boolean onTick( WorkoutSession locationRecorder, TimerTick timerTick )
	{
		if( timerTick.hasCountdown() )
		{
			// Remaining seconds, truncated: 95 500 ms left gives 95. If ticks come more than once
			// a second, the same count can repeat, and only the controller's 300 ms throttle
			// limits that.
			long countdownSeconds = ( timerTick.getCountdown() - timerTick.getValue() ) / 1000;
			if( countdownSeconds >= 30 )
			{
				if( countdownSeconds % 30 == 0 && countdownSeconds != 0 )
				{
					SpeechBuilder2 speech = new SpeechBuilder2();
					// Used only for localized plural strings and the ttsSpans flag; the text goes
					// into the separate speech buffer.
					SpeechBuilder builder = new SpeechBuilder( controller.activity, controller.config );
					boolean showSeparator = false;

					// Example: 5400 s gives hour 1, min 30 and sec 0, spoken as the hour and
					// minute parts joined by a comma.
					long sec = countdownSeconds % 60;
					long min = ( countdownSeconds / 60 ) % 60;
					long hour = ( countdownSeconds / 3600 ) % 24;

					if( hour > 0 )
					{
						String hoursStr = builder.strings.getPluralString( TtsIds.tts_hour, (int)hour, (int)hour );
						if( builder.ttsSpans && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
						{
							speech.appendSpan( hoursStr, new TtsSpan.MeasureBuilder().setNumber( hour ).setUnit( "hour" ).build() );
						}
						else
							speech.builder.append( hoursStr );
						showSeparator = true;
					}

					if( min > 0 )
					{
						if( showSeparator )
							speech.builder.append( ", " );

						String minutesStr = builder.strings.getPluralString( TtsIds.tts_minute, (int)min, (int)min );
						if( builder.ttsSpans && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
						{
							speech.appendSpan( minutesStr, new TtsSpan.MeasureBuilder().setNumber( min ).setUnit( "minute" ).build() );
						}
						else
							speech.builder.append( minutesStr );
						showSeparator = true;
					}

					if( sec > 0 )
					{
						if( showSeparator )
							speech.builder.append( ", " );

						String secondsStr = builder.strings.getPluralString( TtsIds.tts_second, (int)sec, (int)sec );
						if( builder.ttsSpans && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
						{
							speech.appendSpan( secondsStr, new TtsSpan.MeasureBuilder().setNumber( sec ).setUnit( "second" ).build() );
						}
						else
							speech.builder.append( secondsStr );
					}

					CharSequence build = speech.build();
					controller.speak( build );
				}
			}
			else
			{
				// Below 30 s, 20 and 10 pass the modulo test, and 5 down to 1 pass the next
				// branch.
				if( countdownSeconds % 10 == 0 && countdownSeconds != 0 )
				{
					SpeechBuilder2 speech = new SpeechBuilder2();
					// Marks the number as a decimal TtsSpan on Lollipop and above; unlike the
					// 30-second branch, ttsSpans is not checked here.
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
						speech.appendSpan( String.valueOf( countdownSeconds ), new TtsSpan.DecimalBuilder().setIntegerPart( countdownSeconds ).build() );
					else
						speech.builder.append( String.valueOf( countdownSeconds ) );
					CharSequence build = speech.build();
					controller.speak( build );
				}
				else if( countdownSeconds != 0 && countdownSeconds <= 5 )
				{
					SpeechBuilder2 speech = new SpeechBuilder2();
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
						speech.appendSpan( String.valueOf( countdownSeconds ), new TtsSpan.DecimalBuilder().setIntegerPart( countdownSeconds ).build() );
					else
						speech.builder.append( String.valueOf( countdownSeconds ) );

					CharSequence build = speech.build();
					controller.speak( build );
				}
			}
		}
		return false;
	}
}
