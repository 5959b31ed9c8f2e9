/*
 * Pause and resume callbacks, driven by LifecycleManager.observe.
 */
package app.lifecycle;

public interface PauseResumeListener {
    void onPause();
    void onResume();
}
