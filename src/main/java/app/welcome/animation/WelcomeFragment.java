/*
 * Shows the welcome animation and ends the screen once it is over. onCreateView inflates the
 * layout, sets a 65-frame length, hooks up a WelcomeAnimationListener and starts a SpriteLoader
 * thread that fills and starts the AnimationView. The listener and the loader's failure path both
 * call recordShownTime, which stores the current time and sends the empty result.
 */
package app.welcome.animation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.navigation.fragment.BaseAppFragment;
import app.settings.CacheSettings;
import app.common.task.EmptyTask;
import app.strings.IdRes;
import app.strings.LayoutRes;

import com.drabedex.sportstracker.fragments.welcome.anim.AnimationView;

public class WelcomeFragment extends BaseAppFragment<EmptyTask, EmptyTask,EmptyTask> {

    //region Fields

    public AnimationView animationView;

    //endregion

    //region Static methods

    public static void recordShownTime(WelcomeFragment fragment){
        // An inactive fragment records nothing and sends no result, so a late call from the
        // listener or the loader after the screen is gone has no effect.
        if(fragment.isActive()) {
            CacheSettings cacheSettings = fragment.getContextHelper().getSettings().cacheSettings;
            long currentTimeMillis = System.currentTimeMillis();
            cacheSettings.prefs.putLong2(CacheSettings.CacheKeys.splashShowTimeKey, currentTimeMillis);

            fragment.sendResult(EmptyTask.EMPTY);
        }
    }

    //endregion

    //region Public

    /**
     * The animation may end the screen only while the fragment is active.
     */
    public boolean canContinue() {
        return isActive();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(LayoutRes.bt_zwasgnrl_sscabh, viewGroup, false);

        animationView = (AnimationView) inflate.findViewById(IdRes.jnbgViqq);
        animationView.setFramesLength(65);

        animationView.setAnimListener(new WelcomeAnimationListener(this));

        // Sprite bitmaps are decoded off the UI thread, so the view returns before the frames
        // exist; the loader starts playback itself.
        new Thread(new SpriteLoader(this)).start();

        setProgressVisible(false);
        setUserVisible(true);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // animationView is null when onCreateView never ran.
        if(animationView != null)
            animationView.stop();
    }

    //endregion
}
