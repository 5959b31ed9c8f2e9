/*
 * A preference whose value is the checked state of a Switch placed in the row's widget frame. The
 * switch is the only store of the value, and getValue reads it live. Every toggle, whether by the
 * user or by setValue, goes through onCheckedChanged, which clears the summary and reports the new
 * state via notifyValueChanged.
 */
package com.drabedex.preference.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.drabedex.preference.PreferenceLayouts;

public class SwitchPreferenceView extends PreferenceView<Boolean> implements CompoundButton.OnCheckedChangeListener {
    public final Switch switchView;

    public SwitchPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The switch is inflated with no parent and then added to android.R.id.widget_frame. That
        // frame must already exist in this view's layout when the constructor runs, or the addView
        // call fails.
        switchView = (Switch) LayoutInflater.from(getContext()).inflate(PreferenceLayouts.preference_control_switch, null);
        switchView.setOnCheckedChangeListener(this);
        ((ViewGroup) findViewById(android.R.id.widget_frame)).addView(switchView);
    }

    public Boolean getValue() {
        return switchView.isChecked();
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (switchView.isChecked()) {
            setSummary(null);
        } else {
            setSummary(null);
        }
        notifyValueChanged(switchView.isChecked());
    }

    /**
     * setChecked notifies the listener when the state changes, so this also reports the new
     * value.
     */
    public void setValue(boolean newValue) {
        switchView.setChecked(newValue);
        if (switchView.isChecked()) {
            setSummary(null);
        } else {
            setSummary(null);
        }
    }

    @Override
    public final void onClick(View v) {
    }
}
