/*
 * Base type for speech announcers: every event hook returns false by default, which lets the
 * controller pass the event on to later announcers, and subclasses override only the hooks they
 * need.
 */
package app.tracker.announce;

import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.utils.timer.TimerTick;

import gps.fix.monitor.SignalLevel;
import timer.state.TimerState;

public class Announcer
{
	public AnnouncerController controller;

	public Announcer(AnnouncerController controller)
	{
		this.controller = controller;
	}

	public SpeechBuilder createBuilder()
	{
		return controller.createBuilder();
	}

	/**
	 * Looks up a localized string by id through the controller's TTS locale helper and sends it
	 * through the controller's throttled speak.
	 */
	public void speak( int stringId )
	{
		controller.speak( controller.config.getLocaleHelper().getString2( stringId ) );
	}

	public boolean onStateChanged( WorkoutSession session, TimerState state )
	{
		return false;
	}

	public boolean onRouteUpdated( WorkoutSession session, WorkoutSessionRoute locationRecorder )
	{
		return false;
	}

	public boolean onTick( WorkoutSession session, TimerTick timerTick )
	{
		return false;
	}

	public boolean onGpsStatus( SignalLevel signalLevel )
	{
		return false;
	}
}
