/*
 * Moves a sprite in a straight line from its start point to endPosition in durationFrames equal
 * steps, one per isActive call after the first, and writes each point into the sprite's position.
 */
package app.welcome.animation.sprite.effect;

import app.util.AppUtils;

import android.content.Context;
import android.graphics.PointF;

import app.welcome.animation.sprite.Animator2;
import app.welcome.animation.sprite.Sprite;

public class MoveAnimator extends Animator2 {
    //region Fields

    public PointF startPosition;
    public PointF endPosition;

    public int durationFrames;

    public Sprite sprite;

    public int startFrame = -1;
    public Context context;
    public PointF currentPosition = new PointF();

    //endregion

    //region Constructor

    public MoveAnimator(Context context) {
        this.context = context;
    }

    //endregion

    //region Public methods

    public MoveAnimator setEndPosition(int x, int y){
        // Converted from dp like Sprite.setPosition, so both points use the same units.
        endPosition = new PointF(AppUtils.dpToPx((float) x, context), AppUtils.dpToPx((float) y, context));
        return this;
    }

    @Override
    public boolean isActive(int currentFrame) {
        if(startFrame == -1){
            startFrame = currentFrame;
            // Without a preset startPosition, the start is copied from wherever the sprite stands
            // at the first call, so sprite and endPosition must be set before that call.
            if(startPosition == null){
                startPosition = new PointF(sprite.position.x,sprite.position.y);
            }
        }
        if(currentFrame == startFrame){
            currentPosition = new PointF(startPosition.x,startPosition.y);
        } else {
            float deltaX = (float)(endPosition.x - startPosition.x)/durationFrames;
            float deltaY = (float)(endPosition.y - startPosition.y)/durationFrames;
            currentPosition.x += deltaX;
            currentPosition.y += deltaY;
        }
        // set copies the values into the sprite's own PointF, so the sprite never shares the
        // currentPosition object.
        sprite.position.set(currentPosition);

        // Stays true through startFrame + durationFrames inclusive; started at frame 35 with 8
        // frames, it reports active up to frame 43.
        return currentFrame <= (startFrame + durationFrames);
    }

    //endregion
}
