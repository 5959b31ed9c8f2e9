/*
 * Moves the drawable's active ripple centre to the touch point, then runs a 400 ms ValueAnimator
 * from 0 to 1. Each update sets the radius and alpha and invalidates the drawable. When the
 * animation ends or is cancelled, reset restores no centre, zero radius and the alpha saved at
 * construction. Updates change the ripple captured here, while reset reads activeRipple again.
 */
package ripple.shape;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;

/**
 * Grows the ripple from its centre until it covers the farthest corner, then fades it out.
 */
public class RippleAnimation {
    public final RippleView drawable;
    public final ValueAnimator animator;
    public final int rippleAlpha;

    public RippleAnimation(RippleView drawable, float x, float y) {
        this.drawable = drawable;
        final RippleBase ripple = drawable.activeRipple;
        Rect b = drawable.getBounds();
        // The farthest-corner distance on each axis; e.g. bounds 0..200 by 0..100 and a touch at
        // (50, 30) give dx 150, dy 70 and a radius of about 165.5.
        float dx = Math.max(x - b.left, b.right - x);
        float dy = Math.max(y - b.top, b.bottom - y);
        final float maxRadius = (float) Math.hypot(dx, dy);
        // Saved so the fade can scale it and reset can restore it.
        rippleAlpha = ripple.ripplePaint.getAlpha();
        ripple.centerX = x;
        ripple.centerY = y;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Full size at two thirds of the time, then fading out.
                ripple.rippleRadius = maxRadius * Math.min(1f, fraction * 1.5f);
                // Full alpha up to two thirds, then a linear fall to zero; e.g. alpha 51 at
                // fraction 0.8 gives 51 x 0.2 x 3 = 30.6, cast to 30.
                ripple.ripplePaint.setAlpha(fraction < 2f / 3f ? rippleAlpha : (int) (rippleAlpha * (1f - fraction) * 3f));
                drawable.invalidateSelf();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reset();
            }
        });
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
        // reset is also called directly, so the ripple is cleared even when the animator was not
        // running.
        reset();
    }

    public void reset() {
        // Read again here, and skipped if null, since the drawable may have a different or no
        // active ripple by now.
        RippleBase ripple = drawable.activeRipple;
        if (ripple != null) {
            ripple.centerX = -1;
            ripple.centerY = -1;
            ripple.rippleRadius = 0;
            ripple.ripplePaint.setAlpha(rippleAlpha);
        }
        drawable.invalidateSelf();
    }
}
