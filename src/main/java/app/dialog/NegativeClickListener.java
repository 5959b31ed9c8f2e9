/*
 * Handles the negative button: it records -2, which equals DialogInterface.BUTTON_NEGATIVE,
 * dismisses the dialog while printing any failure, and reports through the controller's onDismiss.
 */
package app.dialog;

import android.view.View;

public class NegativeClickListener implements View.OnClickListener {
    public final DialogController controller;

    public NegativeClickListener(final DialogController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.clickedButton = -2;
        try {
            controller.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        controller.onDismiss(controller.dialog);
    }
}
