package app.common.utils.android.callbacks;

/**
 * Marks a helper that owns a dialog manager (BaseHelper.dialogManager). Declares no methods.
 */
public interface DialogManager {
}
