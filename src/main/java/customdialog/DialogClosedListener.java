package customdialog;

/**
 * Told how a CustomDialog closed: true for the positive button.
 */
public interface DialogClosedListener {
    void onDialogClosed(boolean positive);
}
