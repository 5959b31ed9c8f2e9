/*
 * A forum screen fragment whose helper is a FragmentContext built from the fragment, its
 * lifecycle, the host activity and the saved state. Through that helper's ads helper it logs a
 * create event and a destroy event. It asks the host to show the phone layout once the activity is
 * created, and it notifies the host on resume if the host implements ResumeListener.
 */
package app.about;

import android.os.Bundle;

import app.analytics.AnalyticsLogger;
import app.analytics.ScreenName;
import app.fragments.BaseHelper;
import app.fragments.HelperActivity;
import app.navigation.NavigationListener;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;

import app.fragments.BaseFragment;
import app.common.ui.ResumeListener;

@ScreenName(name = "Forum")
public class ForumFragment extends BaseFragment<Object, Object, BaseHelper>
{
    @Override
    public BaseHelper createHelper(Bundle savedInstanceState)
    {
        // getForumHost casts the host, so the host must be a BaseMainActivity when the helper is
        // built.
        return new FragmentContext(this, lifecycle, getForumHost(), savedInstanceState);
    }

    @Override
    public HelperActivity getHostActivity()
    {
        // Both getters return the same host, and this override casts it, so a host of another type
        // throws ClassCastException.
        return (BaseMainActivity) super.getHostActivity();
    }

    public BaseMainActivity getForumHost()
    {
        return (BaseMainActivity) super.getHostActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null)
            ((NavigationListener) getActivity()).showPhone();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((FragmentContext) getHelper()).getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.CREATE);
    }

    @Override
    public void onDestroy()
    {
        ((FragmentContext) getHelper()).getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // instanceof is false for null, so a detached fragment and a host without ResumeListener
        // both skip the callback.
        if (getActivity() instanceof ResumeListener)
            ((ResumeListener) getActivity()).onHostResumed();
    }
}
