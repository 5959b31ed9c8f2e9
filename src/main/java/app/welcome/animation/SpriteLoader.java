/*
 * Builds the welcome animation on the worker thread that WelcomeFragment starts, then starts it.
 * It adds keyframes to the fragment's AnimationView: five bitmap sprites in a row, one per
 * keyframe from 5 to 25, each fading in; at keyframe 35 all five slide up together; at 40 and 45
 * two more sprites fade in below them. Sprites that are moved later are read back from the
 * keyframes that added them, so those keyframes must be built first. Any failure skips the
 * animation and ends the screen through WelcomeFragment.recordShownTime on the view's thread.
 */
package app.welcome.animation;

import android.content.Context;

import app.strings.DimenRes;
import app.welcome.animation.sprite.BitmapSprite;
import app.welcome.animation.sprite.Keyframe2;
import app.welcome.animation.sprite.Sprite;
import app.welcome.animation.sprite.effect.AlphaFadeAnimator;
import app.welcome.animation.sprite.effect.MoveAnimator;

import com.drabedex.sportstracker.data.StLog;

public class SpriteLoader implements Runnable {
    //region Fields

    public final WelcomeFragment fragment;

    //endregion

    //region Constructor

    public SpriteLoader(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    //endregion

    //region Public

    @Override
    public void run() {
        // The thread may start after the fragment has stopped being active; then nothing is built
        // and the screen is not ended from here either.
        if(!fragment.isActive()){
            return;
        }
        try {
            Context context = fragment.getContext();
            // Each block decodes its bitmap here, on this thread, and adds the sprite and its
            // animator to the keyframe that addFrame returns for the given frame number.
            Keyframe2 button_5 = fragment.animationView.addFrame(5);
            {
                Sprite bitmapSprite1 = new BitmapSprite(context, DimenRes.bt_usiy_rggg_1);
                // Positions are in dp and setPosition converts them to px; the five row sprites
                // sit 50 dp apart at x 0, 50, 100, 150 and 200, all at y 50.
                bitmapSprite1.setPosition(0, 50);
                button_5.drawables.add(bitmapSprite1);

                AlphaFadeAnimator alphaFadeAnimator = new AlphaFadeAnimator();
                alphaFadeAnimator.sprite = bitmapSprite1;
                alphaFadeAnimator.fromAlpha = 0;
                alphaFadeAnimator.toAlpha = 255;
                // Alpha rises from 0 to 255 by 255 / 10 = 25.5 per step, so the sprite is fully
                // opaque ten steps after its first step.
                alphaFadeAnimator.durationFrames = 10;
                button_5.animatorList.add(alphaFadeAnimator);
            }

            Keyframe2 button_10 = fragment.animationView.addFrame(10);
            {
                Sprite bitmapSprite = new BitmapSprite(context, DimenRes.bt_usiy_rggg_2);
                bitmapSprite.setPosition(50, 50);
                button_10.drawables.add(bitmapSprite);

                {
                    AlphaFadeAnimator alphaFadeAnimator = new AlphaFadeAnimator();
                    alphaFadeAnimator.sprite = bitmapSprite;
                    alphaFadeAnimator.fromAlpha = 0;
                    alphaFadeAnimator.toAlpha = 255;
                    alphaFadeAnimator.durationFrames = 10;
                    button_10.animatorList.add(alphaFadeAnimator);
                }
            }

            Keyframe2 button_15 = fragment.animationView.addFrame(15);
            {
                Sprite bitmapSprite = new BitmapSprite(context, DimenRes.bt_usiy_rggg_3);
                bitmapSprite.setPosition(100, 50);
                button_15.drawables.add(bitmapSprite);

                {
                    AlphaFadeAnimator alphaFadeAnimator = new AlphaFadeAnimator();
                    alphaFadeAnimator.sprite = bitmapSprite;
                    alphaFadeAnimator.fromAlpha = 0;
                    alphaFadeAnimator.toAlpha = 255;
                    alphaFadeAnimator.durationFrames = 10;
                    button_15.animatorList.add(alphaFadeAnimator);
                }
            }

            Keyframe2 button_20 = fragment.animationView.addFrame(20);
            {
                Sprite bitmapSprite = new BitmapSprite(context, DimenRes.bt_usiy_rggg_4);
                bitmapSprite.setPosition(150, 50);
                button_20.drawables.add(bitmapSprite);

                {
                    AlphaFadeAnimator alphaFadeAnimator = new AlphaFadeAnimator();
                    alphaFadeAnimator.sprite = bitmapSprite;
                    alphaFadeAnimator.fromAlpha = 0;
                    alphaFadeAnimator.toAlpha = 255;
                    alphaFadeAnimator.durationFrames = 10;
                    button_20.animatorList.add(alphaFadeAnimator);
                }
            }

            Keyframe2 button_25 = fragment.animationView.addFrame(25);
            {
                Sprite bitmapSprite = new BitmapSprite(context, DimenRes.bt_usiy_rggg_5);
                bitmapSprite.setPosition(200, 50);
                button_25.drawables.add(bitmapSprite);

                {
                    AlphaFadeAnimator alphaFadeAnimator = new AlphaFadeAnimator();
                    alphaFadeAnimator.sprite = bitmapSprite;
                    alphaFadeAnimator.fromAlpha = 0;
                    alphaFadeAnimator.toAlpha = 255;
                    alphaFadeAnimator.durationFrames = 10;
                    button_25.animatorList.add(alphaFadeAnimator);
                }
            }

            // This keyframe adds no sprites, only five movers for the sprites already placed.
            Keyframe2 button_35 = fragment.animationView.addFrame(35);
            {
                MoveAnimator moveAnimator1 = new MoveAnimator(context);
                // get(0) is the one sprite that keyframe button_5 added, so this relies on each
                // earlier keyframe holding exactly one drawable.
                moveAnimator1.sprite = button_5.drawables.get(0);
                // Only y changes: the mover takes its start from the sprite's current position, so
                // y goes from 50 dp to 10 dp at (10 - 50) / 8 = -5 dp per step, with x staying at
                // 0.
                moveAnimator1.setEndPosition(0, 10);
                moveAnimator1.durationFrames = 8;
                button_35.animatorList.add(moveAnimator1);

                MoveAnimator moveAnimator2 = new MoveAnimator(context);
                moveAnimator2.sprite = button_10.drawables.get(0);
                moveAnimator2.setEndPosition(50, 10);
                moveAnimator2.durationFrames = 8;
                button_35.animatorList.add(moveAnimator2);

                MoveAnimator moveAnimator3 = new MoveAnimator(context);
                moveAnimator3.sprite = button_15.drawables.get(0);
                moveAnimator3.setEndPosition(100, 10);
                moveAnimator3.durationFrames = 8;
                button_35.animatorList.add(moveAnimator3);

                MoveAnimator moveAnimator4 = new MoveAnimator(context);
                moveAnimator4.sprite = button_20.drawables.get(0);
                moveAnimator4.setEndPosition(150, 10);
                moveAnimator4.durationFrames = 8;
                button_35.animatorList.add(moveAnimator4);

                MoveAnimator moveAnimator5 = new MoveAnimator(context);
                moveAnimator5.sprite = button_25.drawables.get(0);
                moveAnimator5.setEndPosition(200, 10);
                moveAnimator5.durationFrames = 8;
                button_35.animatorList.add(moveAnimator5);
            }

            // The last two sprites fade in like the row, at x 0 with y 60 and then y 130 dp, below
            // the row's final y of 10 dp.
            Keyframe2 button_40 = fragment.animationView.addFrame(40);
            {
                Sprite bitmapSprite = new BitmapSprite(context, DimenRes.bt_usiy_cipm_frywaq);
                bitmapSprite.setPosition(0, 60);
                button_40.drawables.add(bitmapSprite);

                {
                    AlphaFadeAnimator alphaFadeAnimator = new AlphaFadeAnimator();
                    alphaFadeAnimator.sprite = bitmapSprite;
                    alphaFadeAnimator.fromAlpha = 0;
                    alphaFadeAnimator.toAlpha = 255;
                    alphaFadeAnimator.durationFrames = 10;
                    button_40.animatorList.add(alphaFadeAnimator);
                }
            }

            Keyframe2 button_45 = fragment.animationView.addFrame(45);
            {
                Sprite bitmapSprite = new BitmapSprite(context, DimenRes.bt_usiy_cipm_vgoatl_yrmwtij);
                bitmapSprite.setPosition(0, 130);
                button_45.drawables.add(bitmapSprite);

                {
                    AlphaFadeAnimator alphaFadeAnimator = new AlphaFadeAnimator();
                    alphaFadeAnimator.sprite = bitmapSprite;
                    alphaFadeAnimator.fromAlpha = 0;
                    alphaFadeAnimator.toAlpha = 255;
                    alphaFadeAnimator.durationFrames = 10;
                    button_45.animatorList.add(alphaFadeAnimator);
                }
            }

            // Checked again because decoding the bitmaps takes time and the fragment may have
            // stopped meanwhile; if it is no longer active, the built frames are never started.
            if(fragment.isActive()) {
                fragment.animationView.start();
            }
        } catch (Throwable ex) {
            // Any error, out-of-memory while decoding included, is printed and logged rather than
            // rethrown, since an uncaught throwable would end this worker thread.
            ex.printStackTrace();
            StLog.error(ex);
            if(fragment.isActive()) {
                // post runs recordShownTime on the view's UI thread, which saves the shown time
                // and sends the empty result, so the screen ends without its animation.
                fragment.animationView.post(new Runnable() {
                    @Override
                    public void run() {
                        WelcomeFragment.recordShownTime(fragment);
                    }
                });
            }
        }
        return;
    }

    //endregion
}
