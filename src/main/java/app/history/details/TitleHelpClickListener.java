/*
 * Shows one fixed help text in a message dialog without buttons when the attached view is clicked,
 * going through the same dialog-holder path as MessageHelpClickListener.
 */
package app.history.details;

import app.strings.StringIds;
import android.view.View;

import app.R;

import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

public class TitleHelpClickListener implements View.OnClickListener {
  public final WorkoutInfoFragment fragment;

  public TitleHelpClickListener(WorkoutInfoFragment details) {
    this.fragment = details;
  }

  @Override
  public void onClick(View view) {
    String str = this.fragment.getContextHelper().getString(StringIds.bt_csduwjxgk_dctrtnxj_iuaragg);

    MessageDialog.Params params = new MessageDialog.Params(null, str);
    params.setShowButtons(false);
    params.setMessage(str);

    // The cast requires the fragment's dialog manager to be a DialogManagerImpl, otherwise a
    // ClassCastException is thrown on click.
    DialogManagerImpl fragmentDialogManager = (DialogManagerImpl) fragment.getContextHelper().dialogManager;
    DialogManagerImpl.DialogHolder dialogHolder = (DialogManagerImpl.DialogHolder) fragmentDialogManager.createDialogHolder(MessageDialog.class);
    dialogHolder.show(params);
  }
}
