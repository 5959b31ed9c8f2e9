/*
 * Disconnect-button listener that logs a Drive disable event, turns the Google Drive setting off,
 * and passes false to the screen's sendResult.
 */
package app.settings.drive;

import android.view.View;

public class DisconnectClickListener implements View.OnClickListener {
  public final GoogleDriveSettingsFragment owner;

  public DisconnectClickListener(GoogleDriveSettingsFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.getContextHelper().getAdsHelper().logEvent("google_drive", "Disable");
    owner.getContextHelper().getSettings().generalSettings.setGoogleDriveEnabled(false);
    owner.sendResult(false);
  }
}
