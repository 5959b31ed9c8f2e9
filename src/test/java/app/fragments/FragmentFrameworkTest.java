/*
 * Tests the fragment result path and the lifecycle observer list. A fragment gets a FragmentKey
 * and parameters, is added to a host activity and is wrapped in a FragmentHolder. The holder's
 * sendResult reaches the activity through its ResultListener, carrying the top key with the full
 * request as that key's tag. A cleared holder drops the result, and an activity without a
 * ResultListener causes a RuntimeException. LifecycleManager is driven by direct calls to check
 * that it forwards to a PauseResumeListener and removes observers on destroy.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.common.dialog.FragmentKey;
import app.lifecycle.PauseResumeListener;

@RunWith(RobolectricTestRunner.class)
public class FragmentFrameworkTest {

    /** Hosts a fragment and takes the results it sends. */
    public static class HostActivity extends FragmentActivity implements ResultListener<Object> {
        /**
         * The last key and result given to onResult; each call overwrites both.
         */
        public FragmentKey key;
        public Object result;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A root view with an id so the activity has content; the fragments in these tests are
            // added by tag only.
            FrameLayout root = new FrameLayout(this);
            root.setId(1);
            setContentView(root);
        }

        @Override
        public void onResult(FragmentKey key, Object object) {
            this.key = key;
            this.result = object;
        }
    }

    public static class PlainActivity extends FragmentActivity {
    }

    private static Fragment attach(FragmentActivity activity, Fragment fragment) {
        // commitNow attaches the fragment before returning, so the holder can reach its activity
        // at once.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        return fragment;
    }

    @Test
    public void sentResultReachesActivityWithKeyPathFromTheTop() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // A two-level request key, with "screen" below "root".
        FragmentKey request = new FragmentKey("root").child("screen");
        Fragment fragment = new Fragment();
        Bundle args = new Bundle();
        // FragmentHolder.getParams reads the parameters from this argument key.
        args.putString("ARG_FRAGMENT_PARAMS", "param");
        fragment.setArguments(args);
        FragmentKey.attach(fragment, request);
        attach(activity, fragment);

        FragmentHolder<String, Integer> holder = new FragmentHolder<>(fragment);
        assertEquals("param", holder.getParams());
        holder.sendResult(7);

        assertEquals(7, activity.result);
        // The activity receives the top-level key, with the full request key in its tag.
        assertEquals(new FragmentKey("root"), activity.key);
        assertEquals(request, activity.key.tag);
    }

    @Test
    public void resultAfterFragmentClearedIsDropped() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentHolder<String, Integer> holder = new FragmentHolder<>(attach(activity, new Fragment()));
        // With no fragment left in the holder, sendResult is expected to deliver nothing.
        holder.fragment = null;
        holder.sendResult(1);
        assertNull(activity.result);
    }

    @Test
    public void activityWithoutResultListenerIsAnError() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        FragmentHolder<String, Integer> holder = new FragmentHolder<>(attach(activity, new Fragment()));
        // fail() throws an AssertionError, which is not a RuntimeException, so the test fails if
        // sendResult returns normally.
        try {
            holder.sendResult(1);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void lifecycleForwardsPauseAndResumeAndDropsObserversOnDestroy() {
        LifecycleManager lifecycle = new LifecycleManager();
        final List<String> calls = new ArrayList<>();
        lifecycle.observe(new PauseResumeListener() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }
        });
        // onResume and onPause each reach the observer once; onDestroy then drops it, so the final
        // onResume reaches nobody, yet the state still becomes RESUMED.
        lifecycle.onCreate();
        lifecycle.onResume();
        lifecycle.onPause();
        lifecycle.onDestroy();
        lifecycle.onResume();

        assertEquals(List.of("resume", "pause"), calls);
        assertSame(LifecycleManager.LifecycleState.RESUMED, lifecycle.state);
        assertEquals(0, lifecycle.getObservers().size());
    }
}
