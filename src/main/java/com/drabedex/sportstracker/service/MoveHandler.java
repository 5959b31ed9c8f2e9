/*
 * Decides from GPS fixes whether the user is moving or stopped, and drives auto-pause from that
 * decision. addLocation sorts each usable fix into a moving or stopped streak by speed.
 * checkMovement is re-posted every second on the analytics looper through tickHandler; it turns
 * the streaks into the moving flag and then the paused flag, and reports each pause change to the
 * MoveListener. The loop starts when onSessionStateChanged sees a started state. Parcelling keeps
 * only the timing fields and flags, so the points and streaks start empty after a restore.
 */
package com.drabedex.sportstracker.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import app.sync.drive.SyncServiceContext;
import app.tracker.control.TrackerService;
import timer.state.TimerState;

import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.drabedex.utils.timer.TimerTick;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class MoveHandler implements Parcelable
{
	public interface MoveListener
	{
		void onMovingChanged(boolean paused, List<LocationPoint> movingPoints, List<LocationPoint> stoppedPoints);
	}

	public MoveListener listener;

	public MoveHandler(TrackerService service, MoveListener handlerListener)
	{
		this.listener = handlerListener;
		SyncServiceContext analytics = service.getAnalytics();
		// Read once, so a later settings change does not reach this handler; a value of 0 or less
		// disables auto-pause.
		autoPauseThreshold = analytics.getSettings().workoutSettings.getAutoPauseTime();
		tickHandler = new Handler(analytics.looper, handlerCallback);
	}

	public long movingTime = 0;

	public long now()
	{
		return SystemClock.elapsedRealtime();
	}

	public void onTimerTick(TimerTick tick)
	{
		// With auto-pause on, movingTime mirrors the timer value; otherwise each tick adds 1000 ms
		// while moving, once the timer has passed zero.
		if (autoPauseThreshold > 0)
			movingTime = tick.getValue();
		else if (moving && tick.getValue() > 0)
			movingTime += 1000;
	}

	public long getMovingTime()
	{
		return movingTime;
	}

	//==============================================================================================
	// MOVING
	//==============================================================================================
	public int autoPauseThreshold;
	public Handler tickHandler;
	public LocationPoint previousPoint, currentPoint, pointBeforePrevious;
	public long lastUpdateTime;
	public long lastMovingTime, lastStoppedTime;
	public List<LocationPoint> movingPoints = new ArrayList<>();
	public List<LocationPoint> stoppedPoints = new ArrayList<>();
	public boolean moving = true;
	public boolean paused = false;

	public Handler.Callback handlerCallback = new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			checkMovement();

			return true;
		}
	};

	public void cancelTick()
	{
		tickHandler.removeMessages(0);
	}

	public void addLocation(LocationPoint newLocation)
	{
		// Null points, a repeat of the current point and fixes without GPS are ignored. Accepted
		// points shift a three-point window, releasing the oldest point's reference and adding one
		// for the newest.
		if (newLocation != null && currentPoint != newLocation && newLocation.hasGpsFix())
		{
			if (pointBeforePrevious != null) pointBeforePrevious.releaseReference();
			pointBeforePrevious = previousPoint;
			previousPoint = currentPoint;
			currentPoint = newLocation;
			currentPoint.addReference();
			// The first fix has no predecessor, so it sets no speed and no update time.
			if (previousPoint == null) return;

			float speed = previousPoint.speedTo(currentPoint, -1);

			long now = now();
			lastUpdateTime = now;
			float previousSpeed = previousPoint.getSpeed();
			// Hysteresis: a streak starts only when both speeds are above 0.6 but continues above
			// 0.5, so 0.55 and 0.55 extend a moving streak yet start none. With no matching
			// streak, speeds between 0.5 and 0.6 change nothing.
			if ((speed > 0.6 && previousSpeed > 0.6) || (!movingPoints.isEmpty() && speed > 0.5 && previousSpeed > 0.5))
			{
				movingPoints.add(newLocation);
				lastMovingTime = now;
				// Two moving samples discard the stopped streak, so one stray fix does not break a
				// stop.
				if (movingPoints.size() >= 2)
				{
					stoppedPoints.clear();
				}
			}
			else if ((speed < 0.5 && previousSpeed < 0.5) || (!stoppedPoints.isEmpty() && speed < 0.6 && previousSpeed < 0.6))
			{
				stoppedPoints.add(newLocation);
				lastStoppedTime = now;
				if (stoppedPoints.size() >= 2)
				{
					movingPoints.clear();
				}
			}
		}
	}

	public void checkMovement()
	{
		long now = now();
		long movingDuration = now - lastMovingTime;
		long stoppedDuration = now - lastStoppedTime;
		// States are only re-evaluated within 5 s of the last accepted fix; the re-posting below
		// runs either way.
		if (now - lastUpdateTime < 5000)
		{
			// Movement state
			if (moving)
			{
				// check if movement state has changed
				if (lastStoppedTime > lastMovingTime && (movingDuration >= 3000) && (stoppedDuration <= 3000) && stoppedPoints.size() >= 3)
				{
					// The state has changed to stopped, but we continue to check if it's been moving again soon
					moving = false;
					movingPoints.clear();
				}
			}
			else
			{
				// Mirror of the stop test: a last stop sample 4 s ago, a last moving sample 1 s
				// ago and three moving points flip the flag to moving; with two points it waits.
				if (lastMovingTime > lastStoppedTime && (stoppedDuration >= 3000) && (movingDuration <= 3000) && movingPoints.size() >= 3)
				{
					// The state has changed to moving, but we continue to check if it's been stationary again soon
					moving = true;
					stoppedPoints.clear();
				}
			}

			if (autoPauseThreshold > 0)
			{
				// Unpause as soon as the user is moving with a moving fix under 4 s old; pause
				// once stopped and the last moving fix is at least autoPauseThreshold ms old.
				if (paused && moving && movingDuration < 4000)
				{
					paused = false;
					if (listener != null)
						listener.onMovingChanged(paused, movingPoints, stoppedPoints);
				}
				else if (!paused && !moving && movingDuration >= autoPauseThreshold)
				{
					paused = true;
					if (listener != null)
						listener.onMovingChanged(paused, movingPoints, stoppedPoints);
				}
			}
		}

		// Keep checking every second
		if (tickHandler != null)
		{
			// Removing first keeps a single pending tick even when onSessionStateChanged also
			// posts one.
			tickHandler.removeMessages(0);
			tickHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	//==============================================================================================
	// PARCELABLE
	//==============================================================================================
	public MoveHandler(TrackerService trackerService, MoveListener handlerListener, Parcel in)
	{
		this.listener = handlerListener;
		this.tickHandler = new Handler(trackerService.getAnalytics().looper, handlerCallback);
		// Read in exactly the order writeToParcel writes.
		this.autoPauseThreshold = in.readInt();
		this.movingTime = in.readLong();
		this.lastUpdateTime = in.readLong();
		this.lastMovingTime = in.readLong();
		this.lastStoppedTime = in.readLong();
		this.moving = in.readInt() == 1;
		this.paused = in.readInt() == 1;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(autoPauseThreshold);
		dest.writeLong(movingTime);
		dest.writeLong(lastUpdateTime);
		dest.writeLong(lastMovingTime);
		dest.writeLong(lastStoppedTime);
		dest.writeInt(moving ? 1 : 0);
		dest.writeInt(paused ? 1 : 0);
	}

	public void onSessionStateChanged(TimerState timerState)
	{
		if (timerState.isPaused())
		{
			// A lastUpdateTime of 0 makes checkMovement skip evaluation until a new fix is
			// accepted.
			lastUpdateTime = 0;
			moving = true;
		}
		if (timerState.isRestore())
		{
			lastUpdateTime = 0;
			lastMovingTime = 0;
			lastStoppedTime = 0;
			moving = true;
			paused = false;
		}
		if (timerState.isStarted())
		{
			if (tickHandler != null)
			{
				tickHandler.removeMessages(0);
				tickHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
		else if (timerState.isStopped())
		{
			if (tickHandler != null)
			{
				tickHandler.removeMessages(0);
			}
		}
	}
}
