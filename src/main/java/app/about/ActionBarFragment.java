/*
 * A fragment that logs a create screen event through the host helper's ads helper when created,
 * sets the support action bar title from a string resource, clears the subtitle and shows the
 * toolbar. On back press it creates its result holder lazily, sends the empty task through it,
 * then has the host helper's changer deliver pending results. On resume it asks the host, cast to
 * a navigation listener, to show the phone layout.
 */
package app.about;

import android.os.Bundle;

import app.analytics.AnalyticsLogger;
import app.common.task.EmptyTask;
import app.fragments.FragmentHolder;
import app.fragments.HelperActivity;
import app.fragments.PresenterOwner;
import app.fragments.BackPressHandler;
import app.navigation.NavigationListener;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;

import app.navigation.fragment.BaseAppFragment;

public class ActionBarFragment extends BaseAppFragment<EmptyTask, EmptyTask, Object> implements PresenterOwner<EmptyTask, EmptyTask>, BackPressHandler
{
	public FragmentHolder<EmptyTask, EmptyTask> presenter;

	public BaseMainActivity getHostActivity()
	{
		// The cast yields null while detached and throws ClassCastException for a host that is not
		// a BaseMainActivity.
		return (BaseMainActivity) getActivity();
	}

	@Override
	public boolean onBackPressed()
	{
		EmptyTask task = EmptyTask.EMPTY;
		// The holder is built on the first back press only, and later presses reuse it.
		if (presenter == null)
			presenter = new FragmentHolder<>(this);
		presenter.sendResult(task);

		FragmentContext owner = getHostActivity().getHelper();
		owner.changer2.deliverPendingResults();

		// Returns true on every call, whatever delivery did.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// An attached BaseMainActivity host is required here, because getHelper is called on it
		// with no null check.
		FragmentContext owner = getHostActivity().getHelper();
		int abtKey = StringIds.pa_zwasgnrl_mrieCarhfx;
		owner.getAdsHelper().logScreen(getActivity(), owner.getString(abtKey), AnalyticsLogger.ScreenLifecycle.CREATE);

		String caption = owner.getString(StringIds.lx_hfvuajxahn_doaeCudnmr);
		final HelperActivity activity = (HelperActivity) getActivity();
		// Either the activity or its action bar may be null, so each one is checked before use.
		if (activity != null && activity.getSupportActionBar() != null)
			activity.getSupportActionBar().setTitle(caption);
		final HelperActivity subtitleActivity = (HelperActivity) getActivity();
		if (subtitleActivity != null && subtitleActivity.getSupportActionBar() != null)
			subtitleActivity.getSupportActionBar().setSubtitle((CharSequence)null);
		getHostActivity().setToolbarVisible(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (getActivity() != null)
			((NavigationListener) getActivity()).showPhone();
	}
}
