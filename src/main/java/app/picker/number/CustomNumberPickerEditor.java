/*
 * Connects keyboard editing to a number picker backed by a fixed list of integers, parsing typed
 * text and moving the picker's selection to match it.
 */
package app.picker.number;

import app.picker.Picker;
import app.picker.PickerEditor;

import com.drabedex.ui.picker.number.CustomNumberPicker;

public class CustomNumberPickerEditor extends PickerEditor<Integer>
{
    @Override
    public Integer parseValue(String value)
    {
        // Integer.parseInt throws NumberFormatException for empty or non-numeric text.
        return Integer.parseInt(value);
    }

    /**
     * Returns the length of the longest decimal form among the values, with a minus sign counted.
     * For {5, 10, 100} this gives 3; an empty list gives 0.
     */
    @Override
    public int getMaxDigitCount()
    {
        Integer[] digits = ((CustomNumberPicker)view).getAdapter().values;
        int count = 0;

        for (int digit : digits)
        {
            int currentCount = Integer.toString(digit).length();
            
            if (currentCount > count)
                count = currentCount;
        }

        return count;
    }

    @Override
    public Picker<Integer> getPicker()
    {
        return (CustomNumberPicker)view;
    }

    @Override
    public void syncSelection()
    {
        final CustomNumberPicker picker = (CustomNumberPicker)view;
        NumberValues adapter = ((CustomNumberPicker)view).getAdapter();
        Integer value = getValue();
        int index = adapter.indexOfValue(value);

        // no exact match: select the first value that starts with the typed digits
        if (index == -1)
        {
            Integer[] values = adapter.getValues();

            for (int i = 0; i < values.length; i++)
            {
                // Takes the first value in list order whose text starts with the typed digits;
                // with {10, 12, 20}, typing 1 selects 10.
                if (Integer.toString(values[i]).startsWith(Integer.toString(value)))
                {
                    index = i;
                    break;
                }
            }
        }

        // If nothing matches, the selection is left unchanged; invalidate makes the picker redraw
        // the new selection.
        if (index != -1)
        {
            picker.setSelectedIndex(index);
            picker.invalidate();
        }
    }
}
