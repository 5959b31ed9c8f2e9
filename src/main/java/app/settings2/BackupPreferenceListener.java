/*
 * Click handler for a preference that calls SettingsBackupFragment.signInToDrive for its fragment.
 */
package app.settings2;

import com.drabedex.preference.Preference;

import app.promo.listener.PreferenceClickListener;

public class BackupPreferenceListener implements PreferenceClickListener {
    public final SettingsBackupFragment fragment;

    public BackupPreferenceListener(SettingsBackupFragment f){
        fragment = f;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        SettingsBackupFragment.signInToDrive(fragment);
        // Returns true for every click.
        return true;
    }
}
