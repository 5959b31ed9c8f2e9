/*
 * Draws a horizontal bar: the whole view in the background color, then a left-aligned rectangle
 * whose width is progress over max times the view width.
 */
package com.drabedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.strings.StyleableRes;

public class SimpleProgressBar extends View {
    public int progress = 0;
    public int max = 100;

    public Paint progressPaint;
    public Paint backgroundPaint;

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both colors come from the SimpleProgressBar styleable attributes, falling back to fixed
        // defaults; the TypedArray is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.SimpleProgressBar);
        progressPaint = new Paint();
        progressPaint.setColor(a.getColor(StyleableRes.SimpleProgressBar_cxProgressColor, 0xFFFFFFFF));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(a.getColor(StyleableRes.SimpleProgressBar_cxProgressBackgroundColor, 0xFFBFBEBE));

        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float heightDp = getHeight();
        float widthDp = getWidth();
        canvas.drawRect(0, 0, widthDp, heightDp, backgroundPaint);
        // Nothing is drawn over the background when progress is zero or negative.
        if (progress > 0) {
            double a = progress;
            double b = max;
            // Computed in doubles so integer division doesn't round to zero: progress 25, max 100,
            // width 400 gives 100 px.
            double c = a / b;
            double d = widthDp;
            double v = c * d;
            canvas.drawRect(0, 0, (int) v, heightDp, progressPaint);
        }
    }

    /**
     * Does not call invalidate, so the new max appears on the next redraw.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        // Redraws only when the value actually changes.
        if(this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }
}
