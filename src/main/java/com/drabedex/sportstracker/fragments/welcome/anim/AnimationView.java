/*
 * Runs a frame-based welcome animation on a Handler and draws it as bitmaps over a solid blue
 * background. Keyframes registered with addFrame are keyed by frame number, and each tick adds
 * that frame's sprites and animators to the live sets, prunes inactive effects, then requests a
 * redraw. start resets the frame counter and live sets before scheduling the first tick, and stop
 * cancels pending ticks. The listener must be a WelcomeAnimationListener, because the handler
 * casts it when the animation starts and when it ends.
 */
package com.drabedex.sportstracker.fragments.welcome.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import app.welcome.animation.WelcomeAnimationListener;
import app.welcome.animation.WelcomeFragment;
import app.welcome.animation.sprite.Animator2;
import app.welcome.animation.sprite.AnimatorSet2;
import app.welcome.animation.sprite.BitmapSprite;
import app.welcome.animation.sprite.Keyframe2;
import app.welcome.animation.sprite.Sprite;
import app.welcome.animation.sprite.SpriteGroup;

import java.util.ArrayList;

public class AnimationView extends View {

    // Advances the animation by one frame every 30 ms until the last frame is reached
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Frame 0 is only reached after start, so the start callback fires once per run.
            if (listener != null && currentFrame == 0) {
                ((WelcomeAnimationListener) listener).onAnimationStart();
            }

            // SparseArray.get returns null for frames without a keyframe, so most ticks only
            // advance effects.
            Keyframe2 keyframe = frames.get(currentFrame);
            if (keyframe != null) {
                int frameTime = currentFrame;
                for (Sprite drawable : keyframe.drawables) {
                    getAnimatedObjects().sprites.add(drawable);
                }

                for (Animator2 animator : keyframe.animatorList) {
                    getEffects().animators.add(animator);
                }
            }

            // Prunes effects against the frame just processed, before the counter moves on.
            effects.removeInactive(currentFrame);
            AnimationView.this.postInvalidate();

            // The check runs before the increment, so frames 0 through framesLength are all
            // processed: with the default 1000 that is 1001 ticks, about 30 seconds at 30 ms each.
            if (currentFrame < framesLength) {
                currentFrame++;
                handler.sendEmptyMessageDelayed(0, 30);
            } else {
                if (listener != null) {
                    WelcomeAnimationListener welcomeListener = (WelcomeAnimationListener) listener;
                    if (welcomeListener.fragment.canContinue()) {
                        WelcomeFragment.recordShownTime(welcomeListener.fragment);
                    }
                }
            }
        }

    };

    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read and advanced only by the handler; start resets it to 0.
     */
    public int currentFrame   = 0;
    public int framesLength   = 1000;
    public SparseArray<Keyframe2> frames  = new SparseArray<Keyframe2>();

    public Keyframe2 addFrame(int time) {
        Keyframe2 frame = new Keyframe2(time);
        // A second call with the same time replaces the earlier keyframe and its contents.
        frames.put(time, frame);
        return frame;
    }

    public void stop() {
        // Clears every pending tick; currentFrame is left where it stopped.
        handler.removeCallbacksAndMessages(null);
    }

    public SpriteGroup animatedObjects = new SpriteGroup();
    public AnimatorSet2 effects = new AnimatorSet2();

    public SpriteGroup getAnimatedObjects() {
        return animatedObjects;
    }

    public AnimatorSet2 getEffects() {
        return effects;
    }

    public AnimationListener listener;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFF2196F3);

        // Every sprite is treated as a BitmapSprite, so adding any other Sprite type fails here
        // with a ClassCastException.
        for (BitmapSprite drawable : (ArrayList<BitmapSprite>) (ArrayList) animatedObjects.sprites) {
            canvas.drawBitmap(drawable.bitmap, drawable.position.x, drawable.position.y, drawable.paint);
        }
    }

    public interface AnimationListener {
        void onAnimationFinished();
    }

    public void setAnimListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setFramesLength(int framesLength) {
        this.framesLength = framesLength;
    }

    public void start() {
        currentFrame = 0;
        // Fresh live sets drop sprites and effects from a previous run, while keyframes in frames
        // are kept for replay.
        animatedObjects = new SpriteGroup();
        effects = new AnimatorSet2();
        // Removes any pending tick first so that two tick chains never run at the same time.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 30);
    }
}
