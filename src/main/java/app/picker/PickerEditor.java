package app.picker;

import android.view.View;

/**
 * Typed input for a picker: the digits typed so far, parsed to a value that the picker then
 * selects.
 */
public abstract class PickerEditor<T>
{
    public View view;
    public StringBuilder text = new StringBuilder();
    public int cursor;

    public abstract T parseValue(String value);

    public abstract int getMaxDigitCount();

    public abstract Picker<T> getPicker();

    public T getValue()
    {
        return parseValue(text.toString());
    }

    /**
     * Selects the typed value; a value the picker does not offer leaves the selection as it is.
     */
    public void syncSelection()
    {
        Picker<T> picker = getPicker();
        int index = picker.getAdapter().indexOfValue(getValue());

        if (index != -1)
        {
            picker.setSelectedIndex(index);
            picker.invalidate();
        }
    }
}
