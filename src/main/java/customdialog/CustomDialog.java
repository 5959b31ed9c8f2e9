/*
 * Callers set the public fields, then call show. show copies the fields into a new
 * DialogController, attaches the view and dismiss callbacks, and builds the dialog. It then copies
 * the title view and button views back out. The build listener gets bindDialogView when the
 * controller reports the custom view and populateDialog after the build, by which point the
 * buttons are already in builder. updateMessage and dismissPositive act only on a dialog that show
 * has built.
 */
package customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.dialog.ButtonCallback;
import app.dialog.DialogController;
import app.dialog.PositiveClickListener;
import app.strings.IdRes;
import app.strings.StyleRes;

/**
 * A dialog set up through its public fields and built on show() by a DialogController. The custom
 * layout (or else additionalView) goes to the build listener, the close result to the closed
 * listener.
 */
public class CustomDialog {
    /**
     * The caller must set this before show, which writes the button views into it.
     */
    public DialogBuilder builder;
    public Context context;
    public Dialog dialog;
    public DialogController controller;
    public boolean showPositiveButton;
    public boolean showNegativeButton;
    public boolean cancelable;
    public String positiveButtonText;
    public String negativeButtonText;
    public String title;
    public CharSequence message;
    public TextView dialogTitleView;
    public View additionalView;
    public int dialogLayoutResource;
    public DialogBuildListener dialogBuildListener;
    public DialogClosedListener dialogClosedListener;

    public void show(Bundle savedInstanceState) {
        // Each show makes a new controller. The controller field keeps it so dismissPositive can
        // close this dialog.
        final DialogController controller = new DialogController(context, StyleRes.drabedexDialog);
        this.controller = controller;
        controller.title = title;
        controller.message = message;
        controller.positiveText = positiveButtonText;
        controller.negativeText = negativeButtonText;
        controller.positiveVisible = showPositiveButton;
        controller.negativeVisible = showNegativeButton;
        controller.customLayoutRes = dialogLayoutResource;
        controller.customView = additionalView;
        // A one-element array lets the anonymous callback hand the custom view back to show, since
        // it can capture only effectively final locals.
        final View[] customView = new View[1];
        controller.viewListener = new app.dialog.host.DialogHost() {
            @Override
            public void onCustomViewSet(View view) {
                customView[0] = view;
                if (dialogBuildListener != null) {
                    dialogBuildListener.bindDialogView(view);
                }
            }
        };
        controller.dismissListener = new ButtonCallback() {
            @Override
            public void onResult(boolean positive) {
                if (dialogClosedListener != null) {
                    dialogClosedListener.onDialogClosed(positive);
                }
            }
        };
        // Both callbacks are set before this call so anything the controller reports while
        // building reaches them.
        dialog = controller.createDialog(savedInstanceState);
        // Cancelability is applied to the built dialog, not passed through the controller.
        dialog.setCancelable(cancelable);
        dialogTitleView = controller.titleView;
        builder.positiveButton = controller.positiveButton;
        builder.negativeButton = controller.negativeButton;
        // This runs only if the controller reported a custom view. It comes after the builder
        // buttons are set, so populateDialog can use them.
        if (customView[0] != null && dialogBuildListener != null) {
            dialogBuildListener.populateDialog(customView[0]);
        }
        dialog.show();
    }

    /**
     * Shows the current message in a built dialog.
     */
    public void updateMessage() {
        if (dialog == null) {
            return;
        }
        // The message view is looked up by id in the built dialog, so calling this before show
        // returns at the check above.
        TextView messageView = (TextView) dialog.findViewById(IdRes.drabedexDialog_message);
        messageView.setText(message);
        // A null or empty message hides the view instead of leaving an empty gap.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Closes the dialog as its positive button does.
     */
    public void dismissPositive() {
        if (controller != null) {
            new PositiveClickListener(controller).onClick(null);
        }
    }

    /**
     * The button views of the built dialog; null until show().
     */
    public static class DialogBuilder {
        public TextView positiveButton;
        public TextView negativeButton;
    }
}
