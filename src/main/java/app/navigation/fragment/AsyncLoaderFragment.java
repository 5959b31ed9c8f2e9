package app.navigation.fragment;

import app.common.utils.system.android.fragment.dialog.BaseDialog;

/**
 * Assumes the host activity is a BaseMainActivity; otherwise these casts fail.
 */
public class AsyncLoaderFragment<Param, Result> extends BaseDialog<Param, Result> {

  public BaseMainActivity getParentActivity() {
    return (BaseMainActivity) getActivity();
  }

  public FragmentContext getFragmentContext() {
    return getParentActivity().getHelper();
  }
}
