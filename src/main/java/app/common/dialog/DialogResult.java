package app.common.dialog;

/**
 * Answer of a message dialog: a button, or the dialog cancelled.
 */
public enum DialogResult {
    POSITIVE,
    NEGATIVE,
    CANCEL;

    public boolean isPositive() {
        return this == POSITIVE;
    }

    public boolean isConfirmed() {
        return this == POSITIVE;
    }
}
