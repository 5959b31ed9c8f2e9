/*
 * Tracks one PermissionRequest per request code and moves it through checking, an optional
 * explanation dialog, the system prompt and, after repeated asks, the app settings screen. The
 * subclass's countRequests decides which path is taken, and each system request raises a per-group
 * count that is kept in cache settings. Results from the system prompt and from onResult are
 * wrapped in runnables and sent through post, which holds them until the lifecycle is resumed.
 * Outcomes reach the request's callback as onPermissionResult with the group and a grant flag.
 */
package app.permissions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.badge.BadgeCounter;
import app.badge.BadgeFragment;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.fragments.BaseHelper;
import app.fragments.HelperActivity;
import app.fragments.LifecycleManager;
import app.fragments.LifecycleObserver;
import app.navigation.fragment.FragmentContext;
import app.settings.CacheSettings;

import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class PermissionRequester implements ActivityCompat.OnRequestPermissionsResultCallback, LifecycleObserver, PermissionRequests
{
    /**
     * Keyed by request code; getRequest adds entries, cancel removes them, and each posted result
     * looks up its request only when it runs.
     */
    public SparseArray<PermissionRequest> requests = new SparseArray<>();
    public DialogManager<PermissionRequestKey, Boolean> dialogManager;
    /**
     * Runnables waiting for the next resume; because this is a HashSet, they may run in a
     * different order from the one they were posted in.
     */
    public HashSet<Runnable> pendingRunnables = new HashSet<>();
    public final LifecycleManager lifecycle;
    public BaseHelper activity;

    /**
     * Needs activity.dialogManager to be a DialogManagerImpl; the dialog callback below sends each
     * answer to the request whose code is in the key.
     */
    public PermissionRequester(BaseHelper activity) {
        this.activity = activity;
        this.lifecycle = activity.lifecycle;
        lifecycle.addObserver(this);

        dialogManager = ((DialogManagerImpl) activity
                .dialogManager)
                .createDialogHolder(BadgeFragment.class);

        ((DialogManagerImpl.DialogHolder) dialogManager).listen(new DialogCallback()
        {
            @Override public void onDialogResult(Object keyObject, Object resultObject)
            {
                PermissionRequestKey key = (PermissionRequestKey) keyObject;
                Boolean accepted = (Boolean) resultObject;
                PermissionRequest request = requests.get(key.requestCode);
                // A request cancelled before the answer arrives is no longer in requests, so the
                // answer is dropped.
                if(request != null){
                    if(accepted){
                        // showSettings is set by requestPermissions once the group has been asked
                        // more than once; accepting then opens the app details screen instead of
                        // asking again.
                        if(request.showSettings){
                            showSettings(request.requestCode);
                        }else{
                            request.requestPermissions();
                        }
                    }else {
                        if(request.callback != null)
                            request.callback.onPermissionResult(request.group, false);
                    }
                }
            }
        });
    }

    /**
     * Opens the system details screen for this package with startActivityForResult, using the
     * request's own code.
     */
    private void showSettings(int requestCode) {
        HelperActivity activity = this.activity.host;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                PermissionListener listener = requests.get(requestCode);
                if(listener != null){
                    PermissionRequest request = (PermissionRequest) listener;
                    // A null array reports nothing. An empty array (a cancelled prompt) is no grant.
                    if(grantResults != null){
                        // For [GRANTED, DENIED] granted ends false, and for [GRANTED, GRANTED] it
                        // stays true; every entry must be granted.
                        boolean granted = grantResults.length > 0;
                        for (int result : grantResults) {
                            boolean ok = result == PackageManager.PERMISSION_GRANTED;
                            if(!ok)
                                granted = false;
                        }

                        if(request.callback != null)
                            request.callback.onPermissionResult(request.group, granted);
                    }
                }
            }
        });
    }

    /**
     * Creates the request lazily with a null tag; an existing entry is returned as it is, even if
     * it was made for another group.
     */
    public PermissionListener getRequest(int requestCode, PermissionGroup group)
    {
        PermissionRequest request = requests.get(requestCode);
        if(request == null){
            request = new PermissionRequest(requestCode, group, null);
            requests.put(requestCode, request);
        }

        return request;
    }

    /**
     * Re-checks each permission of the group, refreshes grantedCache, and reports true if at least
     * one is granted, so coarse granted with fine denied gives true.
     */
    public void onResult(final int requestCode, final int resultCode, final Intent data)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                PermissionListener listener = requests.get(requestCode);
                if(listener != null){
                    PermissionRequest request = (PermissionRequest) listener;
                    boolean isAdded = false;
                    for (String permission : request.group.permissions) {
                        boolean isGranted = isPermissionGranted(PermissionRequester.this, permission);
                        request.grantedCache.put(permission, isGranted);
                        if(isGranted) isAdded = true;
                    }
                    if(request.callback != null)
                        request.callback.onPermissionResult(request.group, isAdded);
                }
            }
        });
    }

    public static boolean isPermissionGranted(PermissionRequester requester, String permission)
    {
        return requester.hasPermission(permission);
    }

    public final boolean hasPermission(String permission)
    {
        return (Build.VERSION.SDK_INT < 19) || ContextCompat.checkSelfPermission(activity.host, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onStateChanged(LifecycleManager.LifecycleState state)
    {
        // On resume, every queued runnable moves to the handler; the copy lets the loop remove
        // from the set it is reading.
        if(state.isResumed()) {
            if (!pendingRunnables.isEmpty()) {
                ArrayList<Runnable> rs = new ArrayList<>(pendingRunnables);
                for (Runnable r : rs) {
                    ((FragmentContext) activity).handler.post(r);
                    pendingRunnables.remove(r);
                }
            }
        }
    }

    // Runs right away while resumed, otherwise queues until the next resume
    public void post(Runnable runnable)
    {
        // Each caller builds a new Runnable, so two results never merge in the set;
        // remove-then-add leaves one entry for the same instance.
        if(lifecycle.isResumed()){
            ((FragmentContext) activity).handler.post(runnable);
        }else{
            pendingRunnables.remove(runnable);
            pendingRunnables.add(runnable);
        }
    }

    /**
     * A value above 1 sends requestPermissions to the settings dialog, and checkPermissions shows
     * the rationale dialog only at 1 or below.
     */
    public abstract int countRequests(PermissionGroup group);

    public class PermissionRequest implements PermissionListener
    {
        public int requestCode;
        public String tag;
        public PermissionGroup group;
        public transient PermissionResultCallback callback;
        /**
         * Only requestPermissions sets this, and nothing here resets it, so later accepted dialogs
         * for this request keep opening settings.
         */
        public boolean showSettings;
        public transient HashMap<String, Boolean> grantedCache = new HashMap<>();

        public PermissionRequest(int requestCode, PermissionGroup group, String tag) {
            this.requestCode = requestCode;
            this.group = group;
            this.tag = tag;
        }

        /**
         * Chooses one of three paths: if everything is granted it calls back true at once; a
         * missing permission with a rationale flag and at most one earlier request shows the
         * dialog; any other missing case asks the system.
         */
        public void checkPermissions()
        {
            boolean d = false;
            boolean s = false;
            String[] permissions = group.permissions;

            HelperActivity activity = PermissionRequester.this.activity.host;
            for (String permission : permissions) {
                boolean ok = PermissionRequester.this.hasPermission(permission);
                grantedCache.put(permission, ok);
                if(!ok)
                    d=true;

                // This is checked for every permission, including granted ones, so s can be set by
                // a permission that is already held.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if(shouldShowRequestPermissionRationale)
                    s=true;
            }

            if(d)
            {
                if(s && countRequests(group) <= 1){
                    ((DialogManagerImpl.DialogHolder) dialogManager).show(new PermissionRequestKey(requestCode, group, tag));

                }else{
                    requestPermissions();
                }
            }
            else
            {
                if(callback != null)
                    callback.onPermissionResult(group, true);
            }
        }

        /**
         * After this, posted results and dialog answers for this code find no request and are
         * dropped.
         */
        public void cancel() {
            requests.remove(requestCode);
            callback = null;
        }

        /**
         * With more than one recorded request for the group it moves this request to the settings
         * path and shows the dialog; otherwise it asks the system and raises the stored count.
         */
        public final void requestPermissions()
        {
            String[] permissions = group.permissions;

            HelperActivity activity = PermissionRequester.this.activity.host;
            int count = countRequests(group);
            if(count > 1){
                showSettings = true;
                ((DialogManagerImpl.DialogHolder) dialogManager).show(new PermissionRequestKey(requestCode, group, tag));
            }else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);

                // Count the requests per group and store them
                BadgeCounter counter = (BadgeCounter) PermissionRequester.this;
                // Counts are keyed by the enum constant name: a missing entry becomes 1, and an
                // entry of 2 becomes 3.
                Integer integer = counter.counts.get(group.name());
                if (integer == null) {
                    integer = 1;
                } else {
                    integer++;
                }
                counter.counts.put(group.name(), integer);

                CacheSettings settings = counter.component.getSettings().cacheSettings;
                Map<String, Integer> counts = counter.counts;
                // The whole map is written after each system request, so the counts outlive this
                // object.
                settings.prefs.putIntMap(CacheSettings.CacheKeys.permissionsRequestMapKey, counts);
            }
        }
    }

    /**
     * Serializable dialog key with the code used to find the request again, plus the group and tag
     * that choose the message.
     */
    public static class PermissionRequestKey implements Serializable
    {
        public int requestCode;
        public PermissionGroup group;
        public String tag;

        public PermissionRequestKey(int requestCode, PermissionGroup group, String tag) {
            this.requestCode = requestCode;
            this.group = group;
            this.tag = tag;
        }
    }
}
