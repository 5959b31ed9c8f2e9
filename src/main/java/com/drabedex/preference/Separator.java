/*
 * A vertical LinearLayout that inflates its heading layout into itself and exposes the title text.
 * setTheme adds a divider after its last child.
 */
package com.drabedex.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ThemeManager;

/**
 * A section heading between settings rows.
 */
public class Separator extends LinearLayout {
    public TextView titleView;

    public Separator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Vertical, so the end divider falls below the heading instead of beside it.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(PreferenceLayouts.preference_separator, this, true);
        titleView = (TextView) findViewById(android.R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The heading is underlined with the theme's list divider.
     */
    public void setTheme(ThemeManager theme) {
        // No divider shows until this runs, and the theme's delegate must supply a valid drawable
        // id.
        setDividerDrawable(getResources().getDrawable(theme.getDelegate().getDividerResId()));
        setShowDividers(SHOW_DIVIDER_END);
    }
}
