/*
 * Bridges UI code and the tracking service it binds to through the ServiceConnector base. Commands
 * that need the service binder go through runOrQueue, which runs them at once when bound and
 * otherwise holds them in pendingTasks until onServiceConnected drains that queue. Service events
 * arrive through the listener interfaces this class implements and are re-posted on handler3 to
 * the matching ProxyBroadcaster. Signal, session and error events are held in pendingPosts while
 * not resumed and drained by onResume, while timer ticks, stats and route updates are simply
 * dropped then. release empties every listener set, queue and pending handler message.
 */
package app.tracker.control;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;

import app.fragments.LifecycleManager;
import app.lifecycle.PauseResumeListener;
import app.common.ProxyBroadcaster;
import timer.state.CoarseTimerState;
import timer.state.TimerState;
import app.task.service.KeyedRunnable;
import app.task.service.RunnableQueue;
import app.task.service.ServiceConnector;
import gps.location.LocationMode;
import gps.fix.monitor.SignalLevel;
import gps.fix.monitor.SignalListener;
import app.sports.tracker.control.session.SessionDataListener;
import app.sports.tracker.control.session.WorkoutSegment;
import app.tts.TtsController;
import com.drabedex.android.app.intent.IntentManager;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.service.LocationListener;
import com.drabedex.sportstracker.service.WearTrackerService;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.utils.timer.TimerTick;

import java.io.File;
import java.util.HashSet;

public class WorkoutController
        extends ServiceConnector<TrackerService.TrackerBinder>
        implements PauseResumeListener, ErrorListener, SessionDataListener, Observer, WorkoutListener, WorkoutControl, SignalListener {

    public interface SessionCallback {
        void onSessionReady(WorkoutSession session);
    }

    /**
     * Only touched by release, which clears its listeners when it is not null.
     */
    public ConnectionListener          serviceHolder;
    /**
     * Observed by this controller from the constructor; its isResumed() decides whether events are
     * posted to handler3, queued or dropped.
     */
    public LifecycleManager            connectionState;

    // проксификаторы
    public ProxyBroadcaster<SessionDataListener> statsListeners = new ProxyBroadcaster<SessionDataListener>(SessionDataListener.class);
    /**
     * Each broadcaster is filled by the add and remove methods below and reached through its proxy
     * field when an event is forwarded.
     */
    public ProxyBroadcaster<WorkoutListener>     workoutListeners = new ProxyBroadcaster<WorkoutListener>(WorkoutListener.class);
    public ProxyBroadcaster<LocationListener>    locationListeners = new ProxyBroadcaster<LocationListener>(LocationListener.class);
    public ProxyBroadcaster<Observer>            stateListeners = new ProxyBroadcaster<Observer>(Observer.class);
    public ProxyBroadcaster<ErrorListener>       readyListeners = new ProxyBroadcaster<ErrorListener>(ErrorListener.class);
    public ProxyBroadcaster<SignalListener>      statusListeners = new ProxyBroadcaster<SignalListener>(SignalListener.class);

    /**
     * Команды управления сессией.
     */
    public PlaybackControls    controls = new PlaybackControls();

    /**
     * Holds callbacks added while unbound; onServiceConnected hands them the session and clears
     * the set only if resumed at that moment, otherwise they wait for a later connection.
     */
    public HashSet<SessionCallback> sessionCallbacks = new HashSet<SessionCallback>();

    /**
     * Filled by postOrQueue while not resumed and drained on handler3 by onResume.
     */
    public RunnableQueue       pendingPosts = new RunnableQueue();
    /**
     * Filled by runOrQueue while unbound and drained in onServiceConnected; the tasks queued here
     * dereference binder, so they must not run before the connection.
     */
    public RunnableQueue       pendingTasks = new RunnableQueue();
    public final Handler       handler3;
    public IntentManager       intentManager;

    public WorkoutController(Context context,
                             IntentManager intentManager,
                             LifecycleManager connectivityMonitor,
                             ConnectionListener serviceHolder) {
        super(context, WearTrackerService.class);
        this.intentManager = intentManager;

        this.connectionState = connectivityMonitor;
        this.serviceHolder = serviceHolder;
        this.connectionState.observe(this);

        // The no-argument Handler attaches to the Looper of the constructing thread, so the
        // controller must be built on a thread that has one; every posted listener delivery runs
        // there.
        this.handler3 = new Handler();
    }

    @Override
    public void onResume() {
        // Draining is itself posted, so queued events run after the message currently being
        // handled rather than inside the resume callback.
        this.handler3.post(new Runnable() {
            @Override
            public void run() {
                pendingPosts.runAll();
            }
        });
    }

    /**
     * Runs the task on the calling thread when bound, otherwise it waits in pendingTasks. Example:
     * applyParams called before the connection completes starts location updates only once
     * onServiceConnected runs the queue.
     */
    public final void runOrQueue(KeyedRunnable task) {
        if (isBound()) {
            task.run();
        } else {
            this.pendingTasks.enqueue(task);
        }
    }

    /**
     * Unlike runOrQueue, this gates on the resumed state rather than the binding, and delivery
     * always happens on handler3.
     */
    public final void postOrQueue(KeyedRunnable task) {
        if (this.connectionState.isResumed()) {
            this.handler3.post(task);
        } else {
            this.pendingPosts.enqueue(task);
        }
    }

    /**
     * Nothing is needed here: once connectionState no longer reports resumed, postOrQueue starts
     * queueing and the tick, stats and route paths drop their events.
     */
    @Override
    public void onPause() {}

    @Override
    public Playback getControls() {
        return this.controls;
    }

    // // // LIFECYCLE // // //
    @Override
    public void start() {
        runOrQueue(new KeyedRunnable(5) {
            @Override
            public void run() {
                binder.initTts();
            }
        });
    }

    @Override
    public void finish() {
        runOrQueue(new KeyedRunnable(6) {
            @Override
            public void run() {
                TrackerService.scheduleTtsUpdate(binder.service);
            }
        });
    }

    /**
     * Detaches the controller completely; an exception from any step is logged and skips the steps
     * after it.
     */
    public void release() {
        try {
            this.statsListeners.clear();
            this.workoutListeners.clear();
            this.locationListeners.clear();
            this.stateListeners.clear();
            this.readyListeners.clear();
            this.statusListeners.clear();

            this.sessionCallbacks.clear();
            this.pendingPosts.clear();
            this.pendingTasks.clear();

            if (this.serviceHolder != null) {
                this.serviceHolder.listeners.clear();
            }

            // A null token removes every pending Runnable and message on handler3, including
            // events already posted but not yet delivered.
            this.handler3.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The base handling runs first; the queued tasks that follow dereference binder.
        super.onServiceConnected(name, service);

        // выполняем все задачи, накопившиеся в ожидании
        try {
            // A failing task is logged so the session callbacks below are still served.
            this.pendingTasks.runAll();
        } catch (Exception e) {
            StLog.error(e);
        }

        // передаём сессию ожидающим колбэкам
        if (!this.sessionCallbacks.isEmpty()) {
            // Delivery is posted and re-checks the resumed state when it runs. If paused then, the
            // callbacks stay in the set for a later connection. If resumed but the service has no
            // session, they are cleared without being called. A throwing callback stops the loop,
            // but the set is still cleared.
            this.handler3.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (connectionState.isResumed()) {
                            final WorkoutSession session = binder != null ? binder.service.workoutSession : null;
                            if (session != null) {
                                try {
                                    for (SessionCallback sessionCallback : sessionCallbacks) {
                                        sessionCallback.onSessionReady(session);
                                    }
                                } catch (Exception e) {
                                    StLog.error(e);
                                }
                            }
                            sessionCallbacks.clear();
                        }
                    } catch (Exception e) {
                        StLog.error(e);
                    }
                }
            });
        }
    }

    // // // // // LISTENERS // // // // //

    @Override
    public void addStatusListener(SignalListener listener) {
        // Sends the current GPS signal level straight to the new listener, or UNKNOWN when the
        // service has no GPS object. When unbound, that first call waits in pendingTasks while the
        // registration below takes effect at once.
        runOrQueue(new KeyedRunnable(10) {
            @Override
            public void run() {
                listener.onSignalChanged(
                        TrackerService.getGps(binder.service) != null
                        ? TrackerService.getGps(binder.service).gpsFixMonitor.signalLevel
                        : SignalLevel.UNKNOWN);
            }
        });
        this.statusListeners.register(listener);
    }

    @Override
    public void removeStatusListener(SignalListener listener) {
        this.statusListeners.unregister(listener);
    }

    // // // // // // STATUS UPDATES // // // // // //

    @Override
    public void onSignalChanged(final SignalLevel gpsSignalStatus) {
        postOrQueue(new KeyedRunnable(9) {
            @Override
            public void run() {
                statusListeners.proxy.onSignalChanged(gpsSignalStatus);
            }
        });
    }

    @Override
    public void onTimerTick(final WorkoutSession session, final TimerTick ticks) {
        // Ticks are dropped, not queued, while paused; listeners see ticks again from the first
        // one after resuming.
        if (this.connectionState.isResumed()) {
            this.handler3.post(new Runnable() {
                @Override
                public void run() {
                    workoutListeners.proxy.onTimerTick(session, ticks);
                }
            });
        }

    }

    @Override
    public void onSessionEvent(final WorkoutSession session, final TimerState status) {
        // Session state events go through postOrQueue, so ones raised while paused are delivered
        // after onResume.
        postOrQueue(new KeyedRunnable(0) {
            @Override
            public void run() {
                workoutListeners.proxy.onSessionEvent(session, status);
            }
        });
    }

    /**
     * Direct session commands: each one except stop does nothing when unbound, and getStatus
     * reports STOPPED then; stop goes through runOrQueue and so waits for the connection.
     */
    public class PlaybackControls implements Playback {
        public CoarseTimerState getStatus() {
            return isBound() ? TrackerService.getSessionStatus(binder.service) : CoarseTimerState.STOPPED;
        }

        public void start(WorkoutParams workoutParams) {
            if(isBound()) {
                binder.service.startWorkout(workoutParams);
            }
        }

        public void pause() {
            if(isBound()) {
                binder.service.schedulePause();
            }
        }

        public void resume() {
            if(isBound()) {
                binder.service.scheduleResume();
            }
        }

        public void shutdown() {
            if(isBound()) {
                TrackerService.scheduleDestroySession(binder.service);
            }
        }

        public void stop() {
            forwardRunOrQueue(WorkoutController.this, new KeyedRunnable(7) {
                @Override
                public void run() {
                    binder.service.scheduleUpdate();
                }
            });
        }

        public void seekTo(long timeLapse) {
            if(isBound()) {
                TrackerService.postSessionTimeTask(binder.service, timeLapse);
            }
        }


    }

    // External API

    @Override
    public void addStatsListener(final SessionDataListener listener) {
        statsListeners.register(listener);
    }

    @Override
    public void pauseWorkout() {
        // Unlike PlaybackControls.pause, which is ignored while unbound, this pause is queued
        // until the service connects.
        runOrQueue(new KeyedRunnable(13) {
            @Override
            public void run() {
                binder.service.schedulePause();
            }
        });
    }

    @Override
    public void removeStatsListener(SessionDataListener listener) {
        statsListeners.unregister(listener);
    }

    /**
     * Plain forwarder to runOrQueue, used by PlaybackControls.stop.
     */
    public static void forwardRunOrQueue(WorkoutController controller, KeyedRunnable keyedRunnable) {
        controller.runOrQueue(keyedRunnable);
    }

    @Override
    public void addWorkoutListener(WorkoutListener listener) {
        workoutListeners.register(listener);
    }

    @Override
    public void removeWorkoutListener(WorkoutListener listener) {
        workoutListeners.unregister(listener);
    }

    @Override
    public void flush() {
        // Ensures TTS is initialised before asking the service's ttsManager to schedule its job;
        // the job is skipped when ttsManager is null.
        runOrQueue(new KeyedRunnable(8) {
            @Override
            public void run() {
                binder.initTts();
                TtsController ttsController = binder.service.ttsManager;
                if (ttsController != null) {
                    ttsController.scheduleJob();
                }
            }
        });
    }

    @Override
    public void onWorkoutUpdate(WorkoutSession session, WorkoutSegment statsUpdate) {
        // The session and segment are captured in a StatsUpdateTask at call time; updates arriving
        // while paused are dropped.
        if (this.connectionState.isResumed()) {
            this.handler3.post(new StatsUpdateTask(this, session, statsUpdate));
        }
    }

    @Override
    public void onRouteUpdate(final WorkoutSession wrS, final WorkoutSessionRoute wrSR) {
        if (this.connectionState.isResumed()) {
            this.handler3.post(new Runnable() {
                @Override
                public void run() {
                    workoutListeners.proxy.onRouteUpdate(wrS, wrSR);
                }
            });
        }
    }

    @Override
    public void applyParams(LocationMode params) {
        runOrQueue(new KeyedRunnable(11) {
            @Override
            public void run() {
                binder.service.startLocationUpdates(params);
            }
        });
    }

    @Override
    public void addLocationListener(LocationListener listener) {
        locationListeners.register(listener);
    }

    @Override
    public void onError(ErrorKind errorCode) {
        // Errors go to readyListeners and are queued while paused rather than dropped.
        postOrQueue(new KeyedRunnable(1) {
            @Override
            public void run() {
                readyListeners.proxy.onError(errorCode);
            }
        });
    }

    @Override
    public void removeLocationListener(LocationListener listener) {
        locationListeners.unregister(listener);
    }

    @Override
    public void saveTo(File file, long durationMillis) {
        runOrQueue(new KeyedRunnable(3) {
            @Override
            public void run() {
                TrackerService.postSessionFileTask(binder.service, file, durationMillis);
            }
        });
    }

    @Override
    public void addSessionCallback(final SessionCallback sessionCallback) {
        // When bound, the callback is served once through a post and never stored, and it gets
        // nothing if the controller is paused or the service has no session by then; when unbound
        // it is kept until onServiceConnected.
        if(isBound()) {
            this.handler3.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(isBound() && connectionState.isResumed()) {
                            final WorkoutSession session = binder.service.workoutSession;
                            if(session != null) {
                                sessionCallback.onSessionReady(session);
                            }
                        }
                    } catch (Exception e) {
                        StLog.error(e);
                    }
                }
            });
        } else {
            sessionCallbacks.add(sessionCallback);
        }

    }

    @Override
    public void removeSessionCallback(SessionCallback sessionCallback) {
        // Only affects callbacks still stored; a delivery already posted from addSessionCallback
        // still runs.
        this.sessionCallbacks.remove(sessionCallback);
    }

    @Override
    public void addReadyListener(ErrorListener listener) {
        this.readyListeners.register(listener);
    }

    @Override
    public void removeReadyListener(ErrorListener listener) {
        this.readyListeners.unregister(listener);
    }

    @Override
    public void discard() {
        runOrQueue(new KeyedRunnable(14) {
            @Override
            public void run() {
                binder.service.downloadGpsData();
            }
        });
    }

    /** Deletes the GPS aiding data through the service, as discard() downloads it. */
    public void clearGpsData() {
        runOrQueue(new KeyedRunnable(15) {
            @Override
            public void run() {
                binder.service.clearGpsData();
            }
        });
    }
}
