package com.drabedex.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.drabedex.preference.v3.ListPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * List preference whose options show up to two lines each (the TTS locale and voice pickers).
 */
public class TwoLinesListPreference extends ListPreference {
    public TwoLinesListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTextMaxLines(2);
    }

    public String[] subItems;

    /**
     * A second line under each option, at the same index as the entries; an empty one adds none.
     */
    public void setSubItems(String[] subItems) {
        this.subItems = subItems;
    }

    @Override
    public void populateDialog(View view) {
        super.populateDialog(view);
        if (this.hasAdapter || this.subItems == null) {
            return;
        }
        List<String> items = new ArrayList<String>(this.adapter.items);
        for (int i = 0; i < items.size() && i < this.subItems.length; i++) {
            if (!TextUtils.isEmpty(this.subItems[i])) {
                items.set(i, items.get(i) + "\n" + this.subItems[i]);
            }
        }
        this.adapter.items = items;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Opens the choice dialog, as a click on the row does.
     */
    public void show() {
        onClicked();
    }
}
