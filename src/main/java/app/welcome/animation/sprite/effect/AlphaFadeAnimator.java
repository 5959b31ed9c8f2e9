/*
 * Fades a sprite's paint alpha from fromAlpha to toAlpha in equal steps, one per isActive call
 * after the first, and returns false once the target is reached.
 */
package app.welcome.animation.sprite.effect;

import app.welcome.animation.sprite.Animator2;
import app.welcome.animation.sprite.Sprite;

public class AlphaFadeAnimator extends Animator2 {
    //region Fields

    public Sprite sprite;
    public int fromAlpha;
    public int toAlpha;

    public int durationFrames;

    public float alpha;
    public int startFrame = -1;

    //endregion

    //region Public methods

    @Override
    public boolean isActive(int currentFrame) {
        if(this.startFrame == -1){
            this.startFrame = currentFrame;
        }
        if(currentFrame == startFrame){
            alpha = fromAlpha;
        } else {
            // The step is (toAlpha - fromAlpha) / durationFrames, so 0 to 255 over 10 gives 25.5;
            // the clamp below stops any overshoot when the steps do not land exactly on the
            // target.
            alpha += ((float)(toAlpha - fromAlpha)) / durationFrames;
            if(fromAlpha <= toAlpha ? alpha > toAlpha : alpha < toAlpha){
                alpha = toAlpha;
            }
        }
        sprite.paint.setAlpha((int) alpha);

        return alpha != toAlpha;
    }

    //endregion
}
