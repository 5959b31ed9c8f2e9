/*
 * Lifecycle contract for a component that the host activity creates for fragments. It covers init
 * with the activity and saved state, the flag and busy toggles, release, destroy and saving state.
 */
package app.navigation.fragment;

import android.os.Bundle;

import app.common.lifecycle.Pausable;

public interface FragmentCallbacks extends Pausable {

  /**
   * Null object returned when no component is available: every method does nothing and isActive
   * reports false.
   */
  public final FragmentCallbacks EMPTY = new FragmentCallbacks() {
    @Override
    public void stop() {

    }

    @Override
    public void onInit(BaseMainActivity activity, Bundle state) {

    }

    @Override
    public void setFlag(boolean flag) {

    }

    @Override
    public void setBusy(boolean state) {

    }

    @Override
    public boolean isActive() {
      return false;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveInstanceState(Bundle state) {

    }
  };

  void onInit(BaseMainActivity activity, Bundle state);

  void setFlag(boolean flag);

  void setBusy(boolean state);

  void onRelease();

  void onDestroy();

  void onSaveInstanceState(Bundle state);
}
