package com.drabedex.preference;

import app.core.preference.R;

/**
 * Ids of the preference dialog views, in res/layout.
 */
public final class PreferenceIds {
    public static final int cxLanguageList_lstMain = R.id.cxLanguageList_lstMain;
    public static final int cxPref_lstRecycler = R.id.cxPref_lstRecycler;
    public static final int prfEditText_txt = R.id.prfEditText_txt;
}
