/*
 * Thin subclass of BaseFragmentChanger. The two-argument constructor makes a root changer with no
 * parent, and the three-argument one chains to a parent, as FragmentContext does for fragments
 * under the activity's changer. pushStackEntry only forwards to the base class.
 */
package app.navigation.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.fragments.BaseHelper;

import com.drabedex.android.app.BaseFragmentChanger;

public class FragmentChanger extends BaseFragmentChanger {

  public FragmentChanger(BaseHelper helper,
                         Bundle savedInstanceState) {
    super(helper, null, savedInstanceState);
  }

  public FragmentChanger(BaseHelper helper,
                         BaseFragmentChanger parent,
                         Bundle savedInstanceState) {
    super(helper, parent, savedInstanceState);
  }

  @Override
  public void pushStackEntry(Class<? extends Fragment> fragmentClass,
                             Bundle fragmentArgs,
                             Fragment.SavedState savedState) {
    super.pushStackEntry(fragmentClass, fragmentArgs, savedState);
  }
}
