/*
 * Callback receiving each new LifecycleManager state after it is set.
 */
package app.fragments;

public interface LifecycleObserver {
    void onStateChanged(LifecycleManager.LifecycleState newState);
}
