package com.drabedex.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.drabedex.preference.v3.ListPreference;

/**
 * List preference whose options show up to two lines each (the TTS locale and voice pickers).
 */
public class TwoLinesListPreference extends ListPreference {
    public TwoLinesListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTextMaxLines(2);
    }

    /**
     * Opens the choice dialog, as a click on the row does.
     */
    public void show() {
        onClicked();
    }
}
