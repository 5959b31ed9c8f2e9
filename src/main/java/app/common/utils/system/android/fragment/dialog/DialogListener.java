package app.common.utils.system.android.fragment.dialog;

import app.common.dialog.FragmentKey;

/**
 * Takes a dialog answer addressed by key, with the param the dialog was shown with.
 */
public interface DialogListener {
    void onResult(FragmentKey tag, Object param, Object result);
}
