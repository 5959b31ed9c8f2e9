package app.welcome.animation;

import com.drabedex.sportstracker.fragments.welcome.anim.AnimationView;

/**
 * Keeps the fragment but does nothing when the animation finishes. In the shown loader,
 * recordShownTime is called from its failure path.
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

    @Override
    public void onAnimationFinished() {

    }

    //endregion
}
