/*
 * Activity callbacks that BaseFragment.onResume uses to report shown or hidden.
 */
package app.lifecycle;

public interface VisibilityListener {
    void onHidden();
    void onShown();
}
