/*
 * Draws a circular countdown as a custom Android view. The constructor loads a background ring, a
 * progress ring, a dot bitmap and text styles from styled attributes. draw() paints the background
 * first. It then paints the progress ring clipped to a wedge that sweeps clockwise from twelve
 * o'clock in proportion to position/maxPosition, and rotates the dot by the same angle. Two
 * centred lines of text go on top. Detaching from the window releases the drawables and bitmap,
 * and attaching reloads them from the saved resource ids.
 */
package com.drabedex.task.countdown.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.drabedex.task.countdown.R;
import com.drabedex.utils.system.android.font.Fonts;
import com.drabedex.utils.time.TimeFormatter;

public class TaskCountDown extends View {
    private Drawable backgroundDrawable, progressDrawable;
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap dotBitmap;
    /**
     * Saved so onAttachedToWindow can rebuild the drawables and bitmap after onDetachedFromWindow
     * has nulled them.
     */
    private int backgroundResId, progressResId, dotResId;
    private boolean initialized;
    public boolean useCustomText = false;
    /**
     * Scales the angle used by both the clip arc and the dot rotation; at 1, position ==
     * maxPosition spans one full turn.
     */
    private int sweepMultiplier = 1;
    public String smallText = "", bigText = "";
    private Paint bigTextPaint, smallTextPaint;

    public TaskCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TaskCountDown);

        // Defaults to opaque black; the dot paint and both text paints share this colour.
        int textColor = a.getColor(R.styleable.TaskCountDown_textColor, 0xff000000);
        dotPaint.setColor(textColor);

        backgroundDrawable = a.getDrawable(R.styleable.TaskCountDown_circleBackground);
        progressDrawable = a.getDrawable(R.styleable.TaskCountDown_circleProgress);
        dotBitmap = BitmapFactory.decodeResource(context.getResources(), a.getResourceId(R.styleable.TaskCountDown_circleDot, 0));
        backgroundResId = a.getResourceId(R.styleable.TaskCountDown_circleBackground, 0);
        progressResId = a.getResourceId(R.styleable.TaskCountDown_circleProgress, 0);
        dotResId = a.getResourceId(R.styleable.TaskCountDown_circleDot, 0);

        // Bounds start at the origin at intrinsic size, so the rings sit in the top-left area that
        // onMeasure reports as the view's size.
        backgroundDrawable.setBounds(0, 0, backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight());
        progressDrawable.setBounds(0, 0, progressDrawable.getIntrinsicWidth(), progressDrawable.getIntrinsicHeight());

        bigTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bigTextPaint.setTextSize(a.getDimension(R.styleable.TaskCountDown_bigTextHeight, 44));
        bigTextPaint.setColor(textColor);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);
        try {
            bigTextPaint.setTypeface(Fonts.getTypeface(context));
        } catch (Exception ignored) {
        }


        // Copying bigTextPaint carries over its colour, centre alignment, anti-aliasing and
        // typeface; only the size differs.
        smallTextPaint = new Paint(bigTextPaint);
        smallTextPaint.setTextSize(a.getDimension(R.styleable.TaskCountDown_smallTextHeight, 26));
        // Recycled only after the last attribute read, because the TypedArray must not be used
        // afterwards.
        a.recycle();
        try {
            smallTextPaint.setTypeface(Fonts.getTypeface(context));
        } catch (Exception ignored) {
        }

        initialized = true;

        // Software rendering is needed because draw() clips to an arbitrary path, which
        // hardware-accelerated canvases did not support on older API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (initialized) {

            backgroundDrawable.draw(canvas);

            // The save/restore pair keeps the wedge clip from affecting the dot and the text drawn
            // afterwards.
            canvas.save();

            // Clip the progress ring to the arc covered so far
            if (position != maxPosition) {
                Path clipPath = new Path();
                clipPath.moveTo((float) progressDrawable.getMinimumWidth() / 2, (float) progressDrawable.getMinimumHeight() / 2);
                clipPath.lineTo((float) progressDrawable.getMinimumWidth() / 2, 0);

                clipPath.arcTo(new RectF(0, 0, progressDrawable.getMinimumWidth(), progressDrawable.getMinimumHeight()), -90,
                        (float) position / (float) maxPosition * 360 * sweepMultiplier);

                canvas.clipPath(clipPath);
            }

            progressDrawable.draw(canvas);

            canvas.restore();

            // The rotation pivots on the bitmap's centre by the same angle as the arc. When the
            // bitmap is the same size as the ring, the dot therefore follows the progress edge.
            Matrix dotMatrix = new Matrix();
            dotMatrix.postRotate(
                    (float) position / (float) maxPosition * 360 * sweepMultiplier,
                    (float) dotBitmap.getWidth() / 2, (float) dotBitmap.getHeight() / 2
            );

            canvas.drawBitmap(dotBitmap, dotMatrix, dotPaint);
        }

        // Text is skipped in the layout editor. The big text's baseline sits at mid-height plus
        // its font descent, and the small line sits one small-text size below it.
        if (!isInEditMode()) {
            float y = getHeight() * 0.5F + bigTextPaint.getFontMetrics().descent;
            canvas.drawText(bigText, getWidth() * 0.5F, y, bigTextPaint);
            canvas.drawText(smallText, getWidth() * 0.5F, y + smallTextPaint.getTextSize(), smallTextPaint);
        }
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return backgroundDrawable.getIntrinsicHeight();
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return backgroundDrawable.getIntrinsicWidth();
    }

    /**
     * Formats both values with TimeFormatter and joins them with a slash, position first.
     */
    public String getTime() {
        return TimeFormatter.format(position) + "/" + TimeFormatter.format(maxPosition);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null bitmap marks that a detach released the resources, so they are reloaded here
        // before the next draw.
        if (dotBitmap == null) {
            backgroundDrawable = getContext().getResources().getDrawable(backgroundResId);
            progressDrawable = getContext().getResources().getDrawable(progressResId);
            dotBitmap = BitmapFactory.decodeResource(getContext().getResources(), dotResId);
            backgroundDrawable.setBounds(0, 0, backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight());
            progressDrawable.setBounds(0, 0, progressDrawable.getIntrinsicWidth(), progressDrawable.getIntrinsicHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the bitmap's pixels, and clearing callbacks stops the drawables from
        // referring back to this view. draw() must not run again until the view is reattached.
        if (dotBitmap != null) {
            dotBitmap.recycle();
        }

        dotBitmap = null;

        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(null);
        }

        backgroundDrawable = null;

        if (progressDrawable != null) {
            progressDrawable.setCallback(null);
        }

        progressDrawable = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the background drawable's intrinsic
        // size.
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }


    /**
     * Only stores the text. A redraw has to be requested separately, for example with
     * invalidate().
     */
    public void setBigText(String text) {
        bigText = text;
    }

    /**
     * Public and written directly by callers. draw() divides position by maxPosition as floats to
     * get the sweep fraction.
     */
    public int position, maxPosition;

    public void setSmallText(String text) {
        smallText = text;
    }

    public void setUseCustomText(boolean useCustomText) {
        this.useCustomText = useCustomText;
    }
}
