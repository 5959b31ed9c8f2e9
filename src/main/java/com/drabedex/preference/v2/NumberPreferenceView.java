/*
 * Edits an Integer preference through the shared EditText dialog layout, forced to numeric input.
 * A positive close parses the text, stores it in value, shows it as the summary and notifies
 * listeners. setValue updates value and the summary without notifying.
 */
package com.drabedex.preference.v2;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.core.preference.R;
import app.preference.types.TitledPreferenceView;

public class NumberPreferenceView extends TitledPreferenceView<Integer> {
    public EditText editText;
    public Integer  value;

    public NumberPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_dialog_edittext);
        setStateFlag(true);
    }


    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String str = editText.getText().toString();
            // Text that fails to parse falls back to 0: an empty field, or "99999999999" which
            // overflows int, both store 0 and notify with 0.
            int newValue = 0;

            try {
                newValue = Integer.valueOf(str);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

            value = newValue;
            setSummary(String.valueOf(value));
            notifyValueChanged(value);
        }
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
        // A null value is shown as the text "null"; the dialog, in contrast, shows an empty field
        // for null.
        setSummary(String.valueOf(this.value));
    }

    @Override
    public void onBindDialogView(View view) {
        editText = (EditText) view.findViewById(R.id.prfEditText_txt);
        editText.setText(value == null ? "" : String.valueOf(value));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.requestFocus();
    }

}
