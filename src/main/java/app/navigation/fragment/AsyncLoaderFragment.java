package app.navigation.fragment;

import app.common.system.android.fragment.base.TaskFragment;

/**
 * Assumes the host activity is a BaseMainActivity; otherwise these casts fail.
 */
public class AsyncLoaderFragment<Param, Result> extends TaskFragment<Param, Result> {

  public BaseMainActivity getParentActivity() {
    return (BaseMainActivity) getActivity();
  }

  public FragmentContext getFragmentContext() {
    return getParentActivity().getContextHelper();
  }
}
