/*
 * A vertical compound view that inflates a layout holding a label TextView and a value TextView,
 * and keeps both in a ValueLabelHolder. The constructor applies the ValueLabelView XML attributes
 * for text, size and colour to the matching TextView. Callers then change either text through the
 * setters or reach the TextViews directly.
 */
package com.drabedex.sportstracker.ui.base;

import app.util.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.tracker.ui.R;

public class ValueLabelView extends LinearLayout {
    public final ValueLabelHolder holder;

    public ValueLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.bt_pflgy_psueo_vrep, this);

        // The holder must be built after the inflate, because it looks up both child views by id.
        holder = new ValueLabelHolder(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValueLabelView);
        int        lenght = a.getIndexCount();

        // Only attributes actually given in the XML are visited, so any that are left out keep the
        // styling from the inflated layout.
        for (int i = 0; i < lenght; i++) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.ValueLabelView_valueText) {
                holder.valueView.setText(a.getText(R.styleable.ValueLabelView_valueText));
            } else if (attr == R.styleable.ValueLabelView_labelText) {
                holder.labelView.setText(a.getText(R.styleable.ValueLabelView_labelText));
            } else if (attr == R.styleable.ValueLabelView_valueSize) {
                float size = a.getDimension(R.styleable.ValueLabelView_valueSize, AppUtils.dpToPx(18.0F, context));
                // getDimension already returns pixels, so the unit is PX to avoid scaling twice;
                // for example, 18dp on a density-2 screen is set as 36px, not as 36sp.
                holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } else if (attr == R.styleable.ValueLabelView_labelSize) {
                float size = a.getDimension(R.styleable.ValueLabelView_labelSize, AppUtils.dpToPx(14.0F, context));
                holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } else if (attr == R.styleable.ValueLabelView_labelColor) {
                int color = a.getColor(R.styleable.ValueLabelView_labelColor, 0xFFF0F0F0);
                holder.labelView.setTextColor(color);
            } else if (attr == R.styleable.ValueLabelView_valueColor) {
                int color = a.getColor(R.styleable.ValueLabelView_valueColor, 0xFFF0F0F0);
                holder.valueView.setTextColor(color);
            }
        }

        // Returns the TypedArray to the system; it must not be read after this.
        a.recycle();
    }

    public TextView getLabelView() {
        return holder.labelView;
    }

    public TextView getValueView() {
        return holder.valueView;
    }

    public static class ValueLabelHolder {
        public TextView labelView, valueView;

        /**
         * If the inflated layout lacks either id, that field is null and the setters above will
         * throw.
         */
        public ValueLabelHolder(View rootView) {
            labelView = rootView.findViewById(R.id.rnwchafia_dtbhc);
            valueView = rootView.findViewById(R.id.rnwchafia_ntlxv);
        }
    }

    public void setLabel(String text) {
        holder.labelView.setText(text);
    }

    public void setValueText(CharSequence text) {
        holder.valueView.setText(text);
    }
}
