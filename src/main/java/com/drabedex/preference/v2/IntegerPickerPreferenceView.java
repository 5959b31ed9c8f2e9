/*
 * A preference that lets the user pick an integer in a dialog and shows the chosen number as its
 * summary. The bounds and current value wait in fields until the dialog view is bound, and at that
 * point they are pushed into the NumberPicker. On a positive close, the picker's value is read
 * back, stored, shown and reported through notifyValueChanged. The setters only update fields, so
 * they must run before the dialog opens to affect it.
 */
package com.drabedex.preference.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.drabedex.preference.PreferenceIds;
import com.drabedex.preference.PreferenceLayouts;

import preferencedialog.SummaryPreference;

public class IntegerPickerPreferenceView extends SummaryPreference<Integer> {
    public NumberPicker picker;
    public Integer maxValue;
    public Integer minValue;
    public Integer value;

    public IntegerPickerPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(PreferenceLayouts.preference_dialog_integer_picker);
    }

    public Integer getValue() {
        return this.value;
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            Integer value = this.picker.getValue();
            this.value = value;
            setSummary(String.valueOf(value));
            notifyValueChanged(this.value);
        }
    }

    @Override
    public final void onBindDialogView(View view) {
        // A null bound or value leaves that picker setting at its default. The minimum is applied
        // before the maximum.
        this.picker = (NumberPicker) view.findViewById(PreferenceIds.prfEditText_Picker);
        Integer num = this.minValue;
        if (num != null) {
            this.picker.setMinValue(num);
        }
        num = this.maxValue;
        if (num != null) {
            this.picker.setMaxValue(num);
        }
        num = this.value;
        if (num != null) {
            this.picker.setValue(num);
        }
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public void setValue(Integer value) {
        this.value = value;
        // Passing null stores null and shows the text "null", because String.valueOf takes the
        // Object overload.
        setSummary(String.valueOf(value));
    }
}
