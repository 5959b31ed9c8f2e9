/*
 * Hosts one indicator's view inside a slot and opens an indicator picker when the slot is
 * long-pressed. bindIndicator swaps the child view for the one the indicator builds with this
 * slot's SlotStyle. The long press identifies the slot to the picker by the resource entry name of
 * this view's id. That name comes from the IndicatorManager, which must be set before a long
 * press.
 */
package com.drabedex.sportstracker.fragments.workout.indicators.view;

import app.util.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.common.dialog.DialogManager;
import app.navigation.StatField;
import app.navigation.fragment.FragmentContext;
import app.strings.StyleableRes;
import app.workout.control.IndicatorManager;
import app.workout.indicator.IndicatorSlot;
import app.workout.indicator.view.IndicatorPickerDialog;

import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;

public class IndicatorSlotView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    public IndicatorSlot  indicator;
    public final SlotStyle style;
    public IndicatorManager indicatorManager;
    
    public IndicatorSlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setOnLongClickListener(this);
        // Text sizes come from the layout attributes, so a binding made after construction uses
        // the sizes declared for this slot.
        style = new SlotStyle(context, attrs);
    }

    public void bindIndicator(IndicatorSlot indicator, FragmentContext host) {
        this.indicator = indicator;
        // Removes any earlier indicator's view so the slot holds a single child.
        removeAllViews();
        View view = indicator.createView(host, style);
        // The child view id is derived from the slot id
        view.setId(getId() + 100);
        addView(view);
    }

    @Override
    public void onClick(View view) {
        
    }

    public IndicatorSlot getIndicator() {
        return indicator;
    }

    public String getIndicatorSlotName() {
        // This needs an id defined as a resource; a view with no id or a generated one makes
        // getResourceEntryName throw Resources.NotFoundException.
        return getContext().getResources().getResourceEntryName(getId());
    }

    public void setIndicatorManager(IndicatorManager indicatorManager) {
        this.indicatorManager = indicatorManager;
    }

    @Override
    public boolean onLongClick(View v) {
        IndicatorManager indicatorManager = this.indicatorManager;
        // The dialog launcher and theme belong to the shared IndicatorManager, so every slot opens
        // the same picker.
        DialogManager<IndicatorPickerDialog.PickerState, StatField> pickerDialog = indicatorManager.dialogLauncher;
        IndicatorPickerDialog.PickerState params = new IndicatorPickerDialog.PickerState(getIndicatorSlotName(), indicatorManager.themeResId);
        ((DialogManagerImpl.DialogHolder) pickerDialog).show(params);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

    public class SlotStyle {
        public float   labelTextSize;
        public float   valueTextSize;
        public boolean labelSingleLine;

        public SlotStyle(Context context, AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.IndicatorSlotView);
            // When an attribute is absent, the defaults are 24dp for values and 14dp for labels,
            // converted to pixels for this context.
            valueTextSize = a.getDimension(StyleableRes.IndicatorSlotView_valueTextSize, AppUtils.dpToPx(24.0F, context));
            labelTextSize = a.getDimension(StyleableRes.IndicatorSlotView_labelTextSize, AppUtils.dpToPx(14.0F, context));
            labelSingleLine = a.getBoolean(StyleableRes.IndicatorSlotView_labelSingLine, false);
            // The TypedArray is recycled once all values are read.
            a.recycle();
        }
    }
}
