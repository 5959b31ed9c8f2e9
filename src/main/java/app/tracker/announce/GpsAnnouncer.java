/*
 * Announces GPS connected and disconnected events, and repeats a no-signal warning while GPS is
 * unusable, waiting longer between warnings each time. Each timer state change reloads usability
 * from the tracker's GPS manager and resets the warning back-off.
 */
package app.tracker.announce;

import app.maps.StringResourceIds;

import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.utils.timer.TimerTick;

import gps.fix.monitor.SignalLevel;
import gps.location.TrackerLocationManager;
import timer.state.TimerState;

public class GpsAnnouncer extends Announcer
{
	public long lastCheckMillis = 0;
	public long noSignalWarnings = 0;
	public boolean gpsConnected;

	public GpsAnnouncer( AnnouncerController controller )
	{
		super( controller );
	}

	@Override
	public boolean onStateChanged( WorkoutSession locationRecorder, TimerState timerState )
	{
		TrackerLocationManager manager = controller.host.getGpsManager();
		// A missing GPS manager counts as not connected.
		gpsConnected = manager != null && manager.gpsFixMonitor.signalLevel.usable;
		lastCheckMillis = System.currentTimeMillis();
		noSignalWarnings = 0;
		return false;
	}

	@Override
	public boolean onTick( WorkoutSession locationRecorder, TimerTick timerTick )
	{
		// 50000 = 50 sec = 0.83min
		if( !gpsConnected && controller.preferences.getEventSettings().eventGpsStatus && System.currentTimeMillis() - lastCheckMillis > ( noSignalWarnings + 1 ) * 50000 )
		{
			// Back-off example: with noSignalWarnings at n, a warning needs more than (n + 1) × 50
			// 000 ms since the last check. That gives gaps above 50 s, then 100 s, then 150 s.
			lastCheckMillis = System.currentTimeMillis();
			noSignalWarnings++;
			speak( StringResourceIds.tts_no_gps_signal );
		}

		return false;
	}

	@Override
	public boolean onGpsStatus( SignalLevel signalLevel )
	{
		// Only a change in usability is spoken. gpsConnected is updated even when GPS events are
		// off in settings, so later ticks use the current state.
		if( gpsConnected != signalLevel.usable )
		{
			gpsConnected = signalLevel.usable;
			if( controller.preferences.getEventSettings().eventGpsStatus )
			{
				lastCheckMillis = System.currentTimeMillis();
				noSignalWarnings = 0;

				if( gpsConnected )
					speak( StringResourceIds.tts_gps_connected );
				else
					speak( StringResourceIds.tts_gps_disconnected );
			}
		}
		return false;
	}
}
