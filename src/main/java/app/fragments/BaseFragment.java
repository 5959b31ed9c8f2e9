/*
 * Base fragment that owns a helper, a LifecycleManager that mirrors its own callbacks, and a
 * FragmentHolder that carries its params and forwards results to the activity. onCreate builds the
 * helper before the superclass runs and replaces the holder after it. onResume moves the lifecycle
 * to RESUMED, reports visibility to the activity and posts any queued runnables to the host
 * activity's handler. runWhenVisible posts at once while resumed and otherwise queues into
 * pendingActions. Back presses and posting both assume the helpers are FragmentContext instances.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.lifecycle.VisibilityListener;
import app.navigation.fragment.FragmentContext;

public abstract class BaseFragment<Param, Result, Helper extends BaseHelper>
        extends Fragment
        implements PresenterOwner<Param, Result>, BackPressHandler, FragmentHost {

    public HashSet<Runnable> pendingActions = new HashSet<>();
    public Helper           helper;
    public LifecycleManager lifecycle   = new LifecycleManager();
    public FragmentHolder<Param, Result> holder;
    public boolean visibleHint = false;
    /**
     * Boxed so null means never set; onResume reports to a VisibilityListener only once this has a
     * value.
     */
    public Boolean userVisible;

    public BaseFragment() {
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the helper's fragment changer; throws ClassCastException if the helper is
        // not a FragmentContext.
        return ((FragmentContext) this.helper).changer2.popFragment();
    }

    public abstract Helper createHelper(Bundle savedInstanceState);

    public Helper getHelper() {
        // Builds a helper with no saved state when called before onCreate has set one.
        if(helper == null) {
            helper = createHelper(null);
        }
        return helper;
    }

    public HelperActivity getHostActivity() { return (HelperActivity) getActivity(); }

    public final FragmentHolder<Param, Result> getHolder() {
        if(holder == null) {
            holder = new FragmentHolder<>(this);
        }
        return holder;
    }

    @Override
    public Param getParams() {
        FragmentHolder<Param, Result> holder = getHolder();
        // params may be missing if the arguments were set after the holder was created
        if (holder.params == null) {
            Fragment fragment = holder.fragment;
            if (fragment != null) {
                Bundle args = fragment.getArguments();
                if (args != null && args.containsKey("ARG_FRAGMENT_PARAMS")) {
                    holder.params = (Param) args.get("ARG_FRAGMENT_PARAMS");
                }
            }
        }
        return holder.params;
    }

    @SuppressLint("NewApi")
    public boolean isActive() {
        // isDestroyed exists only from API 17, so older devices check just finishing and removal.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !(getActivity() == null
                    || getActivity().isFinishing()
                    || getActivity().isDestroyed()
                    || isRemoving());
        } else {
            return !(getActivity() == null
                    || getActivity().isFinishing()
                    || isRemoving());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The lifecycle reaches CREATED and the helper is built before super.onCreate, so the
        // helper already exists during the superclass call; the holder is recreated afterwards and
        // reads the arguments as they are at that point.
        lifecycle.onCreate();
        helper = createHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        holder = new FragmentHolder<Param, Result>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.onDestroy();
        // Queued runnables are dropped and the holder is detached, so later sendResult calls
        // through it return without delivering anything.
        pendingActions.clear();
        if(holder != null)
            holder.fragment = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycle.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.onResume();
        // Only top-level fragments whose visibility has been recorded report to the activity; for
        // example, userVisible false leads to onHidden.
        if(getActivity() instanceof VisibilityListener && userVisible != null && getParentFragment() == null) {
            if(userVisible)
                ((VisibilityListener) getActivity()).onShown();
            else
                ((VisibilityListener) getActivity()).onHidden();
        }

        if(!pendingActions.isEmpty()) {
            // Iterates over a copy because entries are removed from the set inside the loop; each
            // action is posted to the handler, not run inline.
            List<Runnable> oldActions = new ArrayList<>(pendingActions);
            for (Runnable action : oldActions) {
                ((FragmentContext) getHostActivity().getHelper()).handler.post(action);
                pendingActions.remove(action);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(helper != null) {
            helper.saveState(outState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change of hint schedules onVisible, so a repeated true does nothing; the callback
        // is scheduled for changes to both true and false.
        if (visibleHint != isVisibleToUser) {
            visibleHint = isVisibleToUser;
            runWhenVisible(new NamedRunnable("onFragmentVisibleAction") {
                @Override
                public void run() {
                    onVisible();
                }
            });
        }
    }

    public void onVisible() {
    }

    public boolean isInForeground() {
        return lifecycle.isResumed();
    }


    /**
     * Runnable whose equality and hash come from its name alone, so two instances with the same
     * name count as one pending action.
     */
    public abstract static class NamedRunnable implements Runnable {

        public String name;

        public NamedRunnable(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NamedRunnable that = (NamedRunnable) o;
            return name != null ? name.equals(that.name) : that.name == null;

        }

        @Override
        public int hashCode() {
            return name != null ? name.hashCode() : 0;
        }
    }

    public void runWhenVisible(Runnable run) {
        // While resumed the runnable is posted to the host helper's handler; otherwise
        // remove-then-add keeps the newest of equal runnables, so a second onFragmentVisibleAction
        // replaces the first.
        if(lifecycle.isResumed()) {
            ((FragmentContext) getHostActivity().getHelper()).handler.post(run);
        } else {
            pendingActions.remove(run);
            pendingActions.add(run);
        }
    }

    public void sendResult(Result result) {
        // Creates the holder if sendResult runs before onCreate, then lets the holder deliver the
        // result to the activity.
        if (holder == null) {
            holder = new FragmentHolder<Param, Result>(this);
        }
        holder.sendResult(result);
    }
}
