package app.common.dialog;

/**
 * Told which way a dialog closed: true for the positive button.
 */
public interface ButtonCallback {
    void onResult(boolean positive);
}
