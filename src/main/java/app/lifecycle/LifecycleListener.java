package app.lifecycle;

/**
 * Implemented by LifecycleManager, which holds the state and the observers; holders cast to it.
 */
public interface LifecycleListener {
}
