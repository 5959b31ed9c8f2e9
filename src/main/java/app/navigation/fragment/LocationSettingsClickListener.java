/*
 * On a positive dialog answer, opens the system location-source settings through
 * startActivityForResult with request code 0. If the launch throws, for example because no
 * activity handles the intent, a long toast with a fixed string is shown instead. A negative
 * answer does nothing.
 */
package app.navigation.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import app.common.dialog.DialogCallback;
import app.common.dialog.DialogResult;
import app.strings.StringIds;

import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

public class LocationSettingsClickListener implements DialogCallback {

  public final BaseMainActivity activity;

  public LocationSettingsClickListener(BaseMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDialogResult(Object tag, Object result) {
    MessageDialog.Params params1 = (MessageDialog.Params) tag;
    if ((((DialogResult) result)).isPositive()) {
      try {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
      } catch (Exception ex) {
        Toast.makeText(activity.getActivityContext(),
                       activity.getHelper().getString(StringIds.lx_vftfyacWtrqznp_Funlqx), Toast.LENGTH_LONG)
             .show();
      }
    }
  }
}
