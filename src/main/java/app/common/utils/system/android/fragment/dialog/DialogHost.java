package app.common.utils.system.android.fragment.dialog;

import app.common.dialog.DialogManager;

/**
 * A helper's dialog manager: makes the holders its screen shows dialogs through, and takes the
 * answers of the dialogs, addressed by the top element of their key.
 */
public interface DialogHost extends DialogListener {
    <Param, Result> DialogManager<Param, Result> createDialogHolder(
            Class<? extends BaseDialog<Param, Result>> dialogClass);
}
