/*
 * Re-exports the preference module's layout resource ids as constants, so the row classes in this
 * package reference them through one place.
 */
package com.drabedex.preference;

import app.core.preference.R;

/**
 * Layouts of the preference rows, in res/layout.
 */
public final class PreferenceLayouts {
    public static final int preference = R.layout.preference;
    public static final int preference_control_switch = R.layout.preference_control_switch;
    public static final int preference_separator = R.layout.preference_separator;
    public static final int preference_dialog_edittext = R.layout.preference_dialog_edittext;
    public static final int preference_dialog_recycler = R.layout.preference_dialog_recycler;
    public static final int preference_language = R.layout.preference_language;
    /**
     * The constant drops the _material suffix of the layout it points to.
     */
    public static final int preference_simple_list_item_single_choice = R.layout.preference_simple_list_item_single_choice_material;
}
