package com.drabedex.preference;

import app.core.preference.R;

/**
 * Layouts of the preference rows, in res/layout.
 */
public final class PreferenceLayouts {
    public static final int preference = R.layout.preference;
    public static final int preference_control_switch = R.layout.preference_control_switch;
    public static final int preference_separator = R.layout.preference_separator;
}
