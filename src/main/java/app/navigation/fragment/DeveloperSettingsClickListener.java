/*
 * Handles the answer to a message dialog. On a positive result it opens the system
 * developer-options screen, and if that launch throws it falls back to the general application
 * settings. A negative answer does nothing. Both screens are started with
 * FLAG_ACTIVITY_NO_HISTORY, so they are not kept in the back stack after the user leaves.
 */
package app.navigation.fragment;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.common.dialog.DialogCallback;
import app.common.dialog.DialogResult;

import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

public class DeveloperSettingsClickListener implements DialogCallback {

  public final BaseMainActivity activity;

  public DeveloperSettingsClickListener(BaseMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDialogResult(Object tag, Object result) {
    MessageDialog.Params params1 = (MessageDialog.Params) tag;
    if ((((DialogResult) result)).isPositive()) {
      Context context = activity.getActivityContext();
      try {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
      } catch (Exception ex) {
        try {
          Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
          intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
          context.startActivity(intent);
        } catch (Exception ex2) {

        }
      }
    }
  }
}
