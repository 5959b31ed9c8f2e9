package app.welcome.animation;

import com.drabedex.sportstracker.fragments.welcome.anim.AnimationView;

/**
 * Ends the welcome screen when the animation finishes: the shown time is recorded and the result
 * sent. The sprite loader does the same on its failure path.
 */
public class WelcomeAnimationListener implements AnimationView.AnimationListener {
    //region Fields

    public final WelcomeFragment fragment;

    //endregion

    //region Constructor

    public WelcomeAnimationListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    //endregion

    //region Public

    public void onAnimationStart() {
        // Nothing to prepare: the sprites are already in place when the first frame runs.
    }

    @Override
    public void onAnimationFinished() {
        WelcomeFragment.recordShownTime(fragment);
    }

    //endregion
}
