package app.common.utils.system.android.fragment.dialog;

/**
 * The activity that dialogs send their answers to.
 */
public interface DialogHostListener {
    DialogHost getDialogHost();
}
