package app.common.utils.system.android.fragment.dialog;

import app.common.dialog.DialogCallback;
import app.common.dialog.FragmentKey;

/**
 * Registered in a dialog manager under a dialog holder's key; passes the answer on to the
 * holder's callback.
 */
public class DialogWrapper implements DialogListener {
    public final DialogHost manager;
    public final DialogCallback callback;

    public DialogWrapper(DialogHost manager, DialogCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(FragmentKey tag, Object param, Object result) {
        callback.onDialogResult(param, result);
    }
}
