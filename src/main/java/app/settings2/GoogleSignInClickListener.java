/*
 * Opens GoogleDriveSettingsFragment through the fragment's googleSignInLauncher when the sign-in
 * preference is clicked; the launcher's result listener then re-reads the Drive state.
 */
package app.settings2;

import app.promo.listener.PreferenceClickListener;
import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.preference.Preference;

public class GoogleSignInClickListener implements PreferenceClickListener {

    public final SettingsBackupFragment fragment;

    public GoogleSignInClickListener(SettingsBackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ((BaseFragmentChanger.ShowRequest) fragment.googleSignInLauncher).show(null);
        return false;
    }
}
