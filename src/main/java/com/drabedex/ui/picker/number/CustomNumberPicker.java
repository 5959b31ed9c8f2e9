/*
 * Gives an Integer picker limited to the fixed choices 0, 250, 500 and 750 through a NumberValues
 * adapter, edited by a CustomNumberPickerEditor.
 */
package com.drabedex.ui.picker.number;

import android.content.Context;
import android.util.AttributeSet;

import app.picker.Picker;
import app.picker.number.CustomNumberPickerEditor;
import app.picker.number.NumberValues;

public class CustomNumberPicker extends Picker<Integer>
{
    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAdapter(new NumberValues(new Integer[]{ 0,250 ,500 ,750}));

        setPickerInput(new CustomNumberPickerEditor());
    }

    @Override
    public NumberValues getAdapter() {
        // Narrowed to NumberValues, which the constructor installs. The cast fails if another
        // adapter type is set later.
        return (NumberValues) super.getAdapter();
    }
}
