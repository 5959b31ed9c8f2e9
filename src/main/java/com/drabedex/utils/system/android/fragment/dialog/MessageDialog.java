/*
 * Shows a simple message dialog built from a Params object and reports the user's choice through
 * sendResult. The positive button gives POSITIVE, the negative button NEGATIVE, and cancelling
 * CANCEL. Params is Parcelable through marked fields, so it can be stored in fragment arguments.
 */
package com.drabedex.utils.system.android.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.dialog.ButtonCallback;
import app.common.dialog.DialogResult;
import app.common.utils.system.android.fragment.dialog.BaseDialog;
import app.dialog.DialogController;
import app.strings.StyleRes;
import app.common.utils.system.android.parcelable.ParcelableMarker;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

public class MessageDialog extends BaseDialog<MessageDialog.Params, DialogResult> {
  public DialogController dialog;

  @Override public void onCancel(DialogInterface dialogInterface) {
    super.onCancel(dialogInterface);
    sendResult(DialogResult.CANCEL);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This is applied in onCreate, before the dialog exists. It decides whether back and
    // outside-touch cancellation can reach onCancel.
    setCancelable(params.cancelable);
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = new DialogController(getActivity(), StyleRes.drabedexDialog);
    // One flag controls both buttons; they cannot be shown separately.
    dialog.positiveVisible = dialog.negativeVisible = params.showButtons;
    // Null or empty strings leave whatever value the controller already has, so a Params with only
    // a message keeps the controller's own title and button labels.
    if (!TextUtils.isEmpty(params.title)) {
      dialog.title = params.title;
    }
    if (!TextUtils.isEmpty(params.message)) {
      dialog.message = params.message;
    }
    if (!TextUtils.isEmpty(params.positiveText)) {
      dialog.positiveText = params.positiveText;
    }
    if (!TextUtils.isEmpty(params.negativeText)) {
      dialog.negativeText = params.negativeText;
    }
    dialog.dismissListener = new ButtonCallback() {
      @Override public void onResult(boolean result) {
        // The callback's boolean picks the result: true gives POSITIVE and false gives NEGATIVE.
        sendResult(result ? DialogResult.POSITIVE : DialogResult.NEGATIVE);
      }
    };
    Dialog created = dialog.createDialog(null);
    // Outside-touch cancellation follows dismissOnCancel, which defaults to false. It is separate
    // from the cancelable flag set in onCreate.
    created.setCanceledOnTouchOutside(params.dismissOnCancel);
    return created;
  }

  public static class Params extends BaseParcelable {
    /**
     * These defaults give a dialog with both buttons that can be cancelled but is not closed by an
     * outside touch.
     */
    @ParcelableMarker public boolean dismissOnCancel = false;
    @ParcelableMarker public boolean showButtons = true;
    @ParcelableMarker public boolean cancelable = true;
    @ParcelableMarker public String positiveText;
    @ParcelableMarker public String negativeText;
    @ParcelableMarker public String title;
    @ParcelableMarker public String message;
    @ParcelableMarker public Object data;

    public Params() {
    }

    public Params(String title, String message) {
      this.title = title;
      this.message = message;
    }

    /**
     * The negative text comes before the positive text here, which is the reverse of the field
     * order. Swapping them swaps the button labels.
     */
    public Params(String title, String message, String negativeText, String positiveText,
        boolean showButtons) {
      this.positiveText = positiveText;
      this.negativeText = negativeText;
      this.title = title;
      this.message = message;
      this.showButtons = showButtons;
    }

    public Params setData(Object data) {
      this.data = data;
      return this;
    }

    public Object getData() {
      return data;
    }

    public Params setMessage(String message) {
      this.message = message;
      return this;
    }

    public Params setShowButtons(boolean showButtons) {
      this.showButtons = showButtons;
      return this;
    }

    public Params setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }
  }
}
