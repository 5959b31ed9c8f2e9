/*
 * Runs a workout session inside an Android service that outlives the UI, keeping the CPU awake,
 * choosing the location accuracy and showing a notification while no screen is bound. Session,
 * route, timer, signal and error callbacks arrive here and are passed to the attached
 * WorkoutController; while none is attached, the latest session event, errors and connection
 * results are held and replayed by TrackerBinder.onAttach. Work is posted to the BackgroundRunner
 * built in onCreate, and isServiceReady gates most paths on it and on the sync context. A wake-up
 * alarm sends ACTION_CHECK_SESSION back to the service to snapshot the session into a compressed
 * cache file. If the process died mid-workout, the stored coarse timer state triggers a restore
 * from that file.
 */
package app.tracker.control;

import app.util.AppUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import gps.fix.monitor.GpsMonitor;
import gps.fix.monitor.SignalLevel;
import gps.fix.monitor.SignalListener;
import gps.location.LocationMode;
import gps.location.TrackerLocationManager;
import app.intent.results.IntentResultManager;
import app.maps.StringResourceIds;
import app.preference.types.SharedPreference;
import app.sync.drive.SyncServiceContext;
import app.task.service.ServiceBinder;
import app.task.service.ServiceConnector;
import app.sports.tracker.control.session.SessionDataListener;
import app.sports.tracker.control.session.WorkoutSegment;
import app.tracker.notification.WorkoutNotifier;
import app.tracking.log.LogWriter;
import app.tts.TtsController;
import timer.state.CoarseTimerState;
import timer.state.TimerState;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.service.WearTrackerService;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.drabedex.utils.timer.TimerTick;
import com.google.android.gms.common.ConnectionResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Receives callbacks from the session (session, route, timer and segment updates), from the error
 * source and from the GPS signal monitor, and routes each one to the bound controller, to local
 * handling, or to both.
 */
public class TrackerService extends Service implements WorkoutListener, SessionDataListener, ErrorListener, SignalListener
{

    /**
     * Errors reported while no controller is bound; being a set, a repeated kind is stored once,
     * and TrackerBinder.onAttach replays and clears them.
     */
    public Set<ErrorKind> suspendReasons = new HashSet<>();
    /**
     * The running session; isWorkoutActive is just a null check on this field, and it is cleared
     * on a STOPPED or NONE event, by destroySessionTask and in onDestroy.
     */
    public WorkoutSession workoutSession;
    /**
     * Built lazily by getGpsManager; onDestroy stops it if it exists.
     */
    public TrackerLocationManager gpsManager;
    public TtsController ttsManager;
    /**
     * Partial wake lock held from start, resume, countdown or restore until a stop event or
     * onDestroy; it is not reference counted, so one release frees it.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Created in onCreate; while it is null isServiceReady is false, which blocks most tasks.
     */
    public SyncServiceContext syncContext;
    /**
     * Created first in onCreate; every posted, delayed and executed task goes through it.
     */
    public BackgroundRunner backgroundRunner;
    /**
     * The UI controller bound through TrackerBinder, or null; most forwarding checks this through
     * isListenerConnected.
     */
    public WorkoutController trackerListener;
    /**
     * Holds a session event that arrived with no controller bound; each new one replaces the last,
     * so only the latest is replayed on attach.
     */
    public PendingSession pendingSession;
    /**
     * Last location sent to the controller outside a session, kept as the reference for
     * AppUtils.isBetterLocation.
     */
    public Location lastLocation;
    /**
     * Elapsed-realtime point by which checkSuspendTask should have run, set by scheduleAlarm to
     * now plus delay minus 10000 ms; stopTracking sets it to -1 to disarm the check.
     */
    public long lastHeartbeat;
    /**
     * Set by checkSuspendTask when it runs and reset to -1 by scheduleAlarm, so a value still at
     * -1 on the next alarm means the handler never ran.
     */
    public long lastActivityTime;
    public WorkoutNotifier notificationUpdater;
    public ConnectionCallbacks connectionCallbacks = new ConnectionCallbacks();
    /**
     * Read by sendDestroyIntent, which sends its intent only while this is true.
     */
    public static boolean autoStartEnabled;
    /**
     * Persists the session's coarse timer state by enum ordinal; onCreate and the alarm path treat
     * a stored running or paused state with no live session as a killed process and start a
     * restore.
     */
    public static final SharedPreference<CoarseTimerState> LAST_TIMER_STATUS = new SharedPreference<CoarseTimerState>("last_timer_status")
    {
        // Ordinals are what is stored, so reordering the CoarseTimerState constants would change
        // how saved values are read back.
        public CoarseTimerState[] states = CoarseTimerState.values();

        @Override
        public CoarseTimerState readValue(Context context, SharedPreferences preferences)
        {
            // A missing key reads as 0, the first enum constant; an ordinal outside the array
            // would throw.
            int index = preferences.getInt(key, 0);
            return states[index];
        }

        @Override
        public void writeValue(Context context, CoarseTimerState value, SharedPreferences preferences)
        {
            int index = value.ordinal();
            // apply() writes to disk asynchronously and returns at once.
            preferences.edit().putInt(key, index).apply();
        }
    };
    /**
     * Static copy of the last event handled by onSessionEvent, readable without a service
     * instance; onDestroy resets it to NONE.
     */
    public static TimerState lastEvent = TimerState.NONE;
    /**
     * Handles the local WORKOUT_FRAGMENT_EVENT broadcast that sendWorkoutEvent sends; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    public final BroadcastReceiver localReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent i)
        {
            if (i == null || i.getAction() == null)
                return;
            Object[] os = {
                    "TrackerService - Received local activity broadcast: ",
                    i.getAction()
            };
            if ("WORKOUT_FRAGMENT_EVENT".equals(i.getAction()))
            {
                boolean serviceActive = isWorkoutActive();
                // With no session and fine-location permission granted, location is switched to
                // MEDIUM so the screen can show a position before a workout starts.
                if (!serviceActive && AppUtils.hasPermission(TrackerService.this, Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    startLocationUpdates(LocationMode.MEDIUM);
                }
            }
        }
    };
    /**
     * Posted by scheduleAlarm on the runner's handler for the heartbeat time; running it stamps
     * lastActivityTime, which shows the handler was not frozen in between.
     */
    public Action checkSuspendTask = new Action("checkServiceSuspend")
    {
        @Override
        public void run()
        {
            // After stopTracking has set the heartbeat to -1, a late run leaves lastActivityTime
            // untouched.
            if (lastHeartbeat != -1)
            {
                lastActivityTime = SystemClock.elapsedRealtime();
            }
        }
    };
    /**
     * Stops the service only when there is no session, no bound controller and no held session
     * event; scheduleStopIfIdle posts it 120 s ahead.
     */
    public final Runnable stopIfIdleTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Removes any other queued copy of this task from the scheduler before the idle check
            // runs.
            getScheduler().cancelTask(stopIfIdleTask);
            boolean workoutActive = isWorkoutActive();
            boolean active = isListenerConnected();
            boolean pendingActive = isListenerAttached();
            if (!workoutActive && !active && !pendingActive)
            {
                stopSelf();
            }
        }
    };
    /**
     * Posted by scheduleResume; it resumes only a paused timer, so it does nothing in any other
     * state.
     */
    public final Runnable resumeTask = new Runnable()
    {

        @Override
        public void run()
        {
            if (workoutSession != null)
            {
                if (((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).getCoarseState().isPaused())
                {
                    ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).resume();
                }
            }
        }
    };
    /**
     * Posted by schedulePause; it pauses only a running timer, so it does nothing in any other
     * state.
     */
    public final Runnable pauseTask = new Runnable()
    {

        @Override
        public void run()
        {
            if (workoutSession != null)
            {
                if (((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).getCoarseState().isRunning())
                {
                    ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).pause();
                }
            }
        }
    };
    /**
     * Posted by scheduleUpdate; it calls stopTimer on the session's control when a session exists.
     */
    public final Runnable updateTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (workoutSession != null)
            {
                ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).stopTimer();
            }
        }
    };
    /**
     * Posted by scheduleTtsUpdate; it creates the speech engine only if the controller already
     * exists.
     */
    public final Runnable ttsTask = new Runnable()
    {

        @Override
        public void run()
        {
            if (ttsManager != null)
            {
                ttsManager.createTts();
            }
        }
    };
    /**
     * Posted by scheduleDestroySession; it reads the field once into a local, finishes that
     * session and then drops the reference.
     */
    public final Runnable destroySessionTask = new Runnable()
    {
        @Override
        public void run()
        {
            WorkoutSession session = workoutSession;
            if (session != null)
            {
                session.finishWorkout();
                workoutSession = null;
            }
        }
    };
    /**
     * Writes a snapshot of the running session to the cache and re-arms the alarm; it runs on
     * ACTION_CHECK_SESSION and 5 s after the last client unbinds.
     */
    public Runnable saveStateTask = new Runnable()
    {

        @Override
        public void run()
        {
            if (!isServiceReady())
            {
                return;
            }
            if (!isWorkoutActive())
            {
                return;
            }
            // The wake lock is taken again here because this path can start from the wake-up
            // alarm.
            acquireWakeLock();
            // Sessions of 100 m or less are not written, but the alarm below is still re-armed.
            if (workoutSession.getDistanceMeters() > 100)
            {
                boolean memoryFull = false;

                try
                {
                    long maxMemory = Runtime.getRuntime().maxMemory();
                    long allocatedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                    // This is the share of the max heap not in use. For example, max 256 MB with
                    // 240 MB in use gives 6.25 %, which is at or below 10 %, so the save is
                    // skipped and only a GC is requested.
                    float freeMemoryPercent = 100.0f * (1.0f - allocatedMemory / (float) maxMemory);
                    if (freeMemoryPercent <= 10.0f)
                    {
                        memoryFull = true;
                    }
                } catch (Exception e)
                {

                    e.printStackTrace();
                }

                if (!memoryFull)
                {
                    // Same name that getStateFile builds, so restoreTask reads the file written
                    // here.
                    File file = getStateFileNamed("current-session-state-v4.data");
                    long startTime = System.currentTimeMillis();
                    Parcel parcel = Parcel.obtain();
                    // The session is flattened into the parcel on this thread; StateSaver, handed
                    // to execute, compresses it, writes it and recycles the parcel.
                    workoutSession.writeToParcel(parcel, 0);
                    scheduleGc();
                    getScheduler().execute(new TrackerService.StateSaver(parcel, file));
                } else
                {
                    scheduleGc();
                }
            }

            // Re-arms the check alarm: 300000 ms (5 min) with a controller bound, 60000 ms (1 min)
            // without, so a workout with no screen is saved more often.
            scheduleAlarm(isListenerConnected() ? 300000 : 60000);
        }
    };
    /**
     * Deletes every cache file whose name begins with current-session-state, which covers any
     * suffix, not only the -v4 name.
     */
    public Runnable clearStateTask = new Runnable()
    {

        @Override
        public void run()
        {
            if (!isServiceReady())
            {
                return;
            }
            // Skipped while a restore is queued or running, so the snapshot it needs is not
            // removed under it.
            if (restoring)
            {
                return;
            }

            File dir = getCacheDir();
            File[] files = dir.listFiles();
            for (File file : files)
            {
                if (file.getName().startsWith("current-session-state"))
                {
                    file.delete();
                }
            }
        }
    };
    /**
     * Asks the runtime for a collection; scheduleGc runs it off the caller's thread, and failures
     * are only printed.
     */
    public Runnable gcTask = new Runnable()
    {

        @Override
        public void run()
        {
            try
            {
                Runtime.getRuntime().gc();
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };
    /**
     * True from the moment a restore is posted until restoreTask's finally block; clearStateTask
     * checks it.
     */
    public boolean restoring = false;
    /**
     * Rebuilds a session from the snapshot file after a killed process, but only if the service is
     * ready and no session exists yet.
     */
    public Runnable restoreTask = new Runnable()
    {

        // Inflates the file through a 4 KB buffer into one byte array, unmarshals it into a Parcel
        // and builds a WorkoutSession from it; the file is deleted whether or not this succeeds.
        private WorkoutSession loadSession(File file)
        {
            long startTime = System.currentTimeMillis();
            byte[] data;
            ByteArrayOutputStream outputStream = null;
            InflaterInputStream inputStream = null;
            Parcel parcel = null;

            try
            {
                data = new byte[1024 * 4];
                outputStream = new ByteArrayOutputStream();
                inputStream = new InflaterInputStream(new FileInputStream(file));
                int bytesRead;
                while ((bytesRead = inputStream.read(data)) != -1)
                {
                    outputStream.write(data, 0, bytesRead);
                }
                data = outputStream.toByteArray();
                parcel = Parcel.obtain();
                parcel.unmarshall(data, 0, data.length);
                // The parcel has to be rewound to 0 so the session constructor reads from the
                // first byte.
                parcel.setDataPosition(0);
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                try
                {
                    AppUtils.closeQuietly(outputStream);
                    AppUtils.closeQuietly(inputStream);
                    Runtime.getRuntime().gc();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // The parcel is still null only when opening or inflating failed before Parcel.obtain;
            // then the file is removed and null returned.
            if (parcel == null)
            {
                file.delete();
                return null;
            }
            WorkoutSession session = new WorkoutSession(TrackerService.this, parcel);
            parcel.recycle();
            // Deleting the file once loaded means the same snapshot cannot be restored a second
            // time.
            file.delete();
            scheduleGc();
            return session;
        }

        @Override
        public void run()
        {
            if (!isServiceReady())
            {
                return;
            }
            if (isWorkoutActive())
            {
                return;
            }
            try
            {
                restoring = true;
                File file = getStateFile();
                if (!file.exists())
                {
                    // With no file there is nothing to restore, so the stored state is reset to
                    // STOPPED and the next start does not try again.
                    LAST_TIMER_STATUS.save(TrackerService.this, CoarseTimerState.STOPPED);
                    logServiceEvent("restore_session", "status", "failed - no file");
                    return;
                }
                WorkoutSession session = loadSession(file);
                if (session != null)
                {
                    // scheduleSave hands the rebuilt session to a WorkoutStartTask 200 ms later.
                    TrackerService.scheduleSave(TrackerService.this, session);
                    logServiceEvent("restore_session", "status", "success");
                } else
                {
                    LAST_TIMER_STATUS.save(TrackerService.this, CoarseTimerState.STOPPED);
                    logServiceEvent("restore_session", "status", "failed - can't load file");
                }
            } catch (Exception e)
            {
                StLog.error(e);
                LAST_TIMER_STATUS.save(TrackerService.this, CoarseTimerState.STOPPED);
                TrackerService.this.stopTracking(true);
                logServiceEvent("restore_session", "status", "failed - error");
            } catch (OutOfMemoryError e)
            {
                Runtime.getRuntime().gc();
                StLog.error(e);
                LAST_TIMER_STATUS.save(TrackerService.this, CoarseTimerState.STOPPED);
                TrackerService.this.stopTracking(true);
                logServiceEvent("restore_session", "status", "failed - OutOfMemoryError");
            } finally
            {
                // Runs on every exit, early returns included, so clearStateTask is not left
                // blocked.
                restoring = false;
            }
        }
    };
    /**
     * Last cleanup step posted by onDestroy: it releases the sync context and shuts the runner
     * down from a task run on that runner.
     */
    public Runnable destroyTask = new Runnable()
    {

        @Override
        public void run()
        {
            try
            {
                StLog.production("TrackerService - destroyHelperAction");

                if (syncContext != null)
                {
                    syncContext.onCleanup();
                }
                if (backgroundRunner != null)
                {
                    backgroundRunner.shutdown();
                }
            } catch (Exception e)
            {
                StLog.error(e);
            }
        }
    };

    /**
     * Static bridge into dispatchSessionEvent.
     */
    public static void forwardSessionEvent(TrackerService service, WorkoutSession session, TimerState status)
    {
        service.dispatchSessionEvent(session, status);
    }

    /**
     * Sends the local broadcast that localReceiver handles; a null context does nothing.
     */
    public static void sendWorkoutEvent(Context context)
    {
        if (context != null)
        {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("WORKOUT_FRAGMENT_EVENT"));
        }
    }

    /**
     * Queues destroySessionTask on the service's runner.
     */
    public static void scheduleDestroySession(TrackerService service)
    {
        service.getScheduler().postTask(service.destroySessionTask, true);
    }

    public static TrackerLocationManager getGps(TrackerService service)
    {
        return service.gpsManager;
    }

    /**
     * This only cancels a pending stopIfIdleTask; session start, bind and rebind call it so the
     * service is not stopped under them.
     */
    public void scheduleIdleCheck()
    {
        getScheduler().cancelTask(stopIfIdleTask);
    }

    /**
     * Runs gcTask through the runner; a failure to submit it is printed and ignored.
     */
    public final void scheduleGc()
    {
        try
        {
            getScheduler().execute(gcTask);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the alarm's PendingIntent aimed at WearTrackerService with ACTION_CHECK_SESSION and
     * request code 125; scheduleAlarm and stopTracking both call this, and matching intents are
     * what let cancel remove the armed alarm.
     */
    public final PendingIntent createCheckIntent()
    {
        final Intent intent = new Intent(this, WearTrackerService.class);
        intent.setAction("com.drabedex.sportstracker.ACTION_CHECK_SESSION");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // On API 23 and above, or when AppUtils.isSamsungDevice is true, an existing intent is
        // updated in place; otherwise it is cancelled and recreated.
        int piFlags = AppUtils.isSamsungDevice() || Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT;
        return PendingIntent.getService(this, 125, intent, piFlags);
    }

    /**
     * Fixed cache path of the session snapshot that saveStateTask writes and restoreTask reads.
     */
    public final File getStateFile()
    {
        return new File(getCacheDir(), "current-session-state-v4.data");
    }

    /**
     * Posts the accuracy change as a named action; it is skipped if the service is no longer ready
     * or the location manager cannot be built.
     */
    public void startLocationUpdates(final LocationMode locationMode)
    {
        getScheduler().postNamedTask(new Action("startLocationUpdates")
        {
            @Override
            public void run()
            {
                if (isServiceReady())
                {
                    TrackerLocationManager locationManager = getGpsManager();
                    if (locationManager != null)
                    {
                        locationManager.setAccuracyLevel(locationMode);
                    }
                }
            }
        }, true);
    }

    public BackgroundRunner getScheduler()
    {
        return backgroundRunner;
    }

    /**
     * Throws if called before onCreate has created the runner.
     */
    public Handler getHandler()
    {
        return backgroundRunner.handler;
    }

    public SyncServiceContext getAnalytics()
    {
        return syncContext;
    }

    /**
     * Creates the location manager on first use; if construction throws, the error is logged and
     * null is returned, so callers may get null.
     */
    public TrackerLocationManager getGpsManager()
    {
        TrackerLocationManager gpsManager = null;
        try
        {
            if (this.gpsManager == null)
            {
                this.gpsManager = new TrackerLocationManager(this);
            }
            gpsManager = this.gpsManager;
        } catch (Exception e)
        {
            StLog.error(e);
        }
        return gpsManager;
    }

    public WorkoutController getTrackerListener()
    {
        return trackerListener;
    }

    public WorkoutSession getWorkoutSession()
    {
        return workoutSession;
    }

    /**
     * Creates the speech controller on first use from the sync context and the scheduler.
     */
    public TtsController getTtsManager()
    {
        if (ttsManager == null)
        {
            ttsManager = new TtsController(getAnalytics(), getScheduler());
        }
        return ttsManager;
    }

    /**
     * True while a session event is held for a controller that has not attached yet.
     */
    public boolean isListenerAttached()
    {
        return pendingSession != null;
    }

    /**
     * A bound client means a screen is showing, so the notification is hidden and the idle stop
     * cancelled; with a workout the alarm is re-armed at 5 min, and without one location goes to
     * MEDIUM and stopTracking(false) cancels the alarm but keeps any snapshot.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        notificationUpdater.hideNotification();
        scheduleIdleCheck();
        if (isWorkoutActive())
        {
            scheduleAlarm(300000L);
        } else
        {
            if (AppUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                startLocationUpdates(LocationMode.MEDIUM);
            }
            stopTracking(false);
        }
        LogWriter.getInstance().logLine("SERVICE", "BIND");
        // Each bind returns a new binder that points back to this service.
        return new TrackerBinder(this);
    }

    /**
     * Sets up the notification channel, runner, sync context, notifier and local receiver, then
     * checks whether a previous process was killed during a workout.
     */
    @Override
    public void onCreate()
    {
        StLog.production("TrackerService.onCreate ");
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26)
        {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String notificationsCategory = "application_running";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            CharSequence name = getString(StringResourceIds.notification_channel_app_running);
            NotificationChannel notificationChannel = new NotificationChannel(notificationsCategory, name, importance);
            // The channel makes no sound and may bypass Do Not Disturb.
            notificationChannel.setSound(null, null);
            notificationChannel.setBypassDnd(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The runner must exist before the sync context, which takes its handler; both must be
        // non-null before isServiceReady is true.
        backgroundRunner = new BackgroundRunner(this);
        syncContext = new SyncServiceContext(this, backgroundRunner.handler);
        notificationUpdater = new WorkoutNotifier(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("WORKOUT_FRAGMENT_EVENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);
        final CoarseTimerState sessionStatus = LAST_TIMER_STATUS.readValue(this, LAST_TIMER_STATUS.getPreferences(this));
        // A stored running or paused state at creation means the last process ended without a
        // STOPPED event.
        if (sessionStatus.isRunning() || sessionStatus.isPaused())
        {
            // Set before posting so a clear task queued meanwhile leaves the snapshot alone.
            restoring = true;
            StLog.error(new AppRuntimeException("ServiceKilledException - check on create"));
            // Stored as STOPPED before the restore runs, so a restore that fails or crashes is not
            // retried on the next start.
            LAST_TIMER_STATUS.writeValue(this, CoarseTimerState.STOPPED, LAST_TIMER_STATUS.getPreferences(this));
            getScheduler().postTask(restoreTask, true);
        }
    }

    /**
     * Synchronized on the service, the same lock stopTracking takes.
     */
    @Override
    public synchronized void onDestroy()
    {
        super.onDestroy();
        try
        {
            StLog.production("TrackerService.onDestroy");
            lastEvent = TimerState.NONE;
            releaseWakeLock();
            scheduleIdleCheck();
            if (ttsManager != null)
            {
                ttsManager.destroy();
            }
            if (gpsManager != null)
            {
                gpsManager.stop();
            }
            if (workoutSession != null)
            {
                ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).reset();
                workoutSession = null;
            }
            notificationUpdater.hideNotification();
            notificationUpdater.unregisterScreenReceiver();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
            // Posted after all other cleanup so the runner is shut down last.
            getScheduler().postTask(destroyTask, true);
            LogWriter.getInstance().logLine("SERVICE", "DESTROY");
        } catch (Exception e)
        {
            StLog.error(e);
        }
    }

    /**
     * Same handling as onBind for a client that binds again after onUnbind returned true.
     */
    @Override
    public void onRebind(Intent intent)
    {
        super.onRebind(intent);
        notificationUpdater.hideNotification();
        scheduleIdleCheck();
        if (isWorkoutActive())
        {
            scheduleAlarm(300000L);
        } else
        {
            if (AppUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                startLocationUpdates(LocationMode.MEDIUM);
            }
            stopTracking(false);
        }
        LogWriter.getInstance().logLine("SERVICE", "BIND");
    }

    /**
     * Returns START_NOT_STICKY on every path, so the system does not restart the service by
     * itself; the check alarm and the killed-state check do that work.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (!isServiceReady())
        {
            return START_NOT_STICKY;
        } else if (intent == null || intent.getAction() == null)
        {
            super.onStartCommand(intent, flags, startId);
        } else if ("ON_DESTROY_MAIN_ACTIVITY".equals(intent.getAction()))
        {
            // ON_DESTROY_MAIN_ACTIVITY arms the delayed idle stop, which only fires if nothing is
            // active by then.
            scheduleStopIfIdle();
        } else if ("com.drabedex.sportstracker.ACTION_CHECK_SESSION".equals(intent.getAction()))
        {
            if (isWorkoutActive())
            {
                getScheduler().postTask(saveStateTask, true);
                final boolean active = (workoutSession != null ? ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).getCoarseState() : CoarseTimerState.STOPPED).isRunning();
                if (active)
                {
                    getScheduler().postNamedTask(new Action("checkGpsErrorIfNeed")
                    {
                        @Override
                        public void run()
                        {
                            CoarseTimerState sessionStatus = getSessionStatus(TrackerService.this);
                            if (sessionStatus.isRunning())
                            {
                                TrackerLocationManager manager = getGpsManager();
                                GpsMonitor monitor = manager.sessionTimer;
                                long currentTime = monitor.tracker.now();
                                // The GPS monitor check runs only if more than 60000 ms have
                                // passed; for example a last check at 100000 and now 170000 gives
                                // 70000, so it runs.
                                if ((currentTime - monitor.lastCheckTime) > 60000)
                                {
                                    monitor.checkTask.run();
                                }
                            }
                        }
                    }, true);
                }
            } else
            {
                // No live session but a stored running or paused state means the service came back
                // after being killed, so the same restore as in onCreate is started.
                CoarseTimerState sessionStatus = LAST_TIMER_STATUS.readValue(this, LAST_TIMER_STATUS.getPreferences(this));
                if (sessionStatus.isRunning() || sessionStatus.isPaused())
                {
                    restoring = true;
                    StLog.error(new AppRuntimeException("ServiceKilledException - Check on alarm"));
                    LAST_TIMER_STATUS.writeValue(this, CoarseTimerState.STOPPED, LAST_TIMER_STATUS.getPreferences(this));
                    scheduleGc();
                    getScheduler().postTask(restoreTask, true);
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        StLog.production("TrackerService.onTrimMemory level = " + level);
    }

    /**
     * With a workout the notification is shown from a posted action and a save is queued 5 s
     * later; without one the idle stop is armed. Returning true asks the system to call onRebind
     * on the next bind.
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        if (isWorkoutActive())
        {
            getScheduler().postNamedTask(new Action("startForegroundIfNeed")
            {
                @Override
                public void run()
                {
                    // Checked again because the session may have ended before the posted action
                    // runs.
                    if (isWorkoutActive())
                    {
                        notificationUpdater.showNotification(getWorkoutSession());
                    }
                }
            }, true);
            getScheduler().postDelayed(saveStateTask, 5000);
        } else
        {
            scheduleStopIfIdle();
        }
        LogWriter.getInstance().logLine("SERVICE", "UNBIND");
        return true;
    }

    public boolean isWorkoutActive()
    {
        return workoutSession != null;
    }

    /**
     * False before onCreate has set the sync context and after destroyTask has stopped the runner;
     * the null check comes first, so the runner is not touched while it may still be null.
     */
    public boolean isServiceReady()
    {
        return syncContext != null && !backgroundRunner.isStopped();
    }

    /**
     * Constant false, so onSessionEvent's branch on it never runs.
     */
    public boolean isBatteryIssueHandled()
    {
        return false;
    }

    public boolean isWakeLockHeld()
    {
        return wakeLock != null && wakeLock.isHeld();
    }

    public boolean isListenerConnected()
    {
        return trackerListener != null;
    }

    /**
     * Reports whether the notifier is currently in the foreground.
     */
    public boolean isConnectionActive()
    {
        return notificationUpdater.isForeground;
    }

    public void schedulePause()
    {
        getScheduler().postTask(pauseTask, true);
    }

    /**
     * Does nothing unless the lock is held; on success the field is cleared so acquireWakeLock
     * builds a new lock next time.
     */
    public void releaseWakeLock()
    {
        if (isWakeLockHeld())
        {
            try
            {
                LogWriter.getInstance().logLine("SERVICE", "RELEASE_WAKE_LOCK");
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e)
            {
                StLog.error(e);
            }
        }
    }

    public void scheduleResume()
    {
        getScheduler().postTask(resumeTask, true);
    }

    /**
     * Posts stopIfIdleTask 120000 ms (2 min) ahead, and only when no session exists.
     */
    public void scheduleStopIfIdle()
    {
        if (!isWorkoutActive())
        {
            getScheduler().postDelayed(stopIfIdleTask, 120000);
        }
    }

    public void scheduleUpdate()
    {
        getScheduler().postTask(updateTask, true);
    }

    /**
     * Stores the given controller, or null on detach, as trackerListener and returns it; it does
     * not touch workoutSession.
     */
    public static WorkoutController setWorkoutSession(TrackerService service, WorkoutController listener)
    {
        service.trackerListener = listener;
        return listener;
    }

    /**
     * The flag is set before the delete call, so it stays set even if the delete throws.
     */
    public void clearGpsData()
    {
        getScheduler().postNamedTask(new Action("clearGpsData")
        {
            @Override
            public void run()
            {
                TrackerLocationManager manager = getGpsManager();
                agpsCacheDeleted = true;
                manager.deleteAgpsCache();
            }
        }, true);
    }

    /**
     * The flag is set before the download starts, so it stays set even if the download throws.
     */
    public void downloadGpsData()
    {
        getScheduler().postNamedTask(new Action("downloadGpsData")
        {
            @Override
            public void run()
            {
                agpsDataDownloaded = true;
                getGpsManager().downloadAgpsData();
            }
        }, true);
    }

    /**
     * Set once the aiding data has been deleted or downloaded in this service's life, so GPS
     * alerts ask for each only once.
     */
    public boolean agpsCacheDeleted;
    public boolean agpsDataDownloaded;

    public boolean isAgpsCacheDeleted()
    {
        return agpsCacheDeleted;
    }

    public boolean isAgpsDataDownloaded()
    {
        return agpsDataDownloaded;
    }

    /**
     * True while a session still exists whose timer has already stopped.
     */
    public boolean isFinishingWorkout()
    {
        return workoutSession != null && getSessionStatus(this).isStopped();
    }

    public final File getStateFileNamed(String str)
    {
        return new File(getCacheDir(), str);
    }

    /**
     * Passes the event to the controller if one is bound, or holds it as pendingSession, replacing
     * any held event; errors are logged and dropped.
     */
    public final void dispatchSessionEvent(WorkoutSession session, TimerState status)
    {
        try
        {
            if (isListenerConnected())
            {
                trackerListener.onSessionEvent(session, status);
            } else
            {
                pendingSession = new PendingSession(session, status);
            }
        } catch (Exception e)
        {
            StLog.error(e);
        }
    }

    /**
     * Starts WearTrackerService with ON_DESTROY_MAIN_ACTIVITY, but only when autoStartEnabled is
     * set; a null context or a failure to start does nothing more than log.
     */
    public static void sendDestroyIntent(Context context)
    {
        if (context == null)
        {
            return;
        }
        try
        {
            if (autoStartEnabled)
            {
                Intent intent = new Intent(context, WearTrackerService.class);
                intent.setAction("ON_DESTROY_MAIN_ACTIVITY");
                context.startService(intent);
            }
        } catch (Exception e)
        {
            StLog.error(e);
        }
    }

    /**
     * Posts a WorkoutStartTask for the session with a 200 ms delay.
     */
    public static void scheduleSave(TrackerService service, WorkoutSession session)
    {
        service.getScheduler().postDelayed(new WorkoutStartTask(service, session), 200);
    }

    public static void scheduleTtsUpdate(TrackerService service)
    {
        service.getScheduler().postTask(service.ttsTask, true);
    }

    /**
     * Takes a full wake lock that also wakes the screen, with a 10000 ms timeout so it frees
     * itself; the lock is not kept in a field.
     */
    public void acquireTemporaryWakeLock()
    {
        try
        {
            LogWriter.getInstance().logLine("SERVICE", "ACQUIRE_TEMPORARY_FULL_WAKE_LOCK");
            ((PowerManager) getApplicationContext().getSystemService(POWER_SERVICE))
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            "com.drabedex.sportstracker:wake_up_location").acquire(10000);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the lock is already held; otherwise frees any stale lock and acquires a
     * fresh partial lock with no timeout, which lasts until releaseWakeLock.
     */
    public void acquireWakeLock()
    {
        try
        {
            if (isWakeLockHeld())
            {
                return;
            }
            LogWriter.getInstance().logLine("SERVICE", "ACQUIRE_WAKE_LOCK");
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
            if (wakeLock != null)
            {
                try
                {
                    wakeLock.release();
                    wakeLock = null;
                } catch (Exception e)
                {
                    StLog.error(e);
                }
            }
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "com.drabedex.sportstracker:TrackerService"
            );
            // Not reference counted, so repeated acquires are undone by a single release.
            wakeLock.setReferenceCounted(false);
            if (wakeLock != null)
            {
                wakeLock.acquire();
            }
        } catch (Exception e)
        {

            e.printStackTrace();
        }
    }

    /**
     * Applies each timer event locally (wake lock, location mode, notification, stored state,
     * alarm) and passes it on through dispatchSessionEvent; nothing happens if the service is not
     * ready.
     */
    @Override
    public void onSessionEvent(WorkoutSession session, TimerState event)
    {
        if (!isServiceReady())
        {
            return;
        }
        TrackerService.lastEvent = event;
        CoarseTimerState sessionStatus = event.coarseState;
        // A running or counting-down session cancels any pending idle stop.
        if ((sessionStatus.isRunning()) || (sessionStatus.isCountdown()))
        {
            scheduleIdleCheck();
        }
        boolean startEvent = event.isStarted();
        if (startEvent)
        {
            acquireWakeLock();
            startLocationUpdates(LocationMode.HIGH);
            if (!isListenerConnected())
            {
                notificationUpdater.showNotification(getWorkoutSession());
            }

            logServiceEvent("start_activity", "activity", getWorkoutSession().getActivityType().name());
        } else if (event.isResumed())
        {
            acquireWakeLock();
            startLocationUpdates(LocationMode.HIGH);
            if (!isListenerConnected())
            {
                notificationUpdater.showNotification(getWorkoutSession());
            }
        } else if (event == TimerState.COUNTDOWN_STARTED)
        {
            acquireWakeLock();
            startLocationUpdates(LocationMode.HIGH);
            if (!isListenerConnected())
            {
                notificationUpdater.showNotification(getWorkoutSession());
            }
        } else if (event.isPaused())
        {
            // A pause keeps location at a middle accuracy and keeps the wake lock.
            startLocationUpdates(LocationMode.MEDIUM_WITHOUT_TIMEOUT);
        } else if (event.isRestore())
        {
            // A restore releases and acquires again so the session holds a fresh lock.
            releaseWakeLock();
            acquireWakeLock();
            startLocationUpdates(LocationMode.HIGH);
            if (!isListenerConnected())
            {
                notificationUpdater.showNotification(getWorkoutSession());
            }
        } else if (event == TimerState.STOPPED || event == TimerState.NONE)
        {
            releaseWakeLock();
            // The session is dropped here, before listeners are told, so isWorkoutActive is
            // already false when they get the event.
            this.workoutSession = null;
        }

        // The event parameter still carries the session, even after the field was cleared above.
        dispatchSessionEvent(session, event);
        boolean stopEvent = event.isStopped();
        if (stopEvent)
        {
            startLocationUpdates(LocationMode.MEDIUM);
            boolean repeatEnabled = getAnalytics().getSettings().generalSettings.isAutoSave();
            float distance = session.getDistanceMeters();
            // The workout is saved if auto-save is on and at least 500 m were covered, or if
            // no UI is attached and more than 10 m were covered. Otherwise listeners get COMPLETED
            // right away.
            if ((repeatEnabled && distance >= 500) || (!isListenerConnected() && distance > 10))
            {
                // In this branch COMPLETED is not sent from here; SaveWorkoutTask gets the
                // session's cached workout. For example, auto-save off, a bound UI and 2000 m
                // makes both tests false, so COMPLETED goes out at once.
                final WorkoutDb workout = session.getCachedWorkout();
                getScheduler().execute(new SaveWorkoutTask(this, workout, session));
            } else
            {
                dispatchSessionEvent(session, TimerState.COMPLETED);
                notificationUpdater.onStateChanged(session, event);
            }
            if (!session.isAnalyticsDisabled())
            {
                try
                {
                    Bundle params = new Bundle();
                    double duration = session.getDurationMillis();
                    // The duration is sent in minutes and the distance in kilometres: 1800000 ms
                    // gives 30.0, and 5000 m gives 5.0.
                    params.putDouble("duration_min", duration / 60000.0);
                    double distanceKm = distance;
                    params.putDouble("distance_km", distanceKm / 1000.0);
                    params.putString("activity", session.getActivityType().name());
                    logEvent("end_activity", params);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } else
        {
            notificationUpdater.onStateChanged(session, event);
        }
        // Every coarse state except NONE is stored, so a STOPPED event writes STOPPED and later
        // starts of the service do not restore.
        if (sessionStatus != CoarseTimerState.NONE)
        {
            LAST_TIMER_STATUS.writeValue(this, sessionStatus, LAST_TIMER_STATUS.getPreferences(this));
        }
        if (stopEvent)
        {
            // Cancels the alarm and pending tasks and deletes the snapshot.
            stopTracking(true);
            boolean alarmIssue = isBatteryIssueHandled();
            if (alarmIssue)
            {
                throw null;
            }
        } else if (event.isStarted() || event.isResumed())
        {
            // Start and resume re-arm the alarm at 5 min with a bound UI and at 1 min without one.
            scheduleAlarm(isListenerConnected() ? 300000 : 60000);
        }
    }

    /**
     * Route updates go only to a bound controller and are not held for later.
     */
    @Override
    public void onRouteUpdate(WorkoutSession session, WorkoutSessionRoute route)
    {
        if (!isServiceReady())
        {
            return;
        }
        try
        {
            if (isListenerConnected())
            {
                trackerListener.onRouteUpdate(session, route);
            }
        } catch (Exception e)
        {
            StLog.error(e);
        }
    }

    /**
     * Ticks go to a bound controller, and the notification is refreshed on every tick either way.
     */
    @Override
    public void onTimerTick(WorkoutSession session, TimerTick tick)
    {
        if (!isServiceReady())
        {
            return;
        }
        try
        {
            if (isListenerConnected())
            {
                trackerListener.onTimerTick(session, tick);
            }
        } catch (Exception e)
        {
            StLog.error(e);
        }
        notificationUpdater.updateNotification(session);
    }

    /**
     * Segment updates go only to a bound controller and are not held for later.
     */
    @Override
    public void onWorkoutUpdate(WorkoutSession session, WorkoutSegment segment)
    {
        if (!isServiceReady())
        {
            return;
        }
        try
        {
            if (isListenerConnected())
            {
                trackerListener.onWorkoutUpdate(session, segment);
            }
        } catch (Exception e)
        {
            StLog.error(e);
        }
    }

    /**
     * The session gets the point first; if it accepts it, the point stops there. Otherwise a point
     * better than the last one is posted to a resumed controller on the controller's own handler.
     */
    public void onLocationPoint(LocationPoint point)
    {
        if (!isServiceReady())
        {
            return;
        }
        boolean processed = workoutSession != null && workoutSession.acceptLocation(point);
        if (processed)
        {
            return;
        }
        WorkoutController listener = trackerListener;
        if (listener != null)
        {
            Location location = point.getLocation();
            Location previousLocation = lastLocation;
            boolean better = AppUtils.isBetterLocation(location, previousLocation);
            if (better)
            {
                final boolean connected = listener.connectionState.isResumed();
                if (connected)
                {
                    final LocationUpdateTask task = new LocationUpdateTask(listener, point);
                    listener.handler.post(task);
                }
                // Updated even when the controller is not resumed, so later points are compared
                // with this one.
                lastLocation = point.getLocation();
            }
        }
    }

    /**
     * Arms both the wake-up alarm and a handler heartbeat. For example, delay 60000 at elapsed
     * 1000000 sets the heartbeat to 1050000; if the next call comes at 1060000 with
     * lastActivityTime still -1, the 10000 ms gap is over 4000, so a battery issue is reported.
     */
    public final void scheduleAlarm(final long delay)
    {
        long elapsedMillis = SystemClock.elapsedRealtime();
        // postAtTime below runs on uptime, which does not advance in deep sleep, while the
        // heartbeat is in elapsed realtime; a device kept asleep leaves the check unrun past the
        // heartbeat.
        if (lastHeartbeat != -1 && lastActivityTime == -1 && (elapsedMillis - lastHeartbeat) > 4000)
        {
            // Logged once until the error has been handed to a controller and the set cleared.
            if (!suspendReasons.contains(ErrorKind.BATTERY_ISSUE))
            {
                StLog.error(new AppRuntimeException("BATTERY_ISSUE"));
            }
            // Sets the settings flag that asks for a battery dialog, then reports the error like
            // any other.
            getAnalytics().getSettings().cacheSettings.setShowBatteryDialog(true);
            onError(ErrorKind.BATTERY_ISSUE);
            LogWriter.getInstance().logLine("SERVICE", "SERVICE_SUSPENDED", String.valueOf(lastHeartbeat));
        }
        // The handler check is due 10 s before the alarm so it has normally run by the time the
        // alarm fires.
        final long offset = 10000;
        this.lastHeartbeat = elapsedMillis + (delay - offset);
        this.lastActivityTime = -1;
        BackgroundRunner runner = (BackgroundRunner) getScheduler();
        if (runner.handler != null)
        {
            runner.tracker.scheduleIdleCheck();
            // Removes any previous checkSuspendTask by its name token, so only one is pending.
            runner.handler.removeCallbacksAndMessages(checkSuspendTask.name);
            runner.handler.postAtTime(checkSuspendTask, checkSuspendTask.name, SystemClock.uptimeMillis() + (delay - offset));
        }
        PendingIntent alarmIntent = createCheckIntent();
        // ELAPSED_REALTIME_WAKEUP wakes the device; on API 23 and above setAndAllowWhileIdle lets
        // it fire in Doze.
        long triggerAtMillis = SystemClock.elapsedRealtime() + delay;
        @SuppressLint("WrongConstant") AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
        if (Build.VERSION.SDK_INT >= 23)
        {
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, alarmIntent);
        } else
        {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, alarmIntent);
        }
    }

    /**
     * Cancels pending restore, save and heartbeat tasks, sets both heartbeat fields to -1 so the
     * next scheduleAlarm does not report a battery issue, and cancels the alarm with a matching
     * intent.
     */
    public void stopTracking(boolean clearState)
    {
        synchronized (this)
        {
            getScheduler().cancelTask(restoreTask);
            getScheduler().cancelTask(saveStateTask);
            getScheduler().cancelNamedTask(checkSuspendTask);
            lastHeartbeat = -1;
            lastActivityTime = -1;
            PendingIntent alarmIntent = createCheckIntent();
            ((AlarmManager) getSystemService("alarm")).cancel(alarmIntent);
            if (clearState)
            {
                // Deleting the snapshot is queued, and clearStateTask skips it while a restore is
                // running.
                getScheduler().postTask(clearStateTask, false);
            }
        }
    }

    /**
     * Gives the error to a bound controller or adds it to suspendReasons for the next attach.
     */
    @Override
    public void onError(ErrorKind error)
    {
        try
        {
            StLog.production("TrackerService - Error: " + error);
            if (isListenerConnected())
            {
                trackerListener.onError(error);
            } else
            {
                suspendReasons.add(error);
            }
        } catch (Exception e)
        {
            StLog.error(e);
        }
    }

    /**
     * Checks that the GPS provider is on, then: a countdown is cut short into the timer, a paused
     * session resumes, and with no session a new one is built; a running session is left as it is.
     */
    public void startWorkout(final WorkoutParams workoutParams)
    {
        getScheduler().postNamedTask(new Action("start_workout")
        {
            @Override
            public void run()
            {
                WorkoutParams params = workoutParams;
                if (!getGpsManager().locationManager.isProviderEnabled("gps"))
                {
                    onError(ErrorKind.GPS_PROVIDER_DISABLED);
                    return;
                }
                startLocationUpdates(LocationMode.HIGH);
                if (workoutSession != null && ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).getCoarseState().isCountdown())
                {
                    ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).startTimer();
                } else if (workoutSession != null && ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).getCoarseState().isPaused())
                {
                    ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).resume();
                } else if (workoutSession == null)
                {
                    if (params == null)
                    {
                        // With no params given, the last cached workout params are used.
                        params = getAnalytics().getSettings().cacheSettings.loadWorkoutParams();
                    }
                    workoutSession = new WorkoutSession(TrackerService.this, false);
                    // A stored prepare time of "0" starts at once; a missing key counts as
                    // "10000", so by default a countdown runs first for the time from
                    // workoutSettings.
                    if (!getAnalytics().getSettings().prefs.prefs.getString("WORKOUT_PREPARE_TIME", "10000").equals("0"))
                    {
                        long prepareTime = getAnalytics().getSettings().workoutSettings.getPrepareTime();
                        ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).startCountdown(params, prepareTime);
                    } else
                    {
                        ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).start(params);
                    }
                }
            }
        }, true);
    }

    /**
     * Queues a TimeUpdateTask with the given value.
     */
    public static void postSessionTimeTask(TrackerService service, long value)
    {
        service.getScheduler().postTask(new TimeUpdateTask(service, value), false);
    }

    /**
     * Queues a PhotoAttachTask for the file and value.
     */
    public static void postSessionFileTask(TrackerService service, File file, long value)
    {
        service.getScheduler().postTask(new PhotoAttachTask(service, file, value), false);
    }

    /**
     * Returns STOPPED when there is no session, so callers need no null check.
     */
    public static CoarseTimerState getSessionStatus(TrackerService service)
    {
        WorkoutSession session = service.workoutSession;
        return session != null ? ((WorkoutSession.WorkoutControl) session.getControlListener()).getCoarseState() : CoarseTimerState.STOPPED;
    }

    /**
     * The controller gets every signal change, but the session only while it is running.
     */
    @Override
    public void onSignalChanged(SignalLevel signal)
    {
        WorkoutController controller = getTrackerListener();
        if (isListenerConnected())
        {
            controller.onSignalChanged(signal);
        }
        if (workoutSession != null && ((WorkoutSession.WorkoutControl) workoutSession.getControlListener()).getCoarseState().isRunning())
        {
            workoutSession.onSignalChanged(signal);
        }
    }

    /**
     * Logging is skipped once the service is no longer ready.
     */
    public void logServiceEvent(String name, String paramName, String paramValue)
    {
        if (isServiceReady())
        {
            syncContext.getAdsHelper().logParam(name, paramName, paramValue);
        }
    }

    public void logEvent(String name, Bundle bundle)
    {
        if (isServiceReady())
        {
            syncContext.getAdsHelper().analytics.logEvent(name, bundle);
        }
    }

    /**
     * Marshals the parcel, compresses it with deflate level 1 (fastest) into the file and recycles
     * the parcel; on any failure the partial file is deleted so a restore does not read it.
     */
    public class StateSaver implements Runnable
    {
        public Parcel parcel;
        public File file;

        public StateSaver(Parcel parcel, File file)
        {
            this.parcel = parcel;
            this.file = file;
        }

        @Override
        public void run()
        {
            try
            {
                File file = this.file;
                Parcel parcel = this.parcel;
                {
                    long startTime = System.currentTimeMillis();
                    DeflaterOutputStream outputStream = null;
                    try
                    {
                        byte[] data = parcel.marshall();
                        // DeflaterOutputStream and the InflaterInputStream in loadSession both use
                        // zlib-wrapped deflate by default, so the two formats match.
                        outputStream = new DeflaterOutputStream(new FileOutputStream(file), new Deflater(1));
                        outputStream.write(data);
                        parcel.recycle();
                    } finally
                    {
                        AppUtils.closeQuietly(outputStream);
                    }
                }
            } catch (Throwable e)
            {
                StLog.error(e);
                file.delete();
                String message = "TrackerService - remove: " + file.getName();
            }
        }
    }

    /**
     * Holds one session event that arrived while no controller was bound.
     */
    public class PendingSession
    {
        public WorkoutSession session;
        public TimerState status;

        public PendingSession(WorkoutSession session, TimerState status)
        {
            this.session = session;
            this.status = status;
        }
    }

    /**
     * Binder that links a WorkoutController to the service, replays held state to it on attach and
     * unlinks it on detach.
     */
    public static class TrackerBinder extends ServiceBinder
    {

        public TrackerService service;

        public TrackerBinder(TrackerService listener)
        {
            service = listener;
        }

        /**
         * Stores the controller and registers the notifier, then replays a held connection
         * failure, held extras, the connected flag, the held session event and any held errors,
         * clearing each one.
         */
        @Override
        public void onAttach(ServiceConnector connector)
        {
            WorkoutController listener = (WorkoutController) connector;
            TrackerService.setWorkoutSession(service, listener);
            IntentResultManager notifier = service.syncContext.notifier;
            listener.intentManager.register(notifier);
            ConnectionCallbacks callbacks = service.connectionCallbacks;
            ConnectionListener handler = listener.serviceHolder;
            // Failure is replayed before extras because a connect can follow a failure while both
            // are held, and this keeps them in the order they happened.
            if (callbacks.pendingFailure != null)
            {
                handler.onConnectionFailed(callbacks.pendingFailure);
                callbacks.pendingFailure = null;
            }
            if (callbacks.pendingExtras != null)
            {
                handler.onConnected(callbacks.pendingExtras);
                callbacks.pendingExtras = null;
            }
            handler.setEnabled(callbacks.connected);
            if (service.pendingSession != null)
            {
                listener.onSessionEvent(service.pendingSession.session, service.pendingSession.status);
                service.pendingSession = null;
            }
            if (!service.suspendReasons.isEmpty())
            {
                for (ErrorKind reason : service.suspendReasons)
                {
                    listener.onError(reason);
                }

                service.suspendReasons.clear();
            }
        }

        /**
         * Clears the controller only when the detaching one is the current one, so a late detach
         * from an old controller leaves a newer one in place.
         */
        @Override
        public void onDetach(ServiceConnector connector)
        {
            WorkoutController listener = (WorkoutController) connector;

            if (service.trackerListener != null && service.trackerListener == listener)
            {
                String message = "TrackerService - Provider Disconnected  = " + service.trackerListener.hashCode();
                IntentResultManager notifier = service.syncContext.notifier;
                listener.intentManager.unregister(notifier);
                TrackerService.setWorkoutSession(service, null);
            }
        }

        /**
         * Queues speech setup only when no speech controller exists yet.
         */
        public void initTts()
        {
            TrackerService trackerService = this.service;
            if (trackerService.ttsManager == null)
            {
                trackerService.getScheduler().postNamedTask(new StatsInitTask(trackerService, "initTts"), true);
            }
        }
    }


    /**
     * Passes connection results to the bound controller's serviceHolder, or keeps the latest
     * result until TrackerBinder.onAttach replays it.
     */
    public class ConnectionCallbacks implements GoogleApiListenerSet
    {
        public boolean connected;
        public Bundle pendingExtras;
        public ConnectionResult pendingFailure;

        public ConnectionCallbacks()
        {
            this.connected = false;
        }

        @Override
        public void onConnected(Bundle extras)
        {
            connected = true;
            if (trackerListener != null)
            {
                trackerListener.serviceHolder.setEnabled(connected);
                trackerListener.serviceHolder.onConnected(extras);
            } else
            {
                // Only the latest extras are kept.
                pendingExtras = extras;
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult errorCode)
        {
            connected = false;
            if (trackerListener != null)
            {
                trackerListener.serviceHolder.setEnabled(connected);
                trackerListener.serviceHolder.onConnectionFailed(errorCode);
            } else
            {
                pendingFailure = errorCode;
                // A failure drops any held extras so an older connect is not replayed after it.
                pendingExtras = null;
            }
        }

        /**
         * Suspensions go only to a bound controller and are not held.
         */
        @Override
        public void onConnectionSuspended(int cause)
        {
            if (trackerListener != null)
            {
                trackerListener.serviceHolder.onConnectionSuspended(cause);
            }
        }
    }
}
