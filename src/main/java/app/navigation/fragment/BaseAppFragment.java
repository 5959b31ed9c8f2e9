/*
 * Base class for the app's screen fragments, tying each one to the host BaseMainActivity through a
 * FragmentContext helper. Each lifecycle step logs a screen event. onCreate also builds the
 * LiveDataManager and sets the DEFAULT visibility mode. onResume applies the visibility modes and
 * posts the actions that runWhenVisible queued. Subclasses keep state through getSavedState and
 * restoreState, and that state is stored in the Bundle under the class name. onDestroy clears the
 * helper's ExportModule references. Most of the message, title and toolbar helpers do nothing when
 * there is no host.
 */
package app.navigation.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import app.analytics.AnalyticsLogger;
import app.fragments.BaseFragment;
import app.fragments.BaseHelper;
import app.navigation.Navigable;
import app.navigation.NavigationListener;
import app.tracker.control.WorkoutControl;
import app.workout.export.ExportModule;

import com.drabedex.android.app.data.LiveDataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class BaseAppFragment<Param, Result, State> extends BaseFragment<Param, Result, BaseHelper> implements Navigable {

  /**
   * After onCreate this holds DEFAULT, which makes applyVisibility do nothing. setVisibilityModes
   * replaces the whole set, so DEFAULT must be left out for a phone or tablet switch to happen.
   */
  public HashSet<VisibilityMode> visibilityModes = new HashSet<>();
  /**
   * Actions waiting for onResume; because it is a set, an equal action is queued only once.
   */
  public HashSet<Runnable> pendingActions2 = new HashSet<>();
  public LiveDataManager liveData;

  public BaseMainActivity getHostActivity2() {
    return (BaseMainActivity) getActivity();
  }

  public FragmentContext getContextHelper() {
    return (FragmentContext) super.getHelper();
  }


  public FragmentContext getBaseHelper() {
    return (FragmentContext) super.getHelper();
  }

  public ExportModule getDataCache() {
    return getContextHelper().dataCache;
  }

  /**
   * Falls back to WorkoutControl.EMPTY when detached, so callers need no null check.
   */
  public WorkoutControl getNavDelegate() {
    if (getHostActivity2() != null) {
      return getHostActivity2().getWorkoutService();
    } else {
      return WorkoutControl.EMPTY;
    }
  }

  public void onFragmentVisible() {
    Object[] objArr = {getClass().getSimpleName(), ".onFragmentVisible"};
  }

  public void applyVisibility() {
    // Precedence: DEFAULT blocks any change, then PHONE wins over the rest, and TABLET, GONE or an
    // empty set all lead to showTablet. For example, the modes {PHONE, TABLET} call showPhone.
    if (!visibilityModes.contains(VisibilityMode.DEFAULT)) {
      if (visibilityModes.contains(VisibilityMode.PHONE)) {
        ((NavigationListener) getActivity()).showPhone();
      } else {
        ((NavigationListener) getActivity()).showTablet();
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Object savedState = null;
    // State is keyed by the concrete class name, matching onSaveInstanceState; restoreState gets
    // null when nothing was saved.
    if (savedInstanceState != null && savedInstanceState.containsKey(getClass().getName())) {

      savedState = savedInstanceState.get(getClass().getName());
    }
    restoreState((State) savedState);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Object[] objArr = {getClass().getSimpleName(), ".onCreate"};

    getContextHelper().getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.CREATE);

    liveData = new LiveDataManager(getClass().getSimpleName());
    // DEFAULT is added here, so modes set before onCreate also get DEFAULT and applyVisibility
    // then ignores them.
    visibilityModes.add(VisibilityMode.DEFAULT);
  }

  @Override
  public void onDestroy() {
    Object[] objArr = {getClass().getSimpleName(), ".onDestroy"};
    getContextHelper().getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.DESTROY);
    FragmentContext helper = getContextHelper();
    ExportModule dataCache = helper.dataCache;
    if (dataCache != null) {
      // drop the references the cache holds so the fragment can be collected
      dataCache.sync = null;
      dataCache.report = null;
      dataCache.scheduleBackup = null;
      dataCache.importer = null;
      dataCache.exporter = null;
      // After this, getDataCache returns null.
      helper.dataCache = null;
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    Object[] objArr = {getClass().getSimpleName(), ".onPause"};
    getContextHelper().getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.PAUSE);
  }

  @Override
  public void onResume() {
    super.onResume();
    Object[] objArr = {getClass().getSimpleName(), ".onResume"};
    getContextHelper().getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.RESUME);
    applyVisibility();
    if (!pendingActions2.isEmpty()) {
      // Iterates over a copy because the loop removes from the set. Each action is posted to the
      // helper's handler, so it runs after onResume returns rather than inline.
      for (Runnable pendingAction : new ArrayList<>(pendingActions2)) {
        getContextHelper().handler.post(pendingAction);
        pendingActions2.remove(pendingAction);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only Parcelable or Serializable states are stored; any other non-null type is not written,
    // and restoreState then gets null.
    State state = getSavedState();
    if (state != null) {
      if (state instanceof Parcelable) {
        outState.putParcelable(getClass().getName(), (Parcelable) state);
      } else if (state instanceof Serializable) {
        outState.putSerializable(getClass().getName(), (Serializable) state);
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // Only a change to visible schedules onFragmentVisible; hiding the fragment does nothing.
      runWhenVisible(new NamedRunnable("onFragmentVisibleAction") {
        @Override
        public void run() {
          onFragmentVisible();
        }
      });
    }
  }

  /**
   * Posts the action now if resumed, otherwise queues it until onResume
   */
  @Override
  public void runWhenVisible(Runnable r) {
    if (lifecycle.isResumed()) {
      getContextHelper().handler.post(r);
    } else {
      // Remove then add: if an equal action is already queued, the set ends up holding the
      // instance just passed.
      pendingActions2.remove(r);
      pendingActions2.add(r);
    }
  }

  public void setVisibilityModes(VisibilityMode... modes) {
    // Replaces the modes rather than merging them; calling it with no arguments leaves an empty
    // set, which applyVisibility treats as tablet.
    visibilityModes = new HashSet<>(Arrays.asList(modes));
  }

  /**
   * Raises the toolbar (the phone look) or lays it flat (the tablet look) at once, while attached.
   */
  public void setToolbarElevated(boolean elevated) {
    if (getHostActivity2() != null) {
      if (elevated) {
        getHostActivity2().showPhone();
      } else {
        getHostActivity2().showTablet();
      }
    }
  }

  /**
   * Shows the text as a snackbar on the host activity.
   */
  public void setTitle2(String title) {
    if (getHostActivity2() != null) {
      getHostActivity2().showSnackbar(title);
    }
  }

  /**
   * Sets the action bar title; nothing happens if the host is not an AppCompatActivity or has no
   * support action bar.
   */
  public void setSubtitle(String subtitle) {
    if (getActivity() instanceof AppCompatActivity) {
      ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
      if (actionBar != null) {
        actionBar.setTitle(subtitle);
      }
    }
  }

  public void setActionSubtitle(String subtitle) {
    if (getActivity() instanceof AppCompatActivity) {
      ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
      if (actionBar != null) {
        actionBar.setSubtitle(subtitle);
      }
    }
  }

  /**
   * By default nothing is saved; a subclass returns a Parcelable or Serializable state to keep it
   * across recreation.
   */
  public State getSavedState() {
    return null;
  }

  public void restoreState(State state) {

  }

  public void showMessage(final String message, final int duration) {
    if (getHostActivity2() != null) {
      getHostActivity2().showSnackbarWithDuration(message, duration);
    }
  }

  public void showMessageRes(final int message) {
    if (getHostActivity2() != null) {
      getHostActivity2().showSnackbar(message);
    }
  }

  public void showToastRes(final int message, final int duration) {
    FragmentContext helper = getContextHelper();
    if (helper != null) {
      helper.showToast(message, duration);
    }
  }

  public void showAction(final String message,
                         final int duration,
                         final String action,
                         final View.OnClickListener listener) {
    if (getHostActivity2() != null) {
      getHostActivity2().showSnackbarWithAction(message, duration, action, listener);
    }
  }

  /**
   * Has no host null check, so it may only be called while attached.
   */
  public void setProgressVisible(final boolean visible) {
    getHostActivity2().setToolbarVisible(visible);
  }

  @Override
  public boolean isInForeground() {
    return super.isInForeground();
  }

  /**
   * Returns EMPTY, whose methods do nothing and whose isActive is false, when detached or when the
   * host gives no component.
   */
  public FragmentCallbacks getNavigationListener() {
    BaseMainActivity mainActivity = getHostActivity2();
    if (mainActivity != null && mainActivity.createComponent() != null) {
      return mainActivity.createComponent();
    } else {
      return FragmentCallbacks.EMPTY;
    }
  }

  @Override
  public BaseHelper createHelper(Bundle savedInstanceState) {
    // Each fragment gets its own FragmentContext; that constructor chains its FragmentChanger
    // under the activity helper's changer.
    return new FragmentContext(this, lifecycle, getHostActivity2(), savedInstanceState);
  }

  public enum VisibilityMode {
    PHONE,
    TABLET,
    GONE,
    DEFAULT
  }
}
