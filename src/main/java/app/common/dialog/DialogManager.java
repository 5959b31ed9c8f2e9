package app.common.dialog;

/**
 * One kind of dialog that a screen shows: listen sets the callback for its answers, show opens it.
 */
public interface DialogManager<Param, Result> {
    DialogManager<Param, Result> listen(DialogCallback<? extends Param, ? extends Result> callback);

    DialogManager<Param, Result> show(Param param);
}
