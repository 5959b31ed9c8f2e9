/*
 * Handles a click on the Drive backup preference of SettingsBackupFragment by asking for
 * confirmation through the fragment's clearDataDialog; that fragment's own dialog callback acts on
 * the answer.
 */
package app.settings2;

import app.strings.StringIds;
import app.promo.listener.PreferenceClickListener;
import com.drabedex.preference.Preference;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

public class DriveInfoClickListener implements PreferenceClickListener {
    public final SettingsBackupFragment fragment;

    public DriveInfoClickListener(SettingsBackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The dialog gets an empty title; clearDataDialog must already exist, and it is only
        // created in the fragment's onActivityCreated.
        MessageDialog.Params params = new MessageDialog.Params(
                "", fragment.getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_drsvisnqwc_vbaofg_mxmxasy));
        params.positiveText = fragment.getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_drsvisnqwc_lbtov);
        ((DialogManagerImpl.DialogHolder) fragment.clearDataDialog).show(params);
        return false;
    }
}
