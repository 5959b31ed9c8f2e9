/*
 * Edits a String preference in a dialog holding a single EditText. onBindDialogView fills the
 * field from value and applies inputType. A positive close copies the text back into value, shows
 * it as the summary and notifies listeners. setValue changes value and the summary without
 * notifying.
 */
package com.drabedex.preference.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.core.preference.R;
import app.preference.types.TitledPreferenceView;

public class EditTextPreferenceView extends TitledPreferenceView<String> {
    public EditText editText;
    /**
     * -1 means the layout's own input type is kept; any other value is applied at bind time.
     */
    public int      inputType = -1;
    public String   value;

    public EditTextPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.preference_dialog_edittext);
        setStateFlag(true);
    }


    @Override
    public void onDialogClosed(boolean positiveResult) {
        // editText is assigned only in onBindDialogView, so this path relies on the dialog having
        // been bound first; negative closes discard the edit.
        if (positiveResult) {
            value = editText.getText().toString();
            setSummary(value);
            notifyValueChanged(value);
        }
    }

    public String getValue() {
        return value;
    }

    public void setInputType(int type) {
        this.inputType = type;
    }

    public void setValue(String value) {
        this.value = value;
        setSummary(this.value);
    }

    @Override
    public void onBindDialogView(View view) {
        editText = (EditText) view.findViewById(R.id.prfEditText_txt);
        editText.setText(getValue());

        if (inputType != -1) {
            editText.setInputType(inputType);
        }

        editText.requestFocus();
    }
}
