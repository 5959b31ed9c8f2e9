/*
 * Re-exports the styleable arrays and attribute indexes from the module's R class, for reading the
 * custom attributes of list rows and plain rows.
 */
package com.drabedex.preference;

import app.core.preference.R;

/**
 * Attribute sets of the preference views, declared in res/values/prefs.xml.
 */
public final class PreferenceStyleable {
    public static final int[] ListPreference = R.styleable.ListPreference;
    /**
     * The index constants point into the matching array above, for use with the TypedArray
     * obtained from it.
     */
    public static final int ListPreference_entries = R.styleable.ListPreference_android_entries;
    public static final int ListPreference_entryValues = R.styleable.ListPreference_android_entryValues;
    public static final int[] Preference = R.styleable.Preference;
    public static final int Preference_cxPreferenceSummary = R.styleable.Preference_cxPreferenceSummary;
}
