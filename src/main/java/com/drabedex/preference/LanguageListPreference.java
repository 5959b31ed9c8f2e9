/*
 * Shows a selectable list of languages in a LinearLayout: a layout holding a ListView is inflated,
 * and a LanguageAdapter built by setLanguages is bound to it. Selection lives in the adapter, and
 * the getters read the code and name arrays at the same selectedIndex, so the two arrays are
 * parallel. setLanguages must run before the view is attached, or onAttachedToWindow throws. The
 * getters, the set*Codes methods and selectLanguage need it too.
 */
package com.drabedex.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.prefs.core.language.LanguageAdapter;

import app.theme.ThemeManager;
import app.theme.impl.ThemeResources;

public class LanguageListPreference extends LinearLayout {
    public LanguageAdapter adapter;
    public ListView listView;

    public LanguageListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(PreferenceLayouts.preference_language, this);
        this.listView = (ListView) findViewById(PreferenceIds.cxLanguageList_lstMain);
    }

    public String getSelectedLanguageCode() {
        // Codes and names share one index, so both getters describe the same entry.
        return this.adapter.languageCodes[this.adapter.selectedIndex];
    }

    public String getSelectedLanguageName() {
        return this.adapter.languageNames[this.adapter.selectedIndex];
    }

    @Override
    public void onAttachedToWindow() {
        if (this.adapter != null) {
            super.onAttachedToWindow();
        } else {
            // Attaching without languages is refused outright instead of showing an empty list.
            throw new RuntimeException("You must set languages for LanguageListPreference");
        }
    }

    public void setLanguages(String[] languageCodes, String[] languageNames) {
        // Each call builds a new adapter and rebinds the list to it.
        this.adapter = new LanguageAdapter(languageCodes, languageNames, getContext());
        this.listView.setAdapter(this.adapter);
    }

    public void setNewLanguageCodes(String[] newLanguageCodes) {
        this.adapter.newLanguageCodes = newLanguageCodes;
    }

    /**
     * The theme's divider source must be ThemeResources, or the cast throws.
     */
    public void setTheme(ThemeManager theme) {
        this.listView.setDivider(getResources().getDrawable(((ThemeResources) ((ThemeManager) theme).getDelegate()).getDividerResId()));
    }

    public void setUpdatedLanguageCodes(String[] updatedLanguageCodes) {
        this.adapter.updatedLanguageCodes = updatedLanguageCodes;
    }

    public void selectLanguage(String languageCode, String languageName) {
        this.adapter.selectLanguage(languageCode, languageName);
        // The list scrolls to the index after the adapter has updated it.
        this.listView.setSelection(this.adapter.selectedIndex);
    }
}
