package app.picker.number;

import app.picker.Picker;
import app.picker.PickerElement;
import app.picker.Values;

/**
 * Picker values backed by a fixed Integer array; each index becomes a NumberPickerElement showing
 * that entry.
 */
public class NumberValues extends Values<Integer>
{
    public Integer[] values;

    public NumberValues(Integer[] values)
    {
        this.values = values;
    }

    public Integer[] getValues()
    {
        return values;
    }

    @Override
    public PickerElement createElement(int index, Picker picker)
    {
        return new NumberPickerElement(picker, index, values[index]);
    }

    @Override
    public int getCount()
    {
        return values.length;
    }

    /**
     * Linear search by equals that returns the first matching index. It returns -1 when the value
     * is absent, which is what starts the prefix search in CustomNumberPickerEditor.syncSelection.
     */
    @Override
    public int indexOfValue(Integer value)
    {
        for (int i = 0; i < values.length; i++)
        {
            if (values[i].equals(value))
                return i;
        }

        return -1;
    }
}
