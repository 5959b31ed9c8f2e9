/*
 * Tracks one lifecycle state and pushes every change to a set of observers. Owners call onCreate,
 * onResume, onPause and onDestroy from their own callbacks. Each call sets the state, then
 * notifies a snapshot of the observers, so the set can change during notification. An observer
 * added late gets no replay of the current state.
 */
package app.fragments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.lifecycle.LifecycleListener;
import app.lifecycle.PauseResumeListener;

public class LifecycleManager implements LifecycleListener {

    public enum LifecycleState {
        NONE,
        CREATED,
        PAUSED,
        RESUMED,
        DESTROYED;

        public boolean isPaused() {
            return this == LifecycleState.PAUSED;
        }

        public boolean isResumed() {
            return this == LifecycleState.RESUMED;
        }

        public boolean isDestroyed() {
            return this == LifecycleState.DESTROYED;
        }

        /**
         * Alive means CREATED, PAUSED or RESUMED.
         */
        public boolean isAlive() {
            return this != DESTROYED && this != NONE;
        }
    }

    public final HashSet<LifecycleObserver> observers = new HashSet<>();
    public LifecycleState state = LifecycleState.NONE;

    public LifecycleManager() {
    }

    public void addObserver(LifecycleObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public boolean isResumed() {
        return state.isResumed();
    }

    public final void notifyObservers() {
        for (LifecycleObserver observer : getObservers()) {
            observer.onStateChanged(state);
        }
    }

    public void onCreate() {
        state = LifecycleState.CREATED;
        notifyObservers();
    }

    public void onDestroy() {
        state = LifecycleState.DESTROYED;
        notifyObservers();
        // Observers are told DESTROYED before being cleared, so later state changes reach none of
        // them.
        synchronized (observers) {
            observers.clear();
        }
    }

    public void onPause() {
        state = LifecycleState.PAUSED;
        notifyObservers();
    }

    public void onResume() {
        state = LifecycleState.RESUMED;
        notifyObservers();
    }

    public final List<LifecycleObserver> getObservers() {
        synchronized (observers) {
            return new ArrayList<>(observers);
        }
    }

    /**
     * Adapts a PauseResumeListener and ignores CREATED and DESTROYED; for example, going from
     * RESUMED straight to DESTROYED produces no onPause call.
     */
    public void observe(final PauseResumeListener listener) {
        addObserver(new LifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleState newState) {
                if(newState.isResumed())
                    listener.onResume();
                else if(newState.isPaused())
                    listener.onPause();
            }
        });
    }
}
