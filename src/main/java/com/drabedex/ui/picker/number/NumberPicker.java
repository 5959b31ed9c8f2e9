/*
 * Gives an Integer picker over a RangeValues adapter bounded by minValue and maxValue and edited
 * by a NumberPickerEditor.
 */
package com.drabedex.ui.picker.number;

import android.content.Context;
import android.util.AttributeSet;

import app.picker.Picker;
import app.picker.number.NumberPickerEditor;
import app.picker.number.RangeValues;

/**
 * Standard number picker.
 */
public class NumberPicker extends Picker<Integer>
{
    public NumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setAdapter(new RangeValues());
        setPickerInput(new NumberPickerEditor());
    }

    /**
     * Sets the maximum value.
     */
    public void setMax(int max)
    {
        RangeValues adapter = getAdapter();
        // notifyDataChanged fires only when the bound actually changes, so repeating the same
        // value triggers no refresh.
        if (adapter.maxValue != max) {
            adapter.maxValue = max;
            adapter.notifyDataChanged();
        }
    }

    /**
     * Sets the minimum value.
     */
    public void setMin(int min)
    {
        RangeValues adapter = getAdapter();
        // Same change check as setMax. Neither setter compares the two bounds with each other.
        if (adapter.minValue != min) {
            adapter.minValue = min;
            adapter.notifyDataChanged();
        }
    }

    @Override
    public RangeValues getAdapter()
    {
        // Narrowed to RangeValues, which the constructor installs. setMin and setMax rely on this
        // cast to reach the bounds.
        return (RangeValues) super.getAdapter();
    }
}
