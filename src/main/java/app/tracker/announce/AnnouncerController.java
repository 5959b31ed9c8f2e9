/*
 * Receives workout state, route, timer tick and GPS signal events and passes each one to a fixed,
 * ordered list of announcers, stopping at the first that returns true. The constructor picks the
 * TTS language (the saved setting if the engine has it, else the resource default) and then builds
 * the announcer list. Announcers share this controller's settings and unit converter. All their
 * speech goes through speak(), which drops requests that come too soon after the last spoken one.
 * createBuilder gives them SpeechBuilders bound to the same TTS controller.
 */
package app.tracker.announce;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import app.maps.StringResourceIds;
import app.report.format.UnitConverter;
import app.settings.TtsSettings;
import app.sync.drive.SyncServiceContext;
import app.tracker.control.TrackerService;
import app.tracker.control.WorkoutListener;
import app.tts.TtsController;
import app.tts.resources.TtsResources;

import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.utils.timer.TimerTick;

import gps.fix.monitor.SignalListener;
import gps.fix.monitor.SignalLevel;
import timer.state.TimerState;

import java.util.ArrayList;
import java.util.Locale;

public class AnnouncerController implements WorkoutListener, SignalListener
{
	public TrackerService host;
	public SyncServiceContext activity;
	public TtsController config;
	public final TtsSettings preferences;
	/**
	 * Order matters: the dispatch loops walk this list front to back and stop at the first
	 * announcer returning true, so an earlier announcer can hide an event from later ones.
	 */
	public ArrayList<Announcer> announcers = new ArrayList<Announcer>();
	public final UnitConverter unitsSettings;

	public AnnouncerController( TrackerService service, TtsController controller )
	{
		host = service;
		activity = service.getAnalytics();
		config = controller;
		Context context = this.activity.context;
		unitsSettings = this.activity.getLegacyStore();
		preferences = this.activity.getSettings().ttsSettings;

		// The language is set only when the engine reports ready; otherwise the TTS controller
		// keeps whatever locale it already had.
		if( controller.isReady() )
		{
			Locale locale = controller.host.getSettings().ttsSettings.getLocale();
			if( controller.isLocaleAvailable( locale, false ) )
			{
				controller.locale = locale;
				controller.tts.setLanguage( controller.locale );
				controller.localeHelper.setLocale( controller.locale );
			}
			else if( controller.isLocaleAvailable( TtsResources.getLocale(), true ) )
			{
				// Fallback to the locale from TtsResources; if neither locale is available, the
				// locale is left unchanged.
				controller.locale = TtsResources.getLocale();
				controller.tts.setLanguage( controller.locale );
				controller.localeHelper.setLocale( controller.locale );
			}
		}

		GpsAnnouncer gpsAnnouncer = new GpsAnnouncer( this );
		announcers.add( gpsAnnouncer );

		TimeAnnouncer timeAnnouncer = new TimeAnnouncer( this );
		announcers.add( timeAnnouncer );

		GoalAnnouncer goalAnnouncer = new GoalAnnouncer( this );
		announcers.add( goalAnnouncer );

		StateAnnouncer stateAnnouncer = new StateAnnouncer( this );
		announcers.add( stateAnnouncer );

		SplitAnnouncer splitAnnouncer = new SplitAnnouncer( this );
		announcers.add( splitAnnouncer );

		DistanceSplitAnnouncer distanceAnnouncer = new DistanceSplitAnnouncer( this );
		announcers.add( distanceAnnouncer );
	}

	/**
	 * Wall-clock time of the last text handed to the TTS controller; it starts at 0, so the first
	 * request is spoken.
	 */
	public long lastSpeakMillis;
	/**
	 * Keeps the no-TTS toast to one showing until a stop event clears the flag.
	 */
	public boolean ttsNoSupportShown = false;

	@Override
	public void onSessionEvent( WorkoutSession locationRecorder, TimerState timerState )
	{
		if( config.ttsState == TextToSpeech.ERROR && !ttsNoSupportShown )
		{
			ttsNoSupportShown = true;
			Toast.makeText( activity.context, activity.getString( StringResourceIds.tts_NoTtsSupport ), Toast.LENGTH_LONG ).show();
		}
		else if( timerState.isStopped() )
			ttsNoSupportShown = false;

		// State changes still reach the announcers after the toast check, even when TTS is in the
		// error state.
		for( Announcer announcer : announcers )
		{
			if( announcer.onStateChanged( locationRecorder, timerState ) )
				break;
		}
	}

	@Override
	public void onRouteUpdate( WorkoutSession locationRecorder, WorkoutSessionRoute route )
	{
		for( Announcer announcer : announcers )
		{
			if( announcer.onRouteUpdated( locationRecorder, route ) )
				break;
		}
	}

	@Override
	public void onTimerTick( WorkoutSession locationRecorder, TimerTick timerTick )
	{
		for( Announcer announcer : announcers )
		{
			if( announcer.onTick( locationRecorder, timerTick ) )
				break;
		}
	}

	@Override
	public void onSignalChanged( SignalLevel signalLevel )
	{
		for( Announcer announcer : announcers )
		{
			if( announcer.onGpsStatus( signalLevel ) )
				break;
		}
	}

	public void speak( CharSequence text )
	{
		// Throttle example: if the last text was spoken at 10 000 ms, a call at 10 250 (gap 250)
		// or at 10 300 (gap 300, not above 300) is dropped silently, and a call at 10 301 is
		// spoken.
		long current = System.currentTimeMillis();
		if( current - lastSpeakMillis > 300 )
		{
			lastSpeakMillis = current;
			config.speak( text );
		}
	}

	public SpeechBuilder createBuilder()
	{
		// A new builder on each call, so text from one announcement never carries into the next.
		return new SpeechBuilder( activity, config );
	}
}
