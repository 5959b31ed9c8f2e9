/*
 * Inflates a shared row layout into itself and finds its title, summary and widget frame by the
 * standard android ids. Subclasses fill the frame, override onClicked, and use key,
 * sharedPreferences and changeListener to store and report values. All rows use the app's default
 * SharedPreferences.
 */
package com.drabedex.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.promo.listener.PreferenceClickListener;
import app.theme.ThemeManager;

/**
 * A settings row: a title, a summary and a widget frame, bound to one key of the default
 * SharedPreferences. A click goes to the click listener first; when that does not consume it,
 * the row's own onClicked runs.
 */
public class Preference extends LinearLayout implements View.OnClickListener {
    public TextView titleView;
    public TextView summaryView;
    public ViewGroup widgetFrame;
    /**
     * Null or empty means the row persists nothing; see shouldPersist.
     */
    public String key;
    /**
     * Holds the last value passed to setSummary; getSummary returns this rather than the view's
     * text.
     */
    public String summary;
    public ThemeManager theme;
    public SharedPreferences sharedPreferences;
    /**
     * Only stored here; subclasses call it after they change a value.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener changeListener;
    /**
     * A true result from it stops onClicked from running.
     */
    public PreferenceClickListener clickListener;

    public Preference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Attaching to this view makes the inflated views children of the row, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(PreferenceLayouts.preference, this, true);
        titleView = (TextView) findViewById(android.R.id.title);
        summaryView = (TextView) findViewById(android.R.id.summary);
        widgetFrame = (ViewGroup) findViewById(android.R.id.widget_frame);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null && clickListener.onPreferenceClick(this))
            return;
        onClicked();
    }

    /**
     * The row's own reaction to a click; a plain row has none beyond its click listener.
     */
    public void onClicked() {
    }

    public boolean shouldPersist() {
        // False for a null or empty key, so such a row changes nothing in storage even when
        // clicked.
        return !TextUtils.isEmpty(key) && sharedPreferences != null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setSummary(String summary) {
        this.summary = summary;
        summaryView.setText(summary);
        // A null or empty summary hides the view, leaving the title alone in the row.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
    }

    public void setTheme(ThemeManager theme) {
        this.theme = theme;
    }

    public void setOnPreferenceChangedListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnPreferenceClickListener(PreferenceClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Child views keep their own enabled state unless told, so they are greyed explicitly.
        setEnabledToInnerLayout(enabled);
    }

    public void setEnabledToInnerLayout(boolean enabled) {
        titleView.setEnabled(enabled);
        summaryView.setEnabled(enabled);
        // Only direct children of the frame are toggled; views nested deeper keep their state.
        for (int i = 0; i < widgetFrame.getChildCount(); i++)
            widgetFrame.getChildAt(i).setEnabled(enabled);
    }

    public String getSummary() {
        return summary;
    }
}
