package app.common.dialog;

/**
 * Receives a dialog's answer together with the param it was shown with.
 */
public interface DialogCallback<Param, Result> {
    void onDialogResult(Param param, Result result);
}
