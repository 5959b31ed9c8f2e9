/*
 * Shows a help message, whose text comes from a string resource the caller picks, in a message
 * dialog without buttons when the attached view is clicked.
 */
package app.history.details;

import android.view.View;

import app.R;

import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

public class MessageHelpClickListener implements View.OnClickListener {
  public final WorkoutInfoFragment fragment;
  public final int messageResId;

  public MessageHelpClickListener(WorkoutInfoFragment details, int messageResId) {
    this.fragment = details;
    this.messageResId = messageResId;
  }

  @Override
  public void onClick(View view) {
    // The text is looked up on every click. It is not stored when the listener is built.
    String string = this.fragment.getContextHelper().getString(messageResId);
    MessageDialog.Params params = new MessageDialog.Params(null, string);
    params.setShowButtons(false);
    params.setMessage(string);
    // The cast requires the fragment's dialog manager to be a DialogManagerImpl; any other
    // implementation throws ClassCastException here.
    DialogManagerImpl fragmentDialogManager = (DialogManagerImpl) this.fragment.getContextHelper().dialogManager;
    DialogManagerImpl.DialogHolder dialogHolder = (DialogManagerImpl.DialogHolder) fragmentDialogManager.createDialogHolder(MessageDialog.class);
    dialogHolder.show(params);
  }
}
