/*
 * Routes activity results to registered listeners and hands out one request handle per request
 * code, each acting as a listener for its own code. Results that arrive while the lifecycle is not
 * resumed are queued; on resume, a dispatcher is posted to the handler if any are queued. Binding
 * an IntentResultManager registers it as a listener and launches the intents or intent senders it
 * queued. A destroyed lifecycle clears listeners and handles. activity and lifecycle must be set
 * before launching or dispatching.
 */
package com.drabedex.android.app.intent;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.SparseArray;

import app.fragments.LifecycleManager;
import app.fragments.LifecycleObserver;
import app.intent.results.ActivityResultListener;
import app.intent.results.IntentRequest;
import app.intent.results.IntentResultManager;
import app.intent.results.PendingResult2;
import app.intent.results.PendingResultDispatcher;
import app.intent.results.ResultRequests;
import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableMarker;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class IntentManager implements LifecycleObserver, ResultRequests {
    public Activity activity;
    /**
     * Handles compare by request code, so this set holds at most one handle per code.
     */
    public HashSet<ActivityResultListener> listeners = new HashSet<>();
    public SparseArray<RequestHandle> requests = new SparseArray<>();
    /**
     * Results received while not resumed, in arrival order.
     */
    public ArrayList<PendingResult> requests2 = new ArrayList<>();
    public Handler handler = new Handler();
    public LifecycleManager lifecycle;

    public static class PendingResult extends BaseParcelable {
        public static final ParcelableCreator CREATOR = new ParcelableCreator(PendingResult.class);
        @ParcelableMarker
        public int requestCode;
        @ParcelableMarker
        public int resultCode;
        @ParcelableMarker
        public Intent data;

        public PendingResult() {
        }

        public PendingResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public boolean isAutoParcelable() {
            return true;
        }
    }

    public synchronized void dispatchResult(int requestCode, int resultCode, Intent data) {
        // lifecycle must be non-null here; a resumed state delivers at once, any other state
        // queues the result.
        if (lifecycle.isResumed()) {
            notifyListeners(requestCode, resultCode, data);
        } else {
            requests2.add(new PendingResult(requestCode, resultCode, data));
        }
    }

    public final synchronized void notifyListeners(int requestCode, int resultCode, Intent data) {
        // Iterating over a copy lets a listener register or unregister, for example by releasing
        // its handle, during the callback. Every listener gets every result, and the returned
        // booleans are ignored.
        for (ActivityResultListener listener : new ArrayList<>(listeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void unbind(IntentResultManager intentResultManager) {
        unregister(intentResultManager);
        // Unregisters first, then clears the manager's back reference.
        intentResultManager.intentManager = null;
    }

    public void bind(IntentResultManager intentResultManager) {
        register(intentResultManager);
        intentResultManager.intentManager = this;
        // Queued launches start only once an activity is bound. Each entry leaves the queue once
        // its launch returns. An exception stops the loop and leaves the remaining entries queued.
        if (!intentResultManager.pendingResults.isEmpty()) {
            try {
                Iterator<? extends PendingResult2> iterator = intentResultManager.pendingResults.iterator();
                while (iterator.hasNext()) {
                    PendingResult2 pendingResult = iterator.next();
                    // A queued entry with a sender goes through startIntentSender; one without a
                    // sender launches its plain intent.
                    boolean pendingIntent = pendingResult.sender != null;
                    if (pendingIntent) {
                        startIntentSender(pendingResult.sender, pendingResult.getRequestCode(), null, 0, 0, 0);
                    } else {
                        activity.startActivityForResult(pendingResult.intent, pendingResult.getRequestCode());
                    }
                    iterator.remove();
                }
                intentResultManager.pendingResults.clear();
            } catch (Exception e) {
                // The exception is printed and swallowed, so bind still returns normally with the
                // manager registered.
                e.printStackTrace();
            }
        }
    }

    public synchronized void unregister(ActivityResultListener resultListener) {
        listeners.remove(resultListener);
    }

    public synchronized void register(ActivityResultListener resultListener) {
        listeners.add(resultListener);
    }

    public void startIntentSender(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        // Passes straight through to the activity, which must be set.
        activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public synchronized IntentRequest forRequestCode(int requestCode) {
        // Repeated calls with the same code return the same handle; a new handle is stored and
        // registered as a listener before it is returned.
        RequestHandle handle = requests.get(requestCode);
        if (handle == null) {
            handle = new RequestHandle(requestCode);
            requests.put(requestCode, handle);
            register(handle);
        }
        return handle;
    }

    public final synchronized void removeRequest(RequestHandle request) {
        // SparseArray.indexOfValue matches by identity; the listener is unregistered even when no
        // match is found.
        int i = requests.indexOfValue(request);
        if (i != -1) {
            requests.removeAt(i);
        }

        unregister(request);
    }

    @Override
    public synchronized void onStateChanged(LifecycleManager.LifecycleState lifecycleState) {
        if (lifecycleState.isResumed()) {
            if (!requests2.isEmpty()) {
                // Posting runs the dispatcher later on the handler's looper, not inside this
                // state-change callback.
                handler.post(new PendingResultDispatcher(this));
            }
        } else if (lifecycleState.isDestroyed()) {
            // Only listeners and handles are dropped; queued results in requests2 stay.
            listeners.clear();
            requests.clear();
        }
    }

    /**
     * Filters results to its own request code and forwards them to the listener set on it.
     */
    public class RequestHandle implements IntentRequest, ActivityResultListener {
        public int requestCode;
        public ActivityResultListener listener;

        public RequestHandle(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void setListener(ActivityResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void release() {
            removeRequest(this);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // For example, a handle for code 7 returns false for a result with code 9, and also
            // when no listener is set.
            if (this.requestCode == requestCode && this.listener != null) {
                return listener.onActivityResult(requestCode, resultCode, data);
            }
            return false;
        }

        @Override
        public void startActivity(Intent intent) {
            // Launches carry this handle's code, so the result is routed back to this handle.
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void sendIntentSender (IntentSender intent) throws IntentSender.SendIntentException {
            startIntentSender(intent, requestCode, null, 0, 0, 0);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || RequestHandle.class != o.getClass()) return false;
            RequestHandle that = (RequestHandle) o;
            // Equality and the hash use only the request code, matching one handle per code in the
            // listener set.
            return requestCode == that.requestCode;
        }

        @Override
        public int hashCode() {
            return requestCode;
        }
    }
}
