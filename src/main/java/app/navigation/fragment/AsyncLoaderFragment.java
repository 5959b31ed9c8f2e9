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

  /**
   * Whether the dialog may still touch its views and host: attached to an activity that is not
   * finishing or destroyed, and not being removed.
   */
  public boolean isActive() {
    return !(getActivity() == null
        || getActivity().isFinishing()
        || getActivity().isDestroyed()
        || isRemoving());
  }
}
