/*
 * Holds the pixel sizes and paints shared by the week view. update picks how many days fit on
 * screen.
 */
package lib.ui.calendar.week;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * Sizes and shared paints of the week view. update() picks how many days fit on the screen.
 */
public class Style
{
    public static final int MAX_VISIBLE_DAYS = 7;

    public final Context context;
    public int   visibleDays = MAX_VISIBLE_DAYS;
    public float hourHeight;
    public float daySpacing;
    public float minDayWidth;

    public final Paint flashPaint  = new Paint();
    public final Paint cornerPaint = new Paint();
    public final Paint dragPaint   = new Paint();

    public Style(Context context, AttributeSet attrs)
    {
        this.context = context;
        // Sizes are given in dp and scaled by density. For example, density 2 makes hourHeight 96
        // pixels.
        float density = context.getResources().getDisplayMetrics().density;
        hourHeight  = 48.0F * density;
        daySpacing  = 1.0F * density;
        minDayWidth = 40.0F * density;

        flashPaint.setColor(0xFFFF5252);
        cornerPaint.setColor(0xFFFFFFFF);
        dragPaint.setAlpha(180);
    }

    public void update()
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a screen 1080 pixels wide at density 3 has minDayWidth 120, which gives fit
        // 9, and that is clamped to 7.
        int fit = (int) (metrics.widthPixels / minDayWidth);
        // At least one day is shown even when the screen is narrower than minDayWidth. visibleDays
        // stays at 7 until update runs.
        visibleDays = Math.max(1, Math.min(MAX_VISIBLE_DAYS, fit));
    }
}
