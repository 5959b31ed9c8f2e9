/*
 * Connect-button listener for the Google Drive settings screen. With a network connection, it
 * starts the screen's sync flow for the given view holder; without one, it shows the Play services
 * network-error dialog.
 */
package app.settings.drive;

import app.util.AppUtils;

import android.view.View;

import com.google.android.gms.common.ConnectionResult;

public class ConnectClickListener implements View.OnClickListener {
  public final GoogleDriveSettingsFragment owner;
  public final GoogleDriveSettingsFragment.SettingsViewHolder viewHolder;

  public ConnectClickListener(GoogleDriveSettingsFragment owner, GoogleDriveSettingsFragment.SettingsViewHolder viewHolder) {
    this.owner = owner;
    this.viewHolder = viewHolder;
  }

  @Override
  public void onClick(View v) {
    if (AppUtils.isNetworkConnected(owner.getContext())) {
      GoogleDriveSettingsFragment.startSync(owner, viewHolder);
    } else {
      owner.showPlayServicesError(ConnectionResult.NETWORK_ERROR);
    }
  }
}
