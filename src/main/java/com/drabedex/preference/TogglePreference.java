package com.drabedex.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

/**
 * A row with a switch: a click flips it, and the new state is stored as a boolean under the
 * row's key before the change listener is told.
 */
public class TogglePreference extends Preference {
    public CompoundButton switchView;

    public TogglePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        switchView = (CompoundButton) LayoutInflater.from(context).inflate(PreferenceLayouts.preference_control_switch, widgetFrame, false);
        // The row takes the clicks, so the switch only shows the state.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        widgetFrame.addView(switchView);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    @Override
    public void onClicked() {
        switchView.setChecked(!switchView.isChecked());
        if (shouldPersist()) {
            sharedPreferences.edit().putBoolean(key, switchView.isChecked()).apply();
            if (changeListener != null)
                changeListener.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }
}
