/*
 * Click listener that opens the voice picker of the SettingsTtsFragment it was given, then returns
 * true.
 */
package app.settings2;

import com.drabedex.preference.Preference;

import app.promo.listener.PreferenceClickListener;

public class TtsPreferenceClickListener implements PreferenceClickListener {
    public final SettingsTtsFragment fragment;

    public TtsPreferenceClickListener(SettingsTtsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.getVoicePicker().show();
        return true;
    }
}
