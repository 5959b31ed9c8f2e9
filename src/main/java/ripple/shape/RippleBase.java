package ripple.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A ripple shape: its fill, its shadow and the ripple circle (centre and radius) drawn over it.
 * A centre of -1 means no ripple is showing.
 */
public abstract class RippleBase {
    public Context context;
    public RippleView host;
    public Drawable shadowDrawable;
    public Rect shadowPadding = new Rect();
    public int shadowOffsetX;
    public int shadowOffsetY;
    public Rect rect;
    public Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean customRippleColor;
    public boolean flat;
    public boolean showShadow;
    public boolean animatePositionFromTouch = true;
    public float centerX = -1;
    public float centerY = -1;
    public float rippleRadius;

    public RippleBase(Context context, int shadowResId) {
        this.context = context;
        shadowDrawable = context.getResources().getDrawable(shadowResId);
        shadowDrawable.getPadding(shadowPadding);
        shapePaint.setColor(0);
        // Without a colour of its own the ripple darkens what is under it.
        ripplePaint.setColor(0x33000000);
    }

    public abstract void draw(Canvas canvas);

    public abstract void setBounds(Rect r);

    /**
     * Becomes the shape of the drawable, taking its bounds when it already has them.
     */
    public void attach(RippleView v) {
        host = v;
        if (!v.getBounds().isEmpty())
            setBounds(v.getBounds());
    }
}
