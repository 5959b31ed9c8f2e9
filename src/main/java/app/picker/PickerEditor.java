package app.picker;

import android.view.View;

import app.picker.keyboard.KeyboardPicker;

/**
 * Typed input for a picker: the digits typed so far, parsed to a value that the picker then
 * selects.
 */
public abstract class PickerEditor<T>
{
    public View view;
    public KeyboardPicker keyboardPicker;
    public StringBuilder text = new StringBuilder();
    public int cursor;
    public boolean focused;

    public abstract T parseValue(String value);

    public abstract int getMaxDigitCount();

    public abstract Picker<T> getPicker();

    /**
     * A focused editor starts from the digits of the picker's value, which typing then overwrites.
     */
    public void setFocused(boolean focused)
    {
        this.focused = focused;
        if (focused)
            text = new StringBuilder(String.valueOf(getPicker().getValue()));
        view.invalidate();
    }

    /**
     * Takes another digit while focused and not full.
     */
    public boolean isEditable()
    {
        return focused && cursor < getMaxDigitCount();
    }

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
