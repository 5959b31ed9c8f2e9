package app.dialogs;

/**
 * Told how a DialogBuilder's dialog closed: true for the positive button.
 */
public interface DialogCallback {
    void onDialogClosed(boolean positive);

    /**
     * The builder reports here; unless overridden it is the close result.
     */
    default void onDialogResult(boolean positive) {
        onDialogClosed(positive);
    }
}
