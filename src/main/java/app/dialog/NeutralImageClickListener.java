/*
 * Handles the neutral image button the same way as the text one: it records -3 (BUTTON_NEUTRAL),
 * dismisses, then calls onDismiss, so the result reported is false.
 */
package app.dialog;

import android.view.View;

public class NeutralImageClickListener implements View.OnClickListener {

    public final DialogController controller;

    public NeutralImageClickListener(final DialogController controller) {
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
