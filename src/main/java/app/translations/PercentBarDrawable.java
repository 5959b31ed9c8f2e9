/*
 * Drawable that fills the left part of its bounds with a translucent colour, in proportion to
 * fraction; the translation list uses it as the background of each progress bar.
 */
package app.translations;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PercentBarDrawable extends Drawable
{
    public float fraction;
    public Paint fillPaint;
    public Paint backgroundPaint;
    public Rect  bounds;

    public PercentBarDrawable(float fraction)
    {
        this.fraction = fraction;
        fillPaint = new Paint();
        fillPaint.setColor(0xFF005CA8);
        // Calling setAlpha after setColor replaces the colour's full alpha with 80 out of 255.
        fillPaint.setAlpha(80);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xFF505050);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The filled width scales by fraction: 0.455 on bounds 200 px wide fills 91 px. bounds is
        // set only by onBoundsChange, so draw needs that call to have happened first.
        canvas.drawRect(0, 0, bounds.width() * fraction, bounds.height(), fillPaint);
    }

    // below methods are not used. must override
    @Override
    public void setAlpha(int alpha)
    {
    }
    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
    }
    @Override
    public int getOpacity()
    {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        this.bounds = bounds;
    }
}
