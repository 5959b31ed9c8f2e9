/*
 * Runs tracker work off the main thread. A background-priority HandlerThread handles ordered,
 * cancellable and delayed tasks, and a single-thread executor handles plain work. Every posting
 * method first calls tracker.scheduleIdleCheck, and the public methods synchronize on the runner.
 * shutdown stops both the thread and the executor and sets stopped.
 */
package app.tracker.control;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.drabedex.sportstracker.data.StLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundRunner implements TaskRunner {
    public Handler handler;
    public TrackerService tracker;
    public ExecutorService executor;
    public HandlerThread thread;

    public BackgroundRunner(@NonNull TrackerService service) {
        executor = Executors.newSingleThreadExecutor();
        this.tracker = service;
        thread = new HandlerThread("Thread-" + service.getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // Catching Throwable around dispatch logs a failing task instead of letting it end the
        // thread's loop, so later tasks still run.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                try {
                    super.dispatchMessage(msg);
                } catch (Throwable e) {
                    StLog.error(e);
                }
            }
        };
    }

    /**
     * With cancelOld, queued copies of the same Runnable object are removed first, which leaves
     * exactly one pending copy.
     */
    public synchronized void postTask(@NonNull final Runnable runnable, boolean cancelOld) {
        if (handler != null) {
            tracker.scheduleIdleCheck();
            if (cancelOld)
                handler.removeCallbacks(runnable);

            handler.post(runnable);
        }
    }

    public synchronized void execute(final Runnable runnable) {
        tracker.scheduleIdleCheck();
        executor.execute(runnable);
    }

    /**
     * Clears every queued callback and message, stops the executor from accepting work and quits
     * the looper. quitSafely is used from JELLY_BEAN_MR2 onward, and older devices use quit.
     */
    public synchronized void shutdown() {
        try {
            stopped = true;
            if (handler != null)
                handler.removeCallbacksAndMessages(null);

            if (executor != null)
                executor.shutdown();

            if (thread != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    thread.quitSafely();
                else
                    thread.quit();

                thread = null;
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }


    /**
     * The action's tag is the message token. removeOld cancels every queued message that carries
     * that same tag object. postAtTime with the current uptime queues the action to run as soon as
     * possible while keeping the token for later cancellation.
     */
    public synchronized void postNamedTask(Action action, boolean removeOld) {
        if (handler != null) {
            tracker.scheduleIdleCheck();
            if (removeOld) {
                handler.removeCallbacksAndMessages(action.tag);
            }

            handler.postAtTime(action, action.tag, SystemClock.uptimeMillis());
        }
    }

    public synchronized void cancelNamedTask(Action action) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(action.tag);
        }

    }

    public boolean stopped = false;

    public synchronized void postDelayed(final Runnable task, long delay) {
        if (handler != null) {
            tracker.scheduleIdleCheck();
            handler.postDelayed(task, delay);
        }
    }

    public synchronized void cancelTask(final Runnable task) {
        if (handler != null) {
            handler.removeCallbacks(task);
        }
    }

    public synchronized boolean isStopped() {
        return stopped;
    }
}
