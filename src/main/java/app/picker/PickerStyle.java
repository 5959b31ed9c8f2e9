package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * The paint a picker draws its values with, and the colour, key dividers and typeface the picker
 * keyboard takes over.
 */
public class PickerStyle
{
    public Paint textPaint;
    public Paint textColor;
    public int dividerRes = android.R.drawable.divider_horizontal_bright;
    public Typeface typeface = Typeface.DEFAULT;

    public PickerStyle(Context context)
    {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.BLACK);
        textColor = textPaint;
    }
}
