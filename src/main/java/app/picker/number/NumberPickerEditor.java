/*
 * Keyboard editor for a number picker whose adapter has a maxValue; typed text is parsed as an
 * integer.
 */
package app.picker.number;

import app.picker.Picker;
import app.picker.PickerEditor;

import com.drabedex.ui.picker.number.NumberPicker;

public class NumberPickerEditor extends PickerEditor<Integer>
{
    @Override
    public Integer parseValue(String value)
    {
        return Integer.parseInt(value);
    }

    @Override
    public int getMaxDigitCount()
    {
        int max = ((NumberPicker)view).getAdapter().maxValue;

        // The digit count is the length of maxValue's decimal form, so 99 gives 2.
        return Integer.toString(max).length();
    }

    @Override
    public Picker<Integer> getPicker()
    {
        return (NumberPicker)view;
    }
}
