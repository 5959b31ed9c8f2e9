package ripple.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * The background drawable of a ripple view: draws the active ripple shape, grows a ripple from
 * each touch and clicks the view when the touch ends inside it.
 */
public class RippleView extends Drawable {
    public View view;
    public Context context;
    public boolean enabled;
    public boolean attached;
    public RippleBase activeRipple;
    public RippleAnimation animation;

    public RippleView(View view, RippleBase ripple, boolean enabled) {
        this.view = view;
        this.context = view.getContext();
        this.activeRipple = ripple;
        this.enabled = enabled;
    }

    @Override
    public void draw(Canvas canvas) {
        if (activeRipple != null)
            activeRipple.draw(canvas);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (activeRipple != null)
            activeRipple.setBounds(bounds);
    }

    /**
     * A press starts a ripple, at the touch point or in the middle; a release inside the view
     * clicks it, and a cancel or a release outside drops the ripple.
     */
    public void onTouch(View v, MotionEvent event) {
        if (activeRipple == null || !v.isEnabled())
            return;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animation != null)
                    animation.cancel();
                Rect bounds = getBounds();
                float x = activeRipple.animatePositionFromTouch ? event.getX() : bounds.exactCenterX();
                float y = activeRipple.animatePositionFromTouch ? event.getY() : bounds.exactCenterY();
                animation = new RippleAnimation(this, x, y);
                animation.start();
                break;
            case MotionEvent.ACTION_UP:
                if (event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight())
                    v.performClick();
                else if (animation != null)
                    animation.cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (animation != null)
                    animation.cancel();
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (activeRipple != null) {
            activeRipple.shapePaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (activeRipple != null) {
            activeRipple.shapePaint.setColorFilter(colorFilter);
            invalidateSelf();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
