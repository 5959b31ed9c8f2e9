/*
 * Picker values for every integer from minValue to maxValue inclusive. With the defaults of 1 to
 * 99 there are 99 entries, and index i shows minValue + i.
 */
package app.picker.number;

import app.picker.Picker;
import app.picker.PickerElement;
import app.picker.Values;

public class RangeValues extends Values<Integer>
{
    public int maxValue = 99;
    public int minValue = 1;

    @Override
    public int getCount()
    {
        return maxValue - minValue + 1;
    }

    @Override
    public PickerElement createElement(int index, Picker picker)
    {
        int value = minValue + index;

        // An index outside 0 to count - 1 maps outside the range and is rejected.
        if (value < minValue || value > maxValue)
            throw new IndexOutOfBoundsException("size "+ getCount() + ", index " + index);

        return new NumberPickerElement(picker, index, value);
    }

    @Override
    public int indexOfValue(Integer value)
    {
        // Out-of-range values are clamped, so this never returns -1: with the defaults, 150 gives
        // 98 and 0 gives 0.
        if (value < minValue)
            value = minValue;
        else if (value > maxValue)
            value = maxValue;

        return value - minValue;
    }
}
