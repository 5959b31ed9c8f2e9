/*
 * Assembles one spoken sentence from workout figures. Each append method adds a comma separator if
 * text already exists, formats its value with per-locale number formats and a localized template,
 * and writes into the SpeechBuilder2 buffer; getText turns that buffer into the final
 * CharSequence. Durations are spoken as hours, minutes and seconds, wrapped in TtsSpan measure
 * markup when ttsSpans allows it. Announcers chain several appends, then call getText once.
 */
package app.tracker.announce;

import android.os.Build;
import android.text.style.TtsSpan;

import app.maps.StringResourceIds;
import app.maps.TtsIds;
import app.report.format.UnitConverter;
import app.report.format.UnitSystem;
import app.tracker.control.AppContext;
import app.tts.TtsController;
import app.tts.resources.TtsResources;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutData;
import app.calories.CalorieCalculator;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class SpeechBuilder
{
	public NumberFormat distanceFormat;
	public final UnitConverter units;
	public NumberFormat wholeFormat;
	public SpeechBuilder2 text = new SpeechBuilder2();
	public TtsResources strings;
	public final boolean ttsSpans;
	public AppContext host;
	/**
	 * Static caches keyed by locale: the format for a locale is created and configured on first
	 * use, and later builders reuse it.
	 */
	public static final HashMap<Locale, NumberFormat> decimalFormats = new HashMap<Locale, NumberFormat>();
	public static final HashMap<Locale, NumberFormat> integerFormats = new HashMap<Locale, NumberFormat>();

	public SpeechBuilder( AppContext context, TtsController controller )
	{
		host = context;
		units = context.getLegacyStore();
		Locale locale = controller.locale;
		distanceFormat = decimalFormats.get( locale );
		if( distanceFormat == null )
		{
			distanceFormat = DecimalFormat.getInstance( locale );
			// At most two fraction digits, so 3.14159 is formatted as 3.14, with the locale's
			// decimal separator.
			distanceFormat.setMaximumFractionDigits( 2 );
			decimalFormats.put( locale, distanceFormat );
		}

		wholeFormat = integerFormats.get( locale );
		if( wholeFormat == null )
		{
			wholeFormat = DecimalFormat.getInstance( controller.locale );
			// No fraction digits, so 152.6 calories is spoken as 153.
			wholeFormat.setMaximumFractionDigits( 0 );
			integerFormats.put( locale, wholeFormat );
		}

		strings = controller.localeHelper;
		// TtsSpan markup is skipped for the Google engine speaking Romanian
		ttsSpans = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !( "com.google.android.tts".equals( controller.engine ) && "ro".equals( controller.locale.getLanguage() ) );
	}

	public SpeechBuilder appendDistance( double splitLength, UnitSystem unitSystem )
	{
		addSeparator();
		// The number and the unit name are joined with a space and placed into the distance
		// template.
		String formattedString = strings.getFormattedString( StringResourceIds.tts_interval_info_distance, distanceFormat.format( splitLength ) + " " + UnitConverter.unitName( unitSystem ) );
		text.builder.append( formattedString );
		return this;
	}

	public SpeechBuilder appendSplitSpeed( long splitDurationMillis, float splitDistance )
	{
		addSeparator();

		// Split speed is distance over seconds; a zero duration leaves speed at 0 instead of
		// dividing by zero. For example, 1000 m in 250 000 ms gives 4.
		float deltaSeconds = splitDurationMillis / 1000.f;
		float speed = 0;
		if( deltaSeconds != 0 )
			speed = splitDistance / deltaSeconds;

		String space = host.getLegacyStore().formatSpeed( speed, distanceFormat );
		String string = strings.getFormattedString( StringResourceIds.tts_interval_info_avg_speed_split, space );
		text.builder.append( string );
		return this;
	}

	public SpeechBuilder appendSplitCalories( ActivityType activityType, float splitDistance, float splitDuration )
	{
		addSeparator();
		float calories = new CalorieCalculator( host ).computeCalories( activityType, splitDistance, splitDuration );
		String str = strings.getFormattedString( StringResourceIds.tts_interval_info_calorie_split, wholeFormat.format( calories ) );
		text.builder.append( str );
		return this;
	}

	public SpeechBuilder appendTotalDistance( WorkoutData locationRecorder )
	{
		addSeparator();

		// Imperial uses the two-decimal format. Metric uses the whole-number format below 1000 m
		// and the two-decimal format from 1000 m up.
		NumberFormat distFormat;
		if( units.unitSystem == UnitSystem.IMPERIAL )
			distFormat = distanceFormat;
		else
		{
			if( locationRecorder.getDistanceMeters() < 1000 )
				distFormat = wholeFormat;
			else
				distFormat = distanceFormat;
		}

		String splitTxt = units.formatDistanceWith( locationRecorder.getDistanceMeters(), distFormat );
		String string = strings.getFormattedString( StringResourceIds.tts_interval_info_distance, splitTxt );
		text.builder.append( string );
		return this;
	}

	public SpeechBuilder appendAvgPace( WorkoutData locationRecorder )
	{
		float duration = locationRecorder.getDurationMillis();
		float deltaSeconds = duration / 1000.f;
		// When duration or speed is zero, nothing is appended, not even a separator.
		if( deltaSeconds != 0 )
		{
			float speed = locationRecorder.getDistanceMeters() / deltaSeconds;
			if( speed != 0 )
			{
				addSeparator();
				double convertSpeed = units.toSpeedUnits( speed );
				// Treats the converted speed as units per hour: 3 600 000 ms divided by it gives
				// milliseconds per unit. For example, 12 per hour gives 300 000 ms, spoken as 5
				// minutes.
				double avgPaceMillis = ( 60.0 * 60.0 * 1000.0 ) / convertSpeed;
				if( units.unitSystem == UnitSystem.METRIC )
					appendDuration( text, StringResourceIds.tts_interval_info_avg_pace_km, (long)avgPaceMillis );
				else
					appendDuration( text, StringResourceIds.tts_interval_info_avg_pace_mi, (long)avgPaceMillis );
			}
		}
		return this;
	}

	public void addSeparator()
	{
		// The separator goes only between items, so the first item has no leading comma.
		if( text.builder.length() > 0 )
			text.builder.append( ", " );
	}

	public SpeechBuilder appendCalories( WorkoutData locationRecorder )
	{

		addSeparator();
		String string = strings.getFormattedString( StringResourceIds.tts_interval_info_calorie, wholeFormat.format( locationRecorder.getCalories() ) );
		text.builder.append( string );
		return this;
	}

	public CharSequence getText()
	{
		return text.build();
	}

	public SpeechBuilder appendTime( long durationMillis )
	{
		addSeparator();
		appendDuration( text, StringResourceIds.tts_interval_info_time, durationMillis );
		return this;
	}

	public SpeechBuilder appendAvgSpeed( WorkoutData locationRecorder )
	{
		addSeparator();

		float duration = locationRecorder.getDurationMillis();
		float deltaSeconds = duration / 1000.f;
		float speed = 0;
		if( deltaSeconds != 0 )
			speed = locationRecorder.getDistanceMeters() / deltaSeconds;

		String space = host.getLegacyStore().formatSpeed( speed, distanceFormat );
		String string = strings.getFormattedString( StringResourceIds.tts_interval_info_avg_speed, space );
		text.builder.append( string );
		return this;
	}

	public SpeechBuilder appendSplitPace( long deltaDurationMillis, float splitDistance )
	{
		float deltaSeconds = deltaDurationMillis / 1000.f;
		if( deltaSeconds != 0 )
		{
			float speed = splitDistance / deltaSeconds;

			if( speed != 0 )
			{
				addSeparator();
				double convertSpeed = units.toSpeedUnits( speed );
				double paceMillis = ( 60.0 * 60.0 * 1000.0 ) / convertSpeed;
				if( units.unitSystem == UnitSystem.METRIC )
					appendDuration( text, StringResourceIds.tts_interval_info_avg_pace_split_km, (long)paceMillis );
				else
					appendDuration( text, StringResourceIds.tts_interval_info_avg_pace_split_mi, (long)paceMillis );
			}
		}

		return this;
	}

	public void appendDuration( SpeechBuilder2 text, int stringId, long durationMillis )
	{
		// The fraction of a second is dropped and hours wrap at 24. For example, 90 061 000 ms is
		// 90 061 s, which gives hour 1, min 1 and sec 1.
		long duration = durationMillis / 1000;

		// The template is split on "%s": the text before it is written first, the spoken duration
		// goes in the middle, and the text after it goes last. String.split drops a trailing empty
		// piece, so a template ending in %s yields one piece.
		final String[] format = strings.getString2( stringId ).split( "%s" );
		boolean showSeparator = false;

		int sec = (int)( duration % 60 );
		int min = (int)( duration / 60 % 60 );
		int hour = (int)( duration / 3600 % 24 );

		// Zero parts are skipped, so a duration under one second adds only the template text.
		text.builder.append( format[0] );

		if( hour > 0 )
		{
			String hoursStr = strings.getPluralString( TtsIds.tts_hour, hour, hour );
			if( ttsSpans && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			{
				text.appendSpan( hoursStr, new TtsSpan.MeasureBuilder().setNumber( hour ).setUnit( "hour" ).build() );
			}
			else
				text.builder.append( hoursStr );

			showSeparator = true;
		}

		if( min > 0 )
		{
			if( showSeparator )
				text.builder.append( ", " );

			String minutesStr = strings.getPluralString( TtsIds.tts_minute, (int)min, min );
			if( ttsSpans && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			{
				text.appendSpan( minutesStr, new TtsSpan.MeasureBuilder().setNumber( min ).setUnit( "minute" ).build() );
			}
			else
				text.builder.append( minutesStr );
			showSeparator = true;
		}

		if( sec > 0 )
		{
			if( showSeparator )
				text.builder.append( ", " );

			String secondsStr = strings.getPluralString( TtsIds.tts_second, (int)sec, sec );
			if( ttsSpans && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			{
				text.appendSpan( secondsStr, new TtsSpan.MeasureBuilder().setNumber( sec ).setUnit( "second" ).build() );
			}
			else
				text.builder.append( secondsStr );
		}

		// Appends the text after the placeholder only when the template had any.
		if( format.length > 1 )
			text.builder.append( format[1] );
	}
}
