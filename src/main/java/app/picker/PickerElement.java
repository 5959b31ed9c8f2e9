/*
 * Pairs one picker value, known by its adapter index, with the box Picker.onDraw assigns to it
 * before calling draw. Subclasses provide the value, the text measurements and the painting.
 */
package app.picker;

import android.graphics.Canvas;

/**
 * One value of a picker with the box it is drawn in.
 */
public abstract class PickerElement<T>
{
    public final Picker<T> picker;
    public final int index;

    public float left;
    public float top;
    public float right;
    public float bottom;
    public float width;
    public float height;

    public PickerElement(Picker<T> picker, int index)
    {
        this.picker = picker;
        this.index = index;
    }

    public abstract int getTextSize();

    public abstract int getTextWidth();

    public abstract T getValue();

    public abstract void draw(Canvas canvas);

    /**
     * Width and height are derived from the edges. For example, layout(0, 120, 300, 240) gives
     * width 300 and height 120.
     */
    public void layout(float left, float top, float right, float bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        width = right - left;
        height = bottom - top;
    }
}
