/*
 * Draws a rectangular ripple, square or rounded: the filled shape, optionally over a shadow, and
 * the growing ripple circle clipped to the shape. setBounds must run before draw because it
 * computes the shape rectangle, which is inset by the shadow padding when the shadow is shown. The
 * corner radius is 2 dp and the shadow offsets are 3 and 4 dp.
 */
package ripple.shape;

import app.util.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import app.ui.resource.DrawableIds;

public class RippleRectangle extends RippleBase {

    public boolean useRoundCorners;
    public int cornerRadius;
    public RectF bounds;
    public Path clipPath;

    public RippleRectangle(Context context) {
        super(context, DrawableIds.ripple_shadow_rectangle);
        cornerRadius = AppUtils.dpToPx(2, context);
        shadowOffsetX = AppUtils.dpToPx(3, this.context);
        shadowOffsetY = AppUtils.dpToPx(4, this.context);
    }

    @Override
    public void draw(Canvas canvas) {
        // A flat shape shows no shadow and is filled only while a ripple is growing, that is while
        // the radius is above 0.
        if (!flat) {
            if (showShadow) {
                shadowDrawable.draw(canvas);
            }
            if (useRoundCorners) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shapePaint);
            } else {
                canvas.drawRect(bounds, shapePaint);
            }
        } else if (rippleRadius > 0) {
            if (useRoundCorners) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shapePaint);
            } else {
                canvas.drawRect(bounds, shapePaint);
            }
        }
        // A centerX or centerY of -1 means no ripple is active. The clip sits between save and
        // restore, so later drawing is not clipped. The path is rewound and reused on every frame.
        if (centerX != -1 && centerY != -1) {
            canvas.save();
            if (useRoundCorners) {
                if (clipPath == null) {
                    clipPath = new Path();
                } else {
                    clipPath.rewind();
                }
                clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(clipPath, Region.Op.INTERSECT);
            } else {
                canvas.clipRect(bounds);
            }
            canvas.drawCircle(centerX, centerY, rippleRadius, ripplePaint);
            canvas.restore();
        }
    }

    @Override
    public void attach(RippleView v) {
        super.attach(v);
        if (v.view != null) {
            // A software layer makes the clipPath and clipRect calls in draw run on a software
            // canvas.
            v.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void setBounds(Rect r) {
        rect = r;
        shadowDrawable.setBounds(r);

        // showShadow is read only here, so changing it takes effect at the next setBounds.
        if (showShadow) {
            bounds = new RectF(shadowPadding.left, shadowPadding.top, r.width() - shadowPadding.right,
                    r.height() - shadowPadding.bottom);
        } else {
            bounds = new RectF(0, 0, r.width(), r.height());
        }
    }
}
