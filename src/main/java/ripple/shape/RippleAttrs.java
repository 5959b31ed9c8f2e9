/*
 * Builds the ripple shape for a view from style attributes. A shape code picks a rectangle,
 * rounded rectangle or circle. Each attribute present in the style then sets colors and flags on
 * that shape, which becomes the active ripple and is attached to this view. With a defStyle of -1
 * no attributes are read and no ripple is made.
 */
package ripple.shape;

import android.content.res.TypedArray;
import android.view.View;

import app.strings.StyleableRes;

public class RippleAttrs extends RippleView {

    public RippleBase ripple;

    public RippleAttrs(View view, int defStyle, boolean enabled) {
        super(view, null, enabled);
        if (defStyle != -1) {
            applyAttributes(context.obtainStyledAttributes(defStyle, StyleableRes.RippleEffect));
        }
    }

    public void applyAttributes(TypedArray a) {

        // Shape codes are 0 for a rectangle, 1 for a rounded rectangle and 2 for a circle. Any
        // other code sets ripple to null, and an absent attribute keeps the current ripple; with
        // no ripple yet (the default style) it makes a rectangle.
        int rippleShape = a.getInt(StyleableRes.RippleEffect_rippleShape, ripple == null ? 0 : -1);
        if (rippleShape != -1) {

            switch (rippleShape) {
                case 1:
                    ripple = new RippleRectangle(context);
                    ((RippleRectangle)ripple).useRoundCorners = true;
                    break;
                case 2:
                    ripple = new RippleCircle(context);
                    break;
                case 0:
                    ripple = new RippleRectangle(context);
                    break;
                default:
                    ripple = null;
                    // Returning here skips the attribute loop, which needs a ripple to write to.
                    activeRipple = null;
                    return;
            }

        }

        // getIndexCount covers only attributes the style sets, so unset ones keep the shape's own
        // defaults.
        for (int i = 0, len = a.getIndexCount(); i < len; i++) {
            int attr = a.getIndex(i);

            if (attr == StyleableRes.RippleEffect_rippleEffectColor) {
                ripple.ripplePaint.setColor(a.getColor(attr, 0));
                ripple.customRippleColor = true;

            } else if (attr == StyleableRes.RippleEffect_rippleShapeColor) {
                ripple.shapePaint.setColor(a.getColor(attr, 0));

            } else if (attr == StyleableRes.RippleEffect_rippleFlat) {
                ripple.flat = a.getBoolean(attr, false);

            }else if (attr == StyleableRes.RippleEffect_rippleShapeShadow) {
                ripple.showShadow = a.getBoolean(attr, false);

            }else if (attr == StyleableRes.RippleEffect_rippleAnimPositionFromTouch) {
                ripple.animatePositionFromTouch = a.getBoolean(attr, true);

            }
        }

        // Attach runs after every attribute is applied, so the shape sees the final values;
        // RippleRectangle sets the view's layer type at this point.
        activeRipple = ripple;
        ripple.attach(this);
    }
}
