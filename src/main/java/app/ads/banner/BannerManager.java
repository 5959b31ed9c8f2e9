/*
 * Runs a priority chain of banner adapters for one activity. showBanner builds the view host once
 * and calls initSdk, which starts the MoPub SDK if needed, creates a fresh LoadTimer and calls
 * loadNextAdapter. loadNextAdapter walks the adapters list in order, skips those whose canLoad
 * refuses, and uses fallbackAdapter when the list runs out; each reported failure returns through
 * onAdFailed and goes one step further. After a fallback win, NetworkMonitorHandler polls
 * connectivity every ten seconds, and once the device goes from offline to online,
 * onNetworkRestored drops the fallback and restarts the chain. showBanner, onAdFailed,
 * onNetworkRestored and the SDK callback all return early once destroyed is set.
 */
package app.ads.banner;


import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ads.MoPubHelper;
import app.ads.StringIds;
import app.ads2.LoadTimeReporter;
import app.strings.IdRes;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BannerManager {
    public FragmentActivity activity;
    public boolean debug;
    /**
     * destroy sets this. The entry points named above then ignore any further calls.
     */
    public boolean destroyed = false;

    public NetworkMonitorHandler networkHandler;
    /**
     * initSdk replaces this with a new timer each time the chain starts, which also resets
     * loadCount to 0.
     */
    public LoadTimer loadState;
    public LoadTimeReporter listener;

    /**
     * The list order is the priority order. The fallback adapter is not in this list.
     */
    public List<BannerAdapter> adapters = new ArrayList<>();
    public BannerAdapter currentAdapter;
    public FallbackBannerAdapter fallbackAdapter;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the manager, so the
     * manager must be built on a thread that has one.
     */
    public Handler handler = new Handler();
    public LinearLayout bannerContainer;
    public ViewGroup adHost;
    public TextView titleView;

    public BannerManager(FragmentActivity activity) {
        this.activity = activity;
        this.fallbackAdapter = new FallbackBannerAdapter(activity, this);
        this.networkHandler = new NetworkMonitorHandler(activity);
    }

    public abstract String getAdUnitId();

    public abstract String getFallbackUnitId();

    public abstract String getSdkUnitId();

    public abstract String getTestUnitId();

    public abstract String getBannerUnitId();

    /**
     * indexOf returns -1 for the fallback, so a failed fallback starts the walk again at the first
     * adapter. Example with [A, B]: A fails, so index 0, A is released and the walk starts at B.
     * If B then fails, index 1, the walk starts at 2, which equals the size, so the fallback is
     * chosen.
     */
    public final void loadNextAdapter() {
        int index;
        BannerAdapter last = currentAdapter;
        if (last != null) {
            index = adapters.indexOf(last);
            currentAdapter.release();
        } else {
            index = -1;
        }

        // The loop breaks with index below the size when an adapter accepts. It runs out with
        // index equal to the size only when every remaining adapter refused.
        for (index++; index < adapters.size(); index++) {
            BannerAdapter adapter = adapters.get(index);
            if (adapter.canLoad(loadState)) {
                currentAdapter = adapter;
                break;
            }
        }
        if (index == adapters.size()) {
            currentAdapter = fallbackAdapter;
        }

        if (currentAdapter != null) {
            String network = currentAdapter.getNetworkName();
            String msg = network + " - onCreateView";
            // The container is cleared before attachTo, so the new adapter never sits beside the
            // previous one's view.
            bannerContainer.removeAllViews();
            currentAdapter.attachTo(bannerContainer);
            currentAdapter.logMessage("load banner");
            // Resetting these before loadAd makes the next callback count as the first load and
            // time it from now.
            currentAdapter.attemptCount = 0;
            currentAdapter.loadStartTime = SystemClock.elapsedRealtime();
            currentAdapter.loadEndTime = 0;
            currentAdapter.loadAd();
        }
    }

    public ExecutorService executor = Executors.newSingleThreadExecutor();



    /**
     * The views are built and the chain started only while the container is not yet visible. Later
     * calls only show the title again, so a repeated showBanner does not restart loading.
     */
    public void showBanner() {
        if (destroyed) {
            return;
        }
        if (isActivityAlive()) {
            ViewGroup container = (ViewGroup) activity.findViewById(IdRes.bannerContainer);
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                titleView = (TextView) activity.findViewById(IdRes.bannerTitle);
                titleView.setText(activity.getString(StringIds.Mopub_Advertisement));
                titleView.setVisibility(View.VISIBLE);
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                }
                adHost = (ViewGroup) activity.findViewById(IdRes.bannerContainer);
                adHost.setVisibility(View.VISIBLE);
                adHost.removeAllViews();
                // A new LinearLayout becomes the adapters' container each time this branch runs.
                // The old one was emptied just above.
                bannerContainer = new LinearLayout(activity);
                bannerContainer.setGravity(Gravity.CENTER);
                bannerContainer.setVisibility(View.VISIBLE);
                adHost.addView(bannerContainer);
                initSdk();
            }
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older versions check isFinishing alone.
     */
    public boolean isActivityAlive() {
        if (Build.VERSION.SDK_INT >= 17) {
            return !(activity == null || activity.isFinishing() || activity.isDestroyed());
        } else {
            return !(activity == null || activity.isFinishing());
        }
    }


    public void onAdFailed() {
        if (destroyed) {
            return;
        }
        loadNextAdapter();
    }

    public void destroy() {
        // This is set first, so callbacks arriving during or after the teardown take their
        // early-return paths.
        destroyed = true;
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (networkHandler != null) {
            networkHandler.removeMessages(0);
        }
        for (BannerAdapter adapter : adapters) {
            adapter.destroy();
        }
        adapters.clear();
        currentAdapter = null;
        fallbackAdapter = null;
        listener = null;
    }

    /**
     * A real network adapter that is showing is kept. Only the fallback is released, or nothing
     * when no adapter is current. The chain then restarts from the first adapter, because
     * currentAdapter is null.
     */
    public void onNetworkRestored() {
        if (destroyed) {
            return;
        }
        if (currentAdapter != null) {
            String network = currentAdapter.getNetworkName();
            String msg = network + " - onRestoreNetworkConnection";
            if (!(currentAdapter instanceof FallbackBannerAdapter)) {
                return;
            }
            currentAdapter.release();
            currentAdapter = null;
        }
        // Removing pending polls stops the network handler while the restarted chain loads.
        networkHandler.removeMessages(0);
        initSdk();
    }

    /**
     * When the SDK is not yet initialized, the initialization is posted to the handler and the
     * chain starts only in its completion callback. Otherwise the chain starts right away on the
     * calling thread.
     */
    public void initSdk() {
        if (!MoPubHelper.isInitialized()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(getSdkUnitId());
                    if (debug) {
                        configBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);
                    } else {
                        configBuilder.withLogLevel(MoPubLog.LogLevel.NONE);
                    }
                    SdkConfiguration config = configBuilder.build();
                    MoPubHelper.initialize(activity, config, new SdkInitializationListener() {
                        @Override
                        public void onInitializationFinished() {

                            // Initialization can finish after the activity has closed or destroy
                            // has run. In that case no timer is created and nothing loads.
                            if (!isActivityAlive() || destroyed) {
                                return;
                            }

                            // Consent is granted through the SDK's personal information manager
                            // before any adapter loads. This step is skipped when that manager is
                            // null.
                            PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                            if (manager != null) {
                                manager.grantConsent();
                            }
                            loadState = new LoadTimer();
                            loadNextAdapter();
                        }
                    });
                }
            });
        } else {
            loadState = new LoadTimer();
            loadNextAdapter();
        }
    }

    /**
     * Times one run of the chain, from creation to the first successful load, on the uptimeMillis
     * clock.
     */
    public static class LoadTimer {
        public BannerStatus status;
        public int loadCount = 0;
        public long startTime;
        public long loadedTime;

        public LoadTimer() {
            startTime = SystemClock.uptimeMillis();
            status = BannerStatus.BANNER_REQUEST;
        }

        public final void markLoaded() {
            status = BannerStatus.BANNER_LOADED;
            loadCount++;
            // Only the first success fixes loadedTime. Later refreshes raise loadCount but do not
            // move the end time.
            if (loadCount == 1) {
                loadedTime = SystemClock.uptimeMillis();
            }
        }

        /**
         * Before any success this returns the time elapsed so far. Example: started at 5000 ms and
         * asked at 7500 ms, it returns 2500.
         */
        public long getLoadDuration() {
            if (status == BannerStatus.BANNER_LOADED) {
                return loadedTime - startTime;
            } else {
                long currentTime = SystemClock.uptimeMillis();
                return currentTime - startTime;
            }
        }
    }

    public enum BannerStatus {
        BANNER_HIDDEN,
        BANNER_REQUEST,
        BANNER_LOADED,
        BANNER_FAILED
    }

    /**
     * This is an inner class, so it can call the manager's onNetworkRestored. The no-argument
     * Handler constructor binds it to the looper of the thread that builds the manager.
     */
    public class NetworkMonitorHandler extends Handler {
        public Context context;
        /**
         * This is null until onLoadSucceeded records a state when the fallback wins.
         */
        public Boolean lastOnline;
        public ConnectivityManager connectivityManager;

        public NetworkMonitorHandler(Context context) {
            this.context = context;
        }

        @SuppressLint("MissingPermission")
        public boolean isNetworkAvailable() {
            boolean isAvailable = false;
            try {
                if (connectivityManager == null) {
                    // The ConnectivityManager is fetched once and then reused.
                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                isAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            } catch (Exception e) {
                // Any failure while querying counts as online, so polling stops and no restart is
                // triggered.
                isAvailable = true;
            }
            return isAvailable;
        }

        @Override
        public void handleMessage(Message msg) {
            boolean isOnline = isNetworkAvailable();
            // A restart happens only when the state flips to online. Example: recorded offline,
            // then online at a poll, calls onNetworkRestored. Recorded online and still online
            // changes nothing.
            if (lastOnline == null || lastOnline != isOnline) {
                lastOnline = isOnline;
                if (lastOnline == true) {
                    onNetworkRestored();
                }
            }
            // Polling continues every ten seconds only while offline. Once online, no further
            // message is queued.
            if (lastOnline == false) {
                sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

}
