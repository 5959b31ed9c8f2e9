/*
 * Configures and shows a themed dialog through DialogController and forwards its view and close
 * callbacks to the optional listeners held in its own fields. Callers set the flags and listeners,
 * then call build() or show(). The flags are read only inside build(), so changing them later
 * affects only the next dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.common.dialog.ButtonCallback;
import app.dialog.DialogController;
import app.strings.StyleRes;

/**
 * A DialogController that a preference or dialog fragment keeps: it builds and shows the dialog,
 * hands the custom view to its host and reports the close to its callback.
 */
public class DialogBuilder extends DialogController {
    public DialogCallback dialogCallback;
    public DialogHost onBindDialogViewListener;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean useCustomLayout;
    public boolean smallScreen;
    public boolean scrollable;

    public DialogBuilder(Context context) {
        super(context, StyleRes.drabedexDialog);
        // onBindDialogViewListener is read at callback time, so the host may be set or replaced
        // after construction. A null host makes the callback do nothing.
        this.viewListener = new app.dialog.host.DialogHost() {
            @Override
            public void onCustomViewSet(View customView) {
                if (onBindDialogViewListener != null) {
                    onBindDialogViewListener.onBindDialogView(customView);
                }
            }
        };
        // The result goes to onDialogResult, which by default passes it on to onDialogClosed.
        this.dismissListener = new ButtonCallback() {
            @Override
            public void onResult(boolean positive) {
                if (dialogCallback != null) {
                    dialogCallback.onDialogResult(positive);
                }
            }
        };
    }

    public void setTitle(String title) {
        this.title = title;
        // titleView is null until a dialog has been built. Before that, only the stored title
        // changes.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public Dialog build(Bundle savedInstanceState) {
        // Reset on every build, so the state of an earlier dialog from this builder does not carry
        // over.
        dismissed = false;
        // Once a custom layout has set forceListLayout, it stays true for later builds even if
        // useCustomLayout is cleared.
        forceListLayout = forceListLayout || useCustomLayout;
        Dialog dialog = createDialog(savedInstanceState);
        dialog.setCancelable(cancelable);
        // Touching outside cancels only if the dialog is cancelable at all. For example,
        // cancelable false with canceledOnTouchOutside true gives false.
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        // This runs after createDialog because the message view has to exist before it can be
        // found. LinkMovementMethod makes its links clickable.
        if (scrollable) {
            ((android.widget.TextView) dialog.findViewById(app.strings.IdRes.drabedexDialog_message))
                    .setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }
        // A small screen drops the whole title area, not just the text.
        if (smallScreen) {
            titleContainer.setVisibility(View.GONE);
        }
        return dialog;
    }

    public void show(Bundle savedInstanceState) {
        build(savedInstanceState).show();
    }

    public boolean isShowing() {
        // False before the first build.
        return dialog != null && dialog.isShowing();
    }
}
