package app.picker;

/**
 * The values a picker offers, by index; a change is passed on to the picker that shows them.
 */
public abstract class Values<T>
{
    public Picker<T> picker;

    public abstract int getCount();

    public abstract PickerElement createElement(int index, Picker picker);

    public abstract int indexOfValue(T value);

    public void notifyDataChanged()
    {
        if (picker != null)
            picker.reload();
    }
}
