package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stands in for android.support.wearable.view.CircledImageView of the wearable support library
 * (not served): an image drawn on a filled circle, which can be hidden (as in ambient mode).
 */
public class CircledImageView extends ImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean circleHidden;

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xFF455A64);
    }

    public void setCircleHidden(boolean circleHidden) {
        if (this.circleHidden != circleHidden) {
            this.circleHidden = circleHidden;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circleHidden) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        }
        super.onDraw(canvas);
    }
}
