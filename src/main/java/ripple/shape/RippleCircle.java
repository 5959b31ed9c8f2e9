/*
 * On each setBounds, computes a circle inscribed in the bounds, or inside the shadow padding when
 * showShadow is set, and a clip path matching that circle. draw paints the shadow and circle, then
 * the ripple clipped to the circle while a ripple centre is set. The circle is placed relative to
 * the top-left of the bounds, since the inner rectangle starts at (0, 0).
 */
package ripple.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import app.ui.resource.DrawableIds;

/**
 * Draws a circle inscribed in the bounds, with an optional shadow, and the ripple clipped to it.
 */
public class RippleCircle extends RippleBase {
    public float shapeCenterX;
    public float shapeCenterY;
    public float shapeRadius;
    public Path clipPath = new Path();

    public RippleCircle(Context context) {
        super(context, DrawableIds.ripple_circle_shadow);
    }

    @Override
    public void draw(Canvas canvas) {
        // A flat shape is drawn only while the ripple has a positive radius, and it never gets a
        // shadow.
        if (!flat || rippleRadius > 0) {
            if (!flat && showShadow)
                shadowDrawable.draw(canvas);
            canvas.drawCircle(shapeCenterX, shapeCenterY, shapeRadius, shapePaint);
        }
        // A centre of -1 on either axis means no ripple is drawn.
        if (centerX != -1 && centerY != -1) {
            canvas.save();
            canvas.clipPath(clipPath);
            canvas.drawCircle(centerX, centerY, rippleRadius, ripplePaint);
            canvas.restore();
        }
    }

    @Override
    public void setBounds(Rect r) {
        rect = r;
        shadowDrawable.setBounds(r);
        // showShadow is read only here, so changing it takes effect on the next setBounds.
        Rect inner = showShadow
                ? new Rect(shadowPadding.left, shadowPadding.top, r.width() - shadowPadding.right, r.height() - shadowPadding.bottom)
                : new Rect(0, 0, r.width(), r.height());
        shapeCenterX = inner.exactCenterX();
        shapeCenterY = inner.exactCenterY();
        // E.g. a 100 x 80 bounds without a shadow gives centre (50, 40) and radius 40.
        shapeRadius = Math.min(inner.width(), inner.height()) * 0.5f;
        // rewind drops the previous circle so the path holds only the current one.
        clipPath.rewind();
        clipPath.addCircle(shapeCenterX, shapeCenterY, shapeRadius, Path.Direction.CW);
    }
}
