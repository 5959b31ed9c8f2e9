package app.dialog;

import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

/**
 * The app's message dialog: a MessageDialog shown with MessageDialog.Params, finishing with a
 * DialogResult.
 */
public class AppMessageDialog extends MessageDialog {
}
