/*
 * Manages one fragment container for a host: it replaces the fragment shown there, keeps its own
 * back stack of entries (class, arguments, saved state) that can be rebuilt from saved instance
 * state, and routes results from shown fragments back to listeners by hierarchical keys. Nested
 * changers share the root's back stack and change broadcaster and derive their key from the
 * parent's key plus the host's tag. While the host is not resumed, a fragment to show and any
 * results are parked in a PendingRequest kept per key across recreation. On resume they are
 * replayed by tasks posted to the host handler, driven by onStateChanged.
 */
package com.drabedex.android.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.ProxyBroadcaster;
import app.common.dialog.FragmentKey;
import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableMarker;
import app.fragments.BaseHelper;
import app.fragments.FragmentAddTask;
import app.fragments.FragmentClassHolder;
import app.fragments.FragmentCommitTask;
import app.fragments.FragmentPopTask;
import app.fragments.ParamResultType;
import app.fragments.PendingRequest;
import app.fragments.PresenterOwner;
import app.fragments.ResultListener;
import app.fragments.LifecycleObserver;
import app.fragments.Tagged;
import app.fragments.LifecycleManager.LifecycleState;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentChanger;
import app.navigation.fragment.FragmentContext;
import app.strings.AnimRes;
import app.strings.IdRes;
import app.workout.control.ApplyDayStyleTask;
import app.workout.control.WorkoutFragment;
import app.workout.control.WorkoutTheme;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;
import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public abstract class BaseFragmentChanger implements ResultListener, LifecycleObserver
{
  /**
   * Hierarchical key: "root" for a changer without parent, otherwise the parent's key extended by
   * the host's tag; it keys the PendingRequest registry and this changer's entry in the parent's
   * resultListeners.
   */
  public FragmentKey              tag;
  /**
   * Holds the fragment that could not be committed while the host was not resumed and results that
   * found no listener; reused across recreation when savedInstanceState is non-null.
   */
  public PendingRequest           pendingState;
  public BaseHelper               host;
  public BaseFragmentChanger      parent;
  public FragmentActivity                 activity;
  public FragmentManager           fragmentManager;
  /**
   * Keyed by child changer keys and ShowRequest keys; a child removes its own entry from the
   * parent on pause, and the whole map is cleared on destroy.
   */
  public Map<FragmentKey, ResultListener> resultListeners = new HashMap<>();

  /**
   * Only a root creates this stack; children alias the same instance, so pushes and pops by any
   * nested changer change one shared history.
   */
  public Stack<StackEntry> backStack;

  /**
   * The constructor always replaces this value: a root gets a fresh broadcaster, a child takes its
   * parent's, so change events from all levels reach the root's listeners.
   */
  public ProxyBroadcaster<OnChangeFragmentListener> listeners = new ProxyBroadcaster<>(OnChangeFragmentListener.class);

  public BaseFragmentChanger(BaseHelper host, BaseFragmentChanger parent, Bundle savedInstanceState)
  {
    this.parent          = parent;
    this.host            = host;
    this.activity        = host.host;
    this.fragmentManager = host.fragmentManager;

    if(!hasParent())
    {
      tag = new FragmentKey("root");
      listeners = new ProxyBroadcaster<>(OnChangeFragmentListener.class);
      // Stack.addAll appends in list order, so the last saved entry becomes the top that
      // popFragment takes first.
      if (savedInstanceState != null && savedInstanceState.containsKey("ARG_FRAGMENT_STACK"))
      {
        backStack     = new Stack<>();
        ArrayList<StackEntry> entries;
        entries = savedInstanceState.getParcelableArrayList("ARG_FRAGMENT_STACK");
        backStack.addAll(entries);
      }
      else
        backStack     = new Stack<>();
    }
    else
    {
      listeners = parent.listeners;
      tag = parent.tag.child(host.tag);
      backStack     = parent.backStack;
    }



    PendingRequest pr;
    // A fresh start discards any stale PendingRequest under this key, while a recreation reuses it
    // so a parked fragment and parked results survive.
    if(savedInstanceState == null)
    {
      PendingRequest.instances.remove(tag);
      pr = null;
    }
    else
      pr = PendingRequest.instances.get(tag);

    if(pr == null)
    {
      pr = new PendingRequest();
      PendingRequest.instances.put(tag, pr);
    }
    pendingState = pr;

    // From here on onStateChanged attaches the changer, replays parked work and cleans up as the
    // host moves through its lifecycle.
    host.lifecycle.addObserver(this);

    // register with the parent when the host is already resumed
    if(host.isResumed() && hasParent())
      parent.attachChanger(this);
  }

  /**
   * Builds the presenter through its no-arg constructor and stores param under
   * "ARG_FRAGMENT_PARAMS"; the presenter class must be a Fragment subclass, since the owner is
   * cast to Fragment.
   */
  public <Param, Result> Fragment createFragment(Class<? extends PresenterOwner<Param, Result>> presenter, Param param)
  {
    String presenterHolderTag = "holder";
    if(presenter != null)
      presenterHolderTag = presenter.getName() + "Holder";

    PresenterOwner<Param, Result> presenterOwner = null;
    try
    {
      if(presenter != null)
        presenterOwner = presenter.newInstance();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    Bundle args = new Bundle();
    // Serializable is tested first, so a param implementing both interfaces is stored as
    // Serializable; any other type throws ClassCastException, which this method does not catch.
    if (param != null)
      if (param instanceof Serializable)
        args.putSerializable("ARG_FRAGMENT_PARAMS", (Serializable) param);
      else if (param instanceof Parcelable)
        args.putParcelable("ARG_FRAGMENT_PARAMS", (Parcelable) param);
      else
        throw new ClassCastException("DialogHolder.show(Param param) > param must implement Serializable or Parcelable");

    Fragment fragment = (Fragment) presenterOwner;
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * The fragment gets no key, so its result reaches no request's listener. Adding it is posted to
   * the host handler, so it runs after the current call returns and exceptions are only printed.
   */
  public void showFragment(Class<? extends PresenterOwner> presenter)
  {
    String presenterHolderTag = "holder";
    if(presenter != null)
      presenterHolderTag = presenter.getName() + "Holder";

    // Defaults: put on stack, push the current fragment on commit, animate.
    FragmentOptions fragmentOptions = new FragmentOptions();
    try
    {
      PresenterOwner presenterOwner = null;
      try
      {
        if(presenter != null)
          presenterOwner = presenter.newInstance();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }

      Fragment fragment = (Fragment) presenterOwner;
      Bundle args = new Bundle();
      // Read back by pushCurrentToStack when this fragment is later replaced, to decide whether it
      // enters the back stack.
      args.putBoolean("ARG_FRAGMENT_PUT_ON_STACK", fragmentOptions.isPutOnStack());
      fragment.setArguments(args);

      FragmentManager _fragmentManager = fragmentManager;
      FragmentContext holder = (FragmentContext) host;
      holder.handler.post(new FragmentAddTask(this,
                                              _fragmentManager,
                                              fragment,
                                              args,
                                              fragmentOptions));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Returns false only when the back stack is empty. If the popped entry has the class now shown,
   * it is discarded and the next one is popped; example: stack [A, B] with B shown pops B,
   * recurses, pops A and shows it, returning true. A popped entry whose fragment cannot be
   * instantiated is dropped and true is still returned.
   */
  public boolean popFragment()
  {
    boolean b = false;
    if(!backStack.isEmpty())
    {
      Object[] logParams = {toString(), " - pop fragment"};
      final Fragment currentFragment = getCurrentFragment();

      StackEntry stackEntry = backStack.pop();
      if(currentFragment != null && stackEntry != null && stackEntry.matches(currentFragment))
        b = popFragment();
      else
      {
        if (stackEntry != null)
        {
          Fragment fragment = stackEntry.newFragment();
          if (fragment != null)
          {
            if(stackEntry.savedState != null)
              fragment.setInitialSavedState(stackEntry.savedState);

            // saveState false keeps commitFragment from pushing the fragment being left back onto
            // the stack just popped.
            commitFragment(fragmentManager, fragment, stackEntry.arguments, new FragmentOptions().setSaveState(false));

            if(fragment instanceof Tagged)
            {
              WorkoutFragment workoutFragment = (WorkoutFragment) fragment;
            }
          }
        }
        b = true;
      }
    }
    return b;
  }

  /**
   * Removes whatever the container holds without touching backStack; errors, such as committing
   * after the state is saved, are only printed.
   */
  public void removeFragment()
  {
    try
    {
      Fragment currentFragment = getCurrentFragment();
      if (currentFragment != null)
      {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(currentFragment);
        transaction.commit();
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Delivers each parked result whose key now has a listener here and removes it; results without
   * a listener stay parked, and a failing listener is logged to Crashlytics without stopping the
   * loop.
   */
  public final void deliverPendingResults()
  {
    try
    {
      if(!pendingState.pendingResults.isEmpty())
      {
        for(PendingResult pendingResult : pendingState.pendingResults.values())
        {
          try
          {
            ResultListener listener = this.resultListeners.get(pendingResult.tag);
            if(listener != null)
            {
              listener.onResult(pendingResult.tag, pendingResult.result);
              pendingState.pendingResults.remove(pendingResult.tag);
            }
          }
          catch (Exception ex)
          {
            Throwable throwable = new RuntimeException("tag: " + pendingResult.tag.toString(), ex);
            try
            {
              throwable.printStackTrace();
              Crashlytics.logException(throwable);
            }
            catch (Exception e)
            {
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      try
      {
        ex.printStackTrace();
        Crashlytics.logException(ex);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Rebuilds the parked fragment from its class and commits it. The slot is cleared only if it
   * still holds the same object, because commitFragment parks a new PendingFragment when the host
   * is not resumed, and that one must be kept.
   */
  public final void commitPendingFragment()
  {
    try
    {
      if(pendingState.pendingFragment != null)
      {
        PendingFragment pending = pendingState.pendingFragment;
        Fragment fragment = pending.newFragment();
        if(fragment != null)
        {
          commitFragment(fragmentManager, fragment, pending.arguments, pending.options);
          if(pendingState.pendingFragment == pending)
            pendingState.pendingFragment = null;
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Looks up the container id that commitFragment replaces into, so it returns whatever fragment
   * that container now holds, or null when empty.
   */
  public Fragment getCurrentFragment()
  {
    FragmentChanger fragmentChanger = (FragmentChanger) this;
    return fragmentManager.findFragmentById(IdRes.vabh_cahcifm);
  }

  /**
   * Saves the shown fragment as a StackEntry before it is replaced. It is skipped when the
   * fragment's arguments set "ARG_FRAGMENT_PUT_ON_STACK" to false, or when the top entry already
   * has the same class, which keeps consecutive duplicates out of the stack.
   */
  public void pushCurrentToStack(FragmentManager fragmentManager)
  {
    final Fragment currentFragment = getCurrentFragment();
    if(currentFragment != null)
    {
      Bundle arguments = currentFragment.getArguments();
      // Null arguments or a missing key count as true; example: args
      // {ARG_FRAGMENT_PUT_ON_STACK=false} returns here, null args continue.
      if(arguments != null ? !arguments.getBoolean("ARG_FRAGMENT_PUT_ON_STACK", true) : false)
        return;

      if(!backStack.isEmpty() && backStack.peek().matches(currentFragment))
        return;

      // A Tagged fragment must also be a WorkoutFragment, or the cast throws; a non-DAY theme gets
      // ApplyDayStyleTask posted to the fragment's handler.
      if(currentFragment instanceof Tagged)
      {
        WorkoutFragment workoutFragment = (WorkoutFragment) currentFragment;
        BaseMainActivity mainActivity = workoutFragment.getHostActivity2();
        WorkoutTheme theme = workoutFragment.style;
        if(theme != null && theme.mode != WorkoutTheme.ThemeMode.DAY)
          workoutFragment.getContextHelper().handler.post(new ApplyDayStyleTask(workoutFragment, mainActivity));
      }

      // Must run while the fragment is still added to this manager, so before the replace in
      // commitFragment; popFragment passes this state to setInitialSavedState.
      Fragment.SavedState state = fragmentManager.saveFragmentInstanceState(currentFragment);
      pushStackEntry(currentFragment.getClass(), arguments, state);
    }
  }

  public void pushStackEntry(Class<? extends Fragment> fragmentClass, Bundle args, Fragment.SavedState state)
  {
    backStack.push(new StackEntry(fragmentClass, args, state));
  }

  /**
   * Does nothing when the activity is null, finishing or destroyed (isDestroyed is checked only on
   * API 17+), or when the manager is null or its state is already saved.
   */
  public void commitFragment(final FragmentManager fragmentManager,
                             final Fragment newFragment,
                             final Bundle args,
                             final FragmentOptions options)
  {
    try
    {
      boolean b;
      if(Build.VERSION.SDK_INT >= 17)
        b = activity != null && !activity.isFinishing() && !activity.isDestroyed();
      else
        b = activity != null && !activity.isFinishing();

      // When not resumed only the class, args and options are parked, so the given instance is
      // discarded and a new one is built later via its no-arg constructor.
      if(b && fragmentManager != null && !fragmentManager.isStateSaved())
      {
        if(!host.isResumed())
        {
          pendingState.pendingFragment = new PendingFragment(newFragment.getClass(), args, options);
          return;
        }

        // Captured before the replace so change listeners receive both the outgoing and incoming
        // fragment.
        Fragment previusFragment = getCurrentFragment();

        //auto stack
        if(options.saveState)
          pushCurrentToStack(fragmentManager);

        // Null or empty args keep whatever arguments the fragment already has; callers here pass
        // the same bundle they already set.
        if(args != null && args.size() != 0)
          newFragment.setArguments(args);

        options.createViewHolderArgs();
        FragmentManager _fragmentManager = fragmentManager;
        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        options.createViewHolderArgs();

        FragmentChanger fragmentChanger = (FragmentChanger) this;
        int enterAnim = options.animated ? AnimRes.bt_uhtuprxq_osvn_egnjr : 0;
        int exitAnim  = options.animated ? AnimRes.bt_uhtuprxq_osvn_eqcy : 0;
        // Only enter and exit animations are set; pop animations stay 0.
        transaction.setCustomAnimations(enterAnim, exitAnim, 0, 0);

        FragmentChanger changer = (FragmentChanger) this;
        int containerId = IdRes.vabh_cahcifm;
        String fragmentTag = newFragment.getClass().getSimpleName();
        if(containerId == 0)
          throw new IllegalArgumentException("Must use non-zero containerViewId");
        // The fragment is registered under its simple class name as tag.
        transaction.replace(containerId, newFragment, fragmentTag);

        transaction.commit();

        Object[] logParams = {toString(), " - show fragment ", newFragment.getClass().getName()};
        // commit only schedules the transaction, so listeners are called before it has run.
        listeners.proxy.onChangeFragment(previusFragment, newFragment);
      }
    }
    catch (Exception ex)
    {
      // Unlike most methods here, failures are rethrown, wrapped with the fragment's class name.
      throw new RuntimeException("Can't show fragment " + newFragment.getClass().getName(), ex);
    }
  }

  @Override
  public String toString()
  {
    return "BaseFragmentChanger{" + "id =" + host.tag + '}';
  }

  /**
   * On resume a child re-registers with its parent so results for its key reach it, and the parked
   * fragment and results are replayed by posted tasks that run after this callback returns. On
   * pause a child unregisters, so the parent parks results for it. On destroy only a root clears
   * the broadcaster, since children share it.
   */
  @Override
  public void onStateChanged(LifecycleState state)
  {
    if(state.isResumed())
    {
      if(hasParent())
        parent.attachChanger(this);

      if(pendingState.pendingFragment != null)
      {
        FragmentContext holder = (FragmentContext) host;
        holder.handler.post(new FragmentCommitTask(this));
      }

      if (!pendingState.pendingResults.isEmpty())
      {
        FragmentContext holder = (FragmentContext) host;
        holder.handler.post(new FragmentPopTask(this));
      }
    }
    else if(state.isPaused())
    {
      if (hasParent())
        parent.resultListeners.remove(tag);
    }
    else if(state.isDestroyed())
    {
      resultListeners.clear();
      if(!hasParent())
        listeners.clear();
    }
  }

  public boolean hasParent()
  {
    return parent != null;
  }

  /**
   * Registers the child under its own key; through setResultListener any result already parked for
   * that key is delivered at once when this host is resumed.
   */
  public void attachChanger(BaseFragmentChanger changer)
  {
    setResultListener(changer.tag, changer);
  }

  /**
   * Replaces any listener already stored under the key. If the host is resumed, a parked result
   * for that key is delivered and removed at once; otherwise it waits for the replay on resume.
   */
  public <Result> void setResultListener(FragmentKey fragmentkey, ResultListener<Result> resultlistener)
  {
    resultListeners.put(fragmentkey, resultlistener);
    if(host.isResumed())
    {
      PendingResult pendingresult = pendingState.pendingResults.get(fragmentkey);
      if(pendingresult != null)
      {
        resultlistener.onResult(pendingresult.tag, (Result) pendingresult.result);
        pendingState.pendingResults.remove(fragmentkey);
      }
    }
  }

  /**
   * The request's key is this changer's key extended by the holder's tag.
   */
  public <Param, Result> ParamResultType<Param, Result> createRequest(Class<? extends PresenterOwner<Param, Result>> classPresenterOwner)
  {
    return new ShowRequest<>(new FragmentClassHolder<>(classPresenterOwner));
  }

  /**
   * The listener is looked up under the next key down the sender's path. The result is stored when not resumed
   * or when no listener exists, and a later result for the same key overwrites it. Errors are
   * logged, not rethrown.
   */
  @Override
  public void onResult(FragmentKey fragmentKey, Object result)
  {
    // A null key is ignored without storing anything.
    if(fragmentKey == null)
      return;

    try
    {
      if(host.isResumed())
      {
        FragmentKey key = fragmentKey.tag;
        ResultListener listener = resultListeners.get(key);
        if(listener != null)
          listener.onResult(key, result);
        else
          pendingState.pendingResults.put(key, new PendingResult(key, result));
      }
      else
      {
        FragmentKey key = fragmentKey.tag;
        pendingState.pendingResults.put(key, new PendingResult(key, result));
      }
    }
    catch (Exception ex)
    {
      Throwable throwable = new RuntimeException("tag: " + fragmentKey.toString(), ex);
      try
      {
        throwable.printStackTrace();
        Crashlytics.logException(throwable);
      }
      catch (Exception e)
      {
      }

    }
  }

  /**
   * Back-stack record: the class to re-instantiate, its arguments and saved state. matches
   * compares exact classes, so a subclass of the stored class does not match.
   */
  public static class StackEntry extends BaseParcelable
  {
    public static final ParcelableCreator CREATOR = new ParcelableCreator(StackEntry.class);

    @ParcelableMarker
    public Class<? extends Fragment> fragmentClass;
    @ParcelableMarker
    public Bundle arguments;
    @ParcelableMarker
    public Fragment.SavedState savedState;

    public StackEntry()
    {
    }

    public boolean matches(Fragment fragment)
    {
      if(fragment != null)
        return fragmentClass.equals(fragment.getClass());
      return false;
    }

    /**
     * Requires a public no-arg constructor; failures are printed and null is returned, which
     * popFragment treats as nothing to show.
     */
    public Fragment newFragment()
    {
      try
      {
        return fragmentClass.newInstance();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      return null;
    }

    public StackEntry(Class<? extends Fragment> fragmentClass, Bundle arguments, Fragment.SavedState savedState)
    {
      this.fragmentClass = fragmentClass;
      this.arguments = arguments;
      this.savedState = savedState;
    }

    public boolean allowsComplexFields()
    {
      return true;
    }
  }

  /**
   * A result parked under its key until a listener for that key appears.
   */
  public static class PendingResult extends BaseParcelable
  {
    public static final ParcelableCreator CREATOR = new ParcelableCreator(PendingResult.class);

    @ParcelableMarker
    public FragmentKey tag;

    @ParcelableMarker
    public Object result;

    public PendingResult()
    {
    }

    public PendingResult(FragmentKey fragmentKey, Object result)
    {
      tag = fragmentKey;
      this.result = result;
    }

    public boolean allowsComplexFields()
    {
      return true;
    }
  }

  /**
   * The fragment that could not be committed while the host was not resumed, kept as class,
   * arguments and options so it can be rebuilt later.
   */
  public static class PendingFragment extends BaseParcelable
  {
    public static final ParcelableCreator CREATOR = new ParcelableCreator(PendingFragment.class);

    @ParcelableMarker
    public Class<? extends Fragment> fragmentClass;
    @ParcelableMarker
    public Bundle arguments;
    @ParcelableMarker
    public FragmentOptions options;

    public PendingFragment()
    {
    }

    public Fragment newFragment()
    {
      try
      {
        return fragmentClass.newInstance();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      return null;
    }

    public PendingFragment(Class<? extends Fragment> fragmentClass, Bundle arguments, FragmentOptions options)
    {
      this.fragmentClass = fragmentClass;
      this.arguments = arguments;
      this.options = options;
    }

    public boolean allowsComplexFields()
    {
      return true;
    }
  }

  /**
   * Called through the shared broadcaster after each commit; fragmentFrom is null when the
   * container was empty.
   */
  @Keep
  public interface OnChangeFragmentListener
  {
    void onChangeFragment(Fragment fragmentFrom, Fragment fragmentTo);
  }

  /**
   * One show-with-result request: its key is stored in the shown fragment's arguments under
   * "DialogTag", and setResultListener registers under the same key, so the fragment's result
   * reaches that listener.
   */
  public class ShowRequest<Param, Result> implements ParamResultType<Param, Result>
  {
    public final FragmentKey tag;
    public FragmentClassHolder<Param, Result> holder;
    public  FragmentOptions options = new FragmentOptions();

    public ShowRequest(FragmentClassHolder<Param, Result> holder)
    {
      this.holder = holder;
      tag = BaseFragmentChanger.this.tag.child(holder.tag);
    }

    @Override
    public ParamResultType<Param, Result> show(Param param)
    {
      try
      {
        Fragment fragment = (Fragment) holder.createFragment();
        Bundle args = new Bundle();
        if (param != null)
          if (param instanceof Serializable)
            args.putSerializable("ARG_FRAGMENT_PARAMS", (Serializable) param);
          else if (param instanceof Parcelable)
            args.putParcelable("ARG_FRAGMENT_PARAMS", (Parcelable) param);
          else
            throw new ClassCastException("DialogHolder.show(Param param) > param must implement Serializable or Parcelable");
        // Taken from this request's options, which a caller can change before show.
        args.putBoolean("ARG_FRAGMENT_PUT_ON_STACK", options.isPutOnStack());

        fragment.setArguments(args);

        // Put into the same bundle set just above, so the key also travels in args to
        // FragmentAddTask.
        fragment.getArguments().putSerializable("DialogTag", tag);
        BaseFragmentChanger changer = BaseFragmentChanger.this;
        FragmentContext context = (FragmentContext) changer.host;
        context.handler.post(new FragmentAddTask(changer,
                                                 changer.fragmentManager,
                                                 fragment,
                                                 args,
                                                 options));
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      // Returns this even when showing failed, so setResultListener can be chained.
      return this;
    }

    @Override
    public void setResultListener(ResultListener<Result> listener)
    {
      BaseFragmentChanger.this.setResultListener(tag, listener);
    }
  }
}
