/*
 * Shows a value text above a label text, inflating its layout into this vertical LinearLayout and
 * styling both TextViews from XML attributes. The constructor walks only the attributes actually
 * set, applying text, size, color and font to the label or value view found by ViewHolder. Label
 * text may instead come from a resource id resolved through the app's string resolver, and fonts
 * are skipped in the layout editor.
 */
package com.drabedex.view;

import app.util.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.common.resources.text.holder.AppSettings;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.strings.StyleableRes;

public class ValueLabelView extends LinearLayout {
    public final ViewHolder views;

    public ValueLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // Inflates with this as root and attaches, so the ViewHolder lookups below search the
        // inflated children and must run after this call.
        LayoutInflater.from(context).inflate(LayoutIds.cx_value_label_view, this);

        views = new ViewHolder(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ValueLabelView);

        int countAttr = typedArray.getIndexCount();
        // getIndexCount covers only attributes present in the XML, so unset ones leave the
        // inflated layout's own styling in place.
        for (int i = 0; i < countAttr; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == StyleableRes.ValueLabelView_valueText) {
                views.value.setText(typedArray.getText(StyleableRes.ValueLabelView_valueText));
            } else if (attr == StyleableRes.ValueLabelView_labelText) {
                views.label.setText(typedArray.getText(StyleableRes.ValueLabelView_labelText));
            } else if (attr == StyleableRes.ValueLabelView_encryptedLabelText) {
                // -1 means the attribute holds a literal string rather than a resource reference.
                int infoResId = typedArray.getResourceId(StyleableRes.ValueLabelView_encryptedLabelText, -1);

                // In the layout editor or for a literal, the raw string is used; otherwise the
                // resource id goes through the AppSettings string resolver instead of the usual
                // resource lookup.
                if (isInEditMode() || infoResId == -1) {
                    setLabel(typedArray.getString(StyleableRes.ValueLabelView_encryptedLabelText));
                } else {
                    setLabel(AppSettings.getInstance().getStringResolver().getString(infoResId, context));
                }
            } else if (attr == StyleableRes.ValueLabelView_valueSize) {
                // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX; the 18 dp
                // fallback is converted to pixels to match.
                float size = typedArray.getDimension(StyleableRes.ValueLabelView_valueSize,
                    AppUtils.dpToPx(18, context));
                views.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } else if (attr == StyleableRes.ValueLabelView_labelSize) {
                float size = typedArray.getDimension(StyleableRes.ValueLabelView_labelSize,
                    AppUtils.dpToPx(14, context));
                views.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } else if (attr == StyleableRes.ValueLabelView_labelColor) {
                int color = typedArray.getColor(StyleableRes.ValueLabelView_labelColor, 0xFFF0F0F0);
                views.label.setTextColor(color);
            } else if (attr == StyleableRes.ValueLabelView_valueColor) {
                int color = typedArray.getColor(StyleableRes.ValueLabelView_valueColor, 0xFFF0F0F0);
                views.value.setTextColor(color);
            } else if (attr == StyleableRes.ValueLabelView_labelFont) {
                // Fonts are not loaded in the layout editor.
                if(!isInEditMode()) {
                    int font = typedArray.getInt(StyleableRes.ValueLabelView_labelFont, 0);
                    applyFont(context, views.label, font);
                }
            } else if (attr == StyleableRes.ValueLabelView_valueFont) {
                if(!isInEditMode()) {
                    int font = typedArray.getInt(StyleableRes.ValueLabelView_valueFont, 0);
                    applyFont(context, views.value, font);
                }
            }
        }

        typedArray.recycle();
    }

    /**
     * Maps 1, 2 and 3 to regular, light and medium Roboto; any other value leaves the current
     * typeface.
     */
    public final void applyFont(Context context, TextView textView, int fontType) {
        switch (fontType) {
            case 1: AppUtils.setTypefaceSafely(textView, AppUtils.getRobotoRegularTypeface(context)); break;
            case 2: AppUtils.setTypefaceSafely(textView, AppUtils.getRobotoLightTypeface(context)); break;
            case 3:
                // Medium typeface is loaded once and cached
                if (AppUtils.robotoMediumTypeface == null) {
                    // Held in a static field on AppUtils, so later views reuse the same Typeface.
                    AppUtils.robotoMediumTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
                }
                AppUtils.setTypefaceSafely(textView, AppUtils.robotoMediumTypeface);
                break;
        }
    }

    public TextView getLabelView() {
        return views.label;
    }

    public TextView getValueView() {
        return views.value;
    }

    public void setLabel(CharSequence label) {
        views.label.setText(label);
    }

    public void setValueText(CharSequence prefixString) {
        views.value.setText(prefixString);
    }

    /**
     * Looks up the two TextViews once from the inflated layout; findViewById gives null for an id
     * the layout lacks.
     */
    public static class ViewHolder {
        public TextView label;
        public TextView value;

        public ViewHolder(View v) {
            label = (TextView) v.findViewById(ViewIds.indicator_label);
            value = (TextView) v.findViewById(ViewIds.indicator_value);
        }
    }
}
