/*
 * Handles the neutral text button: it records -3 (DialogInterface.BUTTON_NEUTRAL), dismisses the
 * dialog while printing any failure, then calls the controller's onDismiss, which reports false.
 */
package app.dialog;

import android.view.View;

public class NeutralClickListener implements View.OnClickListener {

    public final DialogController controller;

    public NeutralClickListener(final DialogController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.clickedButton = -3;
        try {
            controller.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        controller.onDismiss(controller.dialog);
    }
}
