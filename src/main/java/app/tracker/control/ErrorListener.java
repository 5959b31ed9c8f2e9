/*
 * Callback that receives a single ErrorKind for each reported error.
 */
package app.tracker.control;

public interface ErrorListener {
    void onError(ErrorKind errorKind);
}
