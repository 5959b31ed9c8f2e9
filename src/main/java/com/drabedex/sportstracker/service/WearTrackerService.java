/*
 * Runs the workout tracker while relaying it to a paired wearable. onCreate marks the service
 * running, registers a local broadcast receiver and posts connectTask. connectTask builds the
 * WearSyncManager, installs request handlers that answer the wearable's state and location
 * queries, and attaches messageListener for its commands. The TrackerService session callbacks are
 * overridden to call the base first and then, only while the wearable link is ready, put status,
 * time, statistics, summary and error data items. A stopped session's workout is held in
 * pendingWorkout until the wearable asks to save it, and saving runs on the background executor.
 */
package com.drabedex.sportstracker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.report.format.UnitFormatter;
import app.data.tasks.WorkoutOps;
import app.data.tasks.WorkoutStatus;
import app.db.TrackerDatabase;
import app.tracker.control.BackgroundRunner;
import app.tracker.control.ErrorKind;
import app.tracker.control.TrackerService;
import gps.location.TrackerLocationManager;
import app.core.tracker.service.session.EmptySegment;
import app.sports.tracker.control.session.WorkoutSegment;
import app.wear.sync.RawMessageListener;
import app.wear.sync.WearSyncManager;
import app.wear.sync.request.RequestHandler;
import timer.state.TimerState;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.error.Errors;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.drabedex.utils.timer.TimerTick;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

public class WearTrackerService extends TrackerService
{
	public WearSyncManager wearClient;

	public WorkoutDb pendingWorkout;

	public boolean isWearConnected()
	{
		// wearClient is only created inside connectTask on the scheduler, so it can still be null
		// right after onCreate.
		return wearClient != null && wearClient.isReady();
	}

	public static boolean isRunning()
	{
		// Reports the static flag set in onCreate and cleared in onDestroy.
		return TrackerService.autoStartEnabled;
	}

	@Override
	public void onCreate()
	{
		TrackerService.autoStartEnabled = true;
		super.onCreate();

		((BackgroundRunner) getScheduler()).postTask(connectTask, true);

		IntentFilter filter = new IntentFilter();
		filter.addAction("/st-mobile-app-opened");
		filter.addAction("change-workout-status");
		// Registered with the local broadcast manager, so only broadcasts sent within the app
		// reach it; it is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(activityReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		TrackerService.autoStartEnabled = false;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(activityReceiver);
		if (wearClient != null)
		{
			// Wearable listeners are removed and the client disconnected only while it is
			// connected; the message listener is detached either way.
			if (wearClient.client != null && wearClient.client.isConnected())
			{
				Wearable.DataApi.removeListener(wearClient.client, wearClient);
				Wearable.MessageApi.removeListener(wearClient.client, wearClient);
				wearClient.client.disconnect();
			}

			wearClient.messageListeners.remove(messageListener);
		}
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		if (intent != null && intent.getAction() != null)
		{
			// Service-intent actions: pause and play schedule the timer change, while stop calls
			// scheduleUpdate and opens the main activity.
			if ("pause-workout".equals(intent.getAction()))
			{
				schedulePause();
			}
			else if ("stop-workout".equals(intent.getAction()))
			{
				scheduleUpdate();

				Intent i = new Intent(getApplicationContext(), getAnalytics().getMainClass());
				// Started from a non-activity context, so a new task is required
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(i);
			}
			else if ("play-workout".equals(intent.getAction()))
			{
				scheduleResume();

			}
			else if ("handle-wear-message".equals(intent.getAction()))
			{
				((BackgroundRunner) getScheduler()).postTask(new Runnable()
				{
					@Override
					public void run()
					{
						String path = intent.getStringExtra("message-path");
						// Dispatches the message path from the intent to wearClient with no
						// payload, on the background runner.
						wearClient.dispatchMessage(path, null);
					}
				}, false);
			}
		}
		// START_NOT_STICKY: after the system kills the service it is not recreated with a null
		// intent; onCreate sets it up again when it is next started.
		return START_NOT_STICKY;
	}

	public RawMessageListener messageListener = new RawMessageListener()
	{
		@Override
		public void onMessage(String path, byte[] data)
		{
			// Commands from the wearable are matched by exact path; unknown paths are ignored.
			if ("/st-start-workout".equals(path))
			{
				startWorkout((WorkoutParams) null);
				getAnalytics().getAdsHelper().logAction("wear", "start_workout");
			}
			else if ("/st-pause-workout".equals(path))
			{
				schedulePause();
			}
			else if ("/st-stop-workout".equals(path))
			{
				scheduleUpdate();

				getAnalytics().getAdsHelper().logAction("wear", "stop_workout");
			}
			else if ("/st-workout-save".equals(path))
			{
				// pendingWorkout is set when the session stops; clearing it after saving means a
				// repeated save message does nothing.
				if (pendingWorkout != null)
				{
					saveWorkoutFromWear(pendingWorkout);
					pendingWorkout = null;
				}

				getAnalytics().getAdsHelper().logAction("wear", "save_workout");
			}
			else if ("/st-open-mobile-app".equals(path))
			{
				scheduleIdleCheck();

				if (wearClient != null)
				{
					// Reconnects first if the client is missing or disconnected, then replies on
					// the same path the service sends after connecting.
					if (!(wearClient.client != null && wearClient.client.isConnected()))
						wearClient.connect();

					wearClient.sendMessage("/st-mobile-app-opened", null);
					getAnalytics().getAdsHelper().logAction("wear", "start_app");
				}
			}
			else if ("/st-workout-exit".equals(path))
			{
				scheduleStopIfIdle();
			}
		}
	};

	public final Runnable connectTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs on the scheduler rather than in onCreate; until it finishes, wearClient is null
			// and every wearable push is skipped.
			wearClient = new WearSyncManager(WearTrackerService.this, "phone", getHandler());
			wearClient.connect();

			RequestHandler stateHandler = new RequestHandler("/st-workout-state")
			{
				@Override
				public boolean handle(String path, byte[] data, PutDataMapRequest dataMap)
				{
					WorkoutSegment statistics;
					// With no session the wearable gets an EmptySegment and a STOPPED status, so
					// both branches push a complete state.
					if (getWorkoutSession() != null)
					{
						WorkoutSession workoutSession = getWorkoutSession();
						statistics = workoutSession.getDisplayState();
						dataMap.getDataMap().putInt("st_workout_status", wearState(getWorkoutSession().timer.getEvent()));
					}
					else
					{
						statistics = new EmptySegment();
						dataMap.getDataMap().putInt("st_workout_status", wearState(TimerState.STOPPED));
					}

					pushData(WearTrackerService.this, statistics, dataMap);

					return true;
				}
			};
			wearClient.requestHandlers.put(stateHandler.path, stateHandler);

			RequestHandler locationHandler = new RequestHandler("/st-workout-location")
			{
				@Override
				public boolean handle(String path, byte[] data, PutDataMapRequest dataMap)
				{
					LocationPoint point;
					if (getWorkoutSession() != null)
					{
						point = getWorkoutSession().getLastPoint();
					}
					else
					{
						point = TrackerLocationManager.getLastKnownPoint(WearTrackerService.this);
					}

					// Returns false, adding no coordinates, when neither the session nor the
					// location manager has a point with a location.
					if (point != null && point.getLocation() != null)
					{
						dataMap.getDataMap().putDouble("st_gps_longitude", point.getLocation().getLongitude());
						dataMap.getDataMap().putDouble("st_gps_latitude", point.getLocation().getLatitude());
						dataMap.getDataMap().putFloat("st_gps_bearing", point.getLocation().getBearing());

						return true;
					}
					return false;
				}
			};
			wearClient.requestHandlers.put(locationHandler.path, locationHandler);

			wearClient.messageListeners.add(messageListener);

			// The announcement goes out only after both request handlers and the message listener
			// are attached.
			wearClient.sendMessage("/st-mobile-app-opened", null);
		}
	};

	/**
	 * The wearable reads the status as a com.drabedex.timer.state.TimerState ordinal: auto pause
	 * sends PAUSE, auto resume and restore send RESUME, completed sends STOP.
	 */
	public static int wearState(TimerState state)
	{
		switch (state.coarseState)
		{
			case STOPPED: case COMPLETED: return com.drabedex.timer.state.TimerState.STOP.ordinal();
			case COUNTDOWN: return com.drabedex.timer.state.TimerState.COUNTDOWN.ordinal();
			case PAUSED: return com.drabedex.timer.state.TimerState.PAUSE.ordinal();
			// A running timer maps to START only on the start event itself; every other running
			// event maps to RESUME, and unmatched coarse states map to NONE.
			case RUNNING: return (state.isStarted() ? com.drabedex.timer.state.TimerState.START : com.drabedex.timer.state.TimerState.RESUME).ordinal();
			default: return com.drabedex.timer.state.TimerState.NONE.ordinal();
		}
	}

	public static void pushData(WearTrackerService trackerService, WorkoutSegment segment, PutDataMapRequest dataMap)
	{
		// Static entry point that lets the state request handler reuse fillDataMap.
		trackerService.fillDataMap(segment, dataMap);
	}

	//==============================================================================================

	public void saveWorkoutFromWear(final WorkoutDb workout)
	{
		// A null workout is ignored; saving runs on the background executor, not the caller's
		// thread.
		if (workout != null)
		{
			((BackgroundRunner) getScheduler()).execute(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Skipping already-saved workouts keeps a repeated request from saving
						// twice; SAVING is broadcast before the write and SAVED after it.
						if (!WorkoutStatus.getStatus(workout).isSaved())
						{
							WorkoutStatus.broadcastStatus(WearTrackerService.this, workout, WorkoutStatus.SAVING);
							WorkoutOps.saveWorkout(workout, TrackerDatabase.getInstance());
							WorkoutStatus.broadcastStatus(WearTrackerService.this, workout, WorkoutStatus.SAVED);

							StLog.production("Workout save from wear");
						}
					}
					catch (Exception e)
					{
						StLog.error(e);
						// On failure the status returns to NEW, so the workout is not left
						// reported as saving.
						WorkoutStatus.broadcastStatus(WearTrackerService.this, workout, WorkoutStatus.NEW);
					}
				}
			});
		}
	}

	@Override
	public void onSessionEvent(WorkoutSession workoutSession, TimerState state)
	{
		// The base handling runs first, then the wearable update; nothing is sent when the link is
		// down.
		super.onSessionEvent(workoutSession, state);
		if (isWearConnected())
		{
			PutDataMapRequest dataMap = PutDataMapRequest.create("/st-workout-status");
			dataMap.getDataMap().putInt("st_workout_status", wearState(state));
			wearClient.putData(dataMap);

			if (state.isStopped())
			{
				// Kept for a later /st-workout-save message from the wearable; the summary uses
				// the session's final display state.
				pendingWorkout = workoutSession.getCachedWorkout();
				WorkoutSegment summary = workoutSession.getDisplayState();
				PutDataMapRequest dataMapSummary = PutDataMapRequest.create("/st-workout-summary");
				fillDataMap(summary, dataMapSummary);
				wearClient.putData(dataMapSummary);
			}
		}
	}

	@Override
	public void onTimerTick(WorkoutSession workoutSession, TimerTick tick)
	{
		super.onTimerTick(workoutSession, tick);

		if (isWearConnected())
		{
			PutDataMapRequest dataMap = PutDataMapRequest.create("/st-workout-time");
			String formatedTime;
			String formatedTimeCountDown;

			// During auto-pause st_time is zero and st_time_countdown shows countdown minus value;
			// for example, countdown 10000 and value 3000 format 7000 ms. Otherwise st_time shows
			// the tick value and the countdown is zero.
			if (workoutSession.timer.getEvent().isAutoPaused())
			{
				formatedTime = getAnalytics().getWorkoutRepo().durationFormatter.formatMillis(0);
				formatedTimeCountDown = getAnalytics().getWorkoutRepo().durationFormatter.formatMillis(tick.getCountdown() - tick.getValue());
			}
			else
			{
				formatedTime = getAnalytics().getWorkoutRepo().durationFormatter.formatMillis(tick.getValue());
				formatedTimeCountDown = getAnalytics().getWorkoutRepo().durationFormatter.formatMillis(0);
			}

			dataMap.getDataMap().putString("st_time", formatedTime);
			dataMap.getDataMap().putString("st_time_countdown", formatedTimeCountDown);

			wearClient.putData(dataMap);
		}
	}

	@Override
	public void onWorkoutUpdate(WorkoutSession workoutSession, WorkoutSegment statistics)
	{
		super.onWorkoutUpdate(workoutSession, statistics);
		if (isWearConnected())
		{
			sendStatistics(statistics);
		}
	}

	public final void sendStatistics(WorkoutSegment stats)
	{
		// Each statistics push replaces the item at the same path and carries a fresh timestamp
		// from fillDataMap.
		PutDataMapRequest dataMap = PutDataMapRequest.create("/st-workout-statistics");
		fillDataMap(stats, dataMap);
		wearClient.putData(dataMap);
	}

	@Override
	public void onError(ErrorKind error)
	{
		super.onError(error);
		if (isWearConnected())
		{
			PutDataMapRequest dataMap = PutDataMapRequest.create("/st-workout-error");
			// The timestamp makes each error item differ from the last, so repeats of the same
			// error still change the stored item.
			dataMap.getDataMap().putLong("St_timestamp", System.currentTimeMillis());
			// BATTERY_ISSUE is sent as the EXCEPTION ordinal of Errors.ErrorType; every other kind
			// is sent as its own ErrorKind ordinal.
			dataMap.getDataMap().putInt("st_workout_error_type", error == ErrorKind.BATTERY_ISSUE ? Errors.ErrorType.EXCEPTION.ordinal() : error.ordinal());
			wearClient.putData(dataMap);
		}
	}

	//==============================================================================================

	public final BroadcastReceiver activityReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null && intent.getAction() != null)
			{
				if ("change-workout-status".equals(intent.getAction()))
				{
					WorkoutStatus newStatus = WorkoutStatus.getStatusExtra(intent);
					// Both SAVING and SAVED statuses send the saved message to the wearable; NEW
					// and other statuses send nothing.
					if ((newStatus.isSaving() || newStatus == WorkoutStatus.SAVED) && isWearConnected())
					{
						wearClient.sendMessage("/st-workout-saved", null);
					}
				}
			}
		}
	};

	//==============================================================================================

	public final void fillDataMap(WorkoutSegment statistics, PutDataMapRequest dataMap)
	{
		UnitFormatter formatter = getAnalytics().getWorkoutRepo();

		// Durations are sent as formatted strings and the other figures as the parts arrays from
		// the workout repository's formatter; the timestamp makes every put a changed item.
		dataMap.getDataMap().putLong("St_timestamp", System.currentTimeMillis());
		dataMap.getDataMap().putString("st_time", formatter.durationFormatter.formatMillis(statistics.getTime()).toString());
		dataMap.getDataMap().putString("st_time_moving", formatter.durationFormatter.formatMillis(statistics.getMovingTime()).toString());
		dataMap.getDataMap().putStringArray("st_distance", formatter.formatDistance(statistics.getDistance()).getParts());
		dataMap.getDataMap().putStringArray("st_speed", formatter.formatPrecise(statistics.getSpeed()).getParts());
		dataMap.getDataMap().putStringArray("st_speed_max", formatter.formatPrecise(statistics.getMaxSpeed()).getParts());
		dataMap.getDataMap().putStringArray("st_speed_average", formatter.formatPrecise(statistics.getAverageSpeed()).getParts());
		dataMap.getDataMap().putStringArray("st_altitude", formatter.formatDistance(statistics.getAltitude()).getParts());
		dataMap.getDataMap().putStringArray("st_altitude_max", formatter.formatDistance(statistics.getMaxAltitude()).getParts());
		dataMap.getDataMap().putStringArray("st_calorie", formatter.formatRounded(statistics.getCalories()).getParts());
		dataMap.getDataMap().putStringArray("st_pace", formatter.formatMinutesSeconds(statistics.getPace()).getParts());
		dataMap.getDataMap().putStringArray("st_pace_average", formatter.formatMinutesSeconds(statistics.getAveragePace()).getParts());
		dataMap.getDataMap().putStringArray("st_pace_max", formatter.formatMinutesSeconds(statistics.getMaxPace()).getParts());
	}
}
