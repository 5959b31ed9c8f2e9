/*
 * Handles the positive button: it records -1 (DialogInterface.BUTTON_POSITIVE), dismisses the
 * dialog while printing any failure, then calls onDismiss, which therefore reports true.
 */
package app.dialog;

import android.view.View;

public class PositiveClickListener implements View.OnClickListener {
    public final DialogController controller;

    public PositiveClickListener(final DialogController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.clickedButton = -1;
        try {
            controller.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        controller.onDismiss(controller.dialog);
    }
}
