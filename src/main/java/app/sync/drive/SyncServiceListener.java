/*
 * Connects to SyncService and relays its sync and data-error callbacks to the listeners registered
 * in syncListeners and errorListeners. Every callback is wrapped in a KeyedRunnable, whose key
 * depends on the event kind, and goes through dispatchEvent. That method posts it to handler2 when
 * the observed lifecycle is resumed, or otherwise holds it in pendingQueue. onResume replays the
 * held events, so listeners hear about sync progress only while the lifecycle is resumed.
 */
package app.sync.drive;

import android.content.Context;
import android.os.Handler;

import app.common.ProxyBroadcaster;
import app.fragments.LifecycleManager;
import app.lifecycle.LifecycleListener;
import app.lifecycle.PauseResumeListener;
import app.task.service.KeyedRunnable;
import app.task.service.RunnableQueue;
import app.task.service.TaskConnector;

import com.drabedex.android.app.intent.IntentManager;
import com.drabedex.sportstracker.core.synchronize.DataErrorListener;
import com.drabedex.sportstracker.core.synchronize.GoogleDriveSyncListener;
import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.google.android.gms.common.ConnectionResult;

public class SyncServiceListener extends TaskConnector<SyncService.SyncListenerDelegate>
    implements GoogleDriveSyncListener, PauseResumeListener, DataErrorListener {
    public LifecycleListener               connectionState;
    public IntentManager                   intentManager;
    public ProxyBroadcaster<GoogleDriveSyncListener> syncListeners  = new ProxyBroadcaster<>(GoogleDriveSyncListener.class);
    public ProxyBroadcaster<DataErrorListener>       errorListeners = new ProxyBroadcaster<>(DataErrorListener.class);
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so this object must
     * be built on a looper thread; that thread is where listeners are called.
     */
    public Handler handler2 = new Handler();
    /**
     * Holds events that arrive while the lifecycle is not resumed, until onResume runs them.
     */
    public RunnableQueue pendingQueue = new RunnableQueue();

    public SyncServiceListener(Context context, LifecycleListener connectionState) {
        super(context, SyncService.class);
        this.connectionState = connectionState;
        ((LifecycleManager) this.connectionState).observe(this);
    }

    public final void dispatchEvent(KeyedRunnable runnable) {
        // Even when resumed, the event is posted rather than run inline, so the listener runs
        // later on handler2's thread.
        if (((LifecycleManager) connectionState).isResumed()) {
            handler2.post(runnable);
        } else {
            pendingQueue.enqueue(runnable);
        }
    }

    @Override
    public void onDateError(final DriveSyncError error) {
        // Data errors use key 4; connect, error, success and started use 0, 1, 2 and 3.
        dispatchEvent(new KeyedRunnable(4) {
            @Override
            public void run() {
                errorListeners.proxy.onDateError(error);
            }
        });
    }

    // ---------------------------------------------
    // [Connection]
    // ---------------------------------------------

    @Override
    public void onResume() {
        // The replay is posted, so held events run after onResume returns, in the order the queue
        // gives them.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                pendingQueue.runAll();
            }
        });
    }

    @Override
    public void onPause() {
    }

    // ---------------------------------------------
    // [Relay]
    // ---------------------------------------------

    @Override
    public void onSyncConnect(final boolean isConnected) {
        dispatchEvent(new KeyedRunnable(0) {
            @Override
            public void run() {
                syncListeners.proxy.onSyncConnect(isConnected);
            }
        });
    }

    @Override
    public void onSyncError(final Exception error, final ConnectionResult connectionResult) {
        // The parameters are final so the runnable can capture them for its later run; either one
        // may be null, for example when SyncManager reports a connection error.
        dispatchEvent(new KeyedRunnable(1) {
            @Override
            public void run() {
                syncListeners.proxy.onSyncError(error, connectionResult);
            }
        });
    }

    @Override
    public void onSyncStarted() {
        dispatchEvent(new KeyedRunnable(3) {
            @Override
            public void run() {
                syncListeners.proxy.onSyncStarted();
            }
        });
    }

    @Override
    public void onSyncSuccess() {
        dispatchEvent(new KeyedRunnable(2) {
            @Override
            public void run() {
                syncListeners.proxy.onSyncSuccess();
            }
        });
    }
}
