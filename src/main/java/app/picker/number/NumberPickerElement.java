/*
 * One integer cell of a picker: it keeps the value, its text and the picker style's paint, and
 * after layout draws the text centred vertically in its bounds.
 */
package app.picker.number;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.picker.Picker;
import app.picker.PickerElement;

public class NumberPickerElement extends PickerElement<Integer>
{
    public final int ascent;
    public final int descent;

    public String text;
    public Paint paint;
    public int value;

    public float offsetX;
    public float offsetY;

    @Override
    public int getTextSize()
    {
        return (int)paint.getTextSize();
    }

    @Override
    public int getTextWidth()
    {
        return (int)paint.measureText(text);
    }

    @Override
    public String toString()
    {
        return "NumberPickerElement{" +
                "mIndex=" + index +
                ", mValue=" + text +
                ", mLeft=" + left +
                ", mTop=" + top +
                ", mRight=" + right +
                ", mBottom=" + bottom +
                '}';
    }

    public NumberPickerElement(Picker<Integer> picker, int index, int value)
    {
        super(picker, index);

        paint = picker.getStyle().textPaint;
        this.value = value;
        text = Integer.toString(this.value);

        // Paint metrics are read once here, so later changes to the paint's text size are not
        // reflected.
        ascent = (int)paint.ascent();
        descent = (int)paint.descent();
    }

    @Override
    public void layout(float left, float top, float right, float bottom)
    {
        super.layout(left, top, right, bottom);

        // Paint ascent is negative, so this baseline offset centres the text vertically: height
        // 100, ascent -28 and descent 7 give 60.5.
        offsetX = (height - ascent - descent) * 0.5f;
        // Half the width, added to left when drawing.
        offsetY = width * 0.5f;
    }

    @Override
    public Integer getValue()
    {
        return value;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // offsetY supplies the x coordinate and offsetX the y baseline.
        canvas.drawText(text, left + offsetY, top + offsetX, paint);
    }
}
