package app.picker;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * The paint a picker draws its values with.
 */
public class PickerStyle
{
    public Paint textPaint;

    public PickerStyle(Context context)
    {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
    }
}
