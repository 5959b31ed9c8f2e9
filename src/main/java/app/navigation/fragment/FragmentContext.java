/*
 * Per-screen helper that gives fragments and the main activity access to app services. The
 * AppContext getters forward to the delegate taken from AppContextImpl.getInstance for the host
 * activity, while strings and toasts are resolved against the host. Each instance owns a
 * FragmentChanger and an ExportModule. A fragment's changer is chained under the activity helper's
 * changer, so the activity's helper must exist first. saveState stores the ExportModule's instance
 * id under its tag key.
 */
package app.navigation.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsLogger;
import app.common.utils.android.callbacks.DialogManager;
import app.core.common.resources.text.holder.StringResolver;
import app.db.DbMarker;
import app.dialog.ModelHolder;
import app.fragments.BaseHelper;
import app.fragments.LifecycleManager;
import app.locale.LanguageUpdater;
import app.report.format.UnitConverter;
import app.report.format.UnitFormatter;
import app.settings.SettingsManager;
import app.tracker.control.AppContext;
import app.tracker.control.AppContextImpl;
import app.tracker.control.WorkoutControl;
import app.workout.export.ExportModule;

public class FragmentContext extends BaseHelper implements DbMarker, AppContext, DialogManager {

  public AppContext delegate;
  public FragmentChanger changer2;
  /**
   * A Handler built with no Looper binds to the constructing thread's Looper, so construction
   * needs a thread that has one, and posted actions run on that thread.
   */
  public Handler handler = new Handler();
  public ExportModule dataCache;


  public FragmentContext(Fragment fragment, LifecycleManager lifecycle, BaseMainActivity mainActivity,
                         Bundle savedState) {
    super(fragment, lifecycle, mainActivity);
    this.delegate = AppContextImpl.getInstance(mainActivity);
    // The activity's helper must already be a FragmentContext with changer2 set.
    changer2 = new FragmentChanger(this, ((FragmentContext)mainActivity.getHelper()).changer2, savedState);
    dataCache = new ExportModule(mainActivity.getAppServices(), lifecycle, savedState, fragment);
  }

  public FragmentContext(BaseMainActivity mainActivity,
                         LifecycleManager lifecycle,
                         Bundle savedState) {
    super(mainActivity, lifecycle);
    this.delegate = AppContextImpl.getInstance(mainActivity);
    changer2 = new FragmentChanger(this, savedState);
    dataCache = new ExportModule(mainActivity.getAppServices(), lifecycle, savedState, mainActivity);
  }

  @Override
  public void saveState(Bundle bundle) {
    super.saveState(bundle);
    // Written after the base state; both the key and the value come from the ExportModule.
    bundle.putString(dataCache.tagKey, dataCache.instanceId);
  }

  @Override
  public Class getMainClass() {
    return delegate.getMainClass();
  }

  @Override
  public StringResolver getStringResolver() {
    return delegate.getStringResolver();
  }

  @Override
  public UnitFormatter getWorkoutRepo() {
    return delegate.getWorkoutRepo();
  }

  @Override
  public LanguageUpdater getLocationRepo() {
    return delegate.getLocationRepo();
  }

  @Override
  public ModelHolder getPresenter() {
    return delegate.getPresenter();
  }

  public void showToast(final CharSequence text, final int duration) {
    if (isAttached()) {
      Toast.makeText(host, text, duration).show();
    }
  }

  /**
   * The text is resolved before the attachment check; the toast is shown only while attached.
   */
  public void showToast(final int resId, final int duration) {
    final CharSequence text = delegate.getStringResolver().getString(resId,
                                                                     host);
    if (isAttached()) {
      Toast.makeText(host, text, duration).show();
    }
  }

  @Override
  public AnalyticsLogger getAdsHelper() {
    return delegate.getAdsHelper();
  }

  @Override
  @Deprecated
  public UnitConverter getLegacyStore() {
    return delegate.getLegacyStore();
  }

  @Override
  public boolean isAttached() {
    // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions check only
    // isFinishing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return host != null
          && !(host.isFinishing() || host.isDestroyed());
    }
    else {
      return host != null && !host.isFinishing();
    }
  }

  public WorkoutControl getWorkoutControl() {
    // Valid only when the host is a BaseMainActivity.
    return ((BaseMainActivity) host).getWorkoutService();
  }

  @Override
  public Context getContext() {
    return host;
  }

  @Override
  public String getString(int resId) {
    return delegate.getStringResolver().getString(resId, host);
  }

  public String[] getStringArray(int resId) {
    return delegate.getStringResolver().getStringArray(resId, host);
  }

  /**
   * The resource text is the format pattern, so "%1$d workouts" with the argument 3 gives "3
   * workouts".
   */
  public String getFormattedString(int resId, Object... formatArgs) {
    String txt = delegate.getStringResolver().getString(resId, host);
    return String.format(txt, formatArgs);
  }

  @Override
  public Context getAppContext() {
    // Expects a non-null host; unlike isAttached, there is no check here.
    return host.getApplicationContext();
  }

  @Override
  public SettingsManager getSettings() {
    return delegate.getSettings();
  }

  @Override
  public void setMainClass(Class activityClass) {
    delegate.setMainClass(activityClass);
  }

}
