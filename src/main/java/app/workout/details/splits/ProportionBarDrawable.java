/*
 * Drawable that paints a left-aligned bar filling a given fraction of its width, used as the
 * background of split rows.
 */
package app.workout.details.splits;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ProportionBarDrawable extends Drawable
{
    public float fraction;

    public Paint backgroundPaint;
    public Paint barPaint;

    public Rect bounds;

    public ProportionBarDrawable(float fraction)
    {
        this.fraction = fraction;

        this.barPaint = new Paint();
        barPaint.setColor(0xff02a8f3);

        this.backgroundPaint = new Paint();
        backgroundPaint.setColor(0xff505050);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The width scales by the fraction: 200 px wide at 0.75 draws from 0 to 150. Bounds must
        // already have been set through onBoundsChange.
        float right = (float)bounds.width() * this.fraction;
        canvas.drawRect(0.0f, 0.0f, right, (float)this.bounds.height(), this.barPaint);
    }

    @Override
    public int getOpacity()
    {
        // Reports unknown opacity to the framework.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
    }

    @Override
    public void onBoundsChange(Rect newBounds)
    {
        // Keeps the new bounds for draw to read.
        bounds = newBounds;
    }
}
