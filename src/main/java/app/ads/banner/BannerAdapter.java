/*
 * Holds what every banner network adapter shares: a link back to its BannerManager, an attempt
 * counter, and start and end times for the first load. Subclasses supply the network name, the
 * canLoad check, attachTo and loadAd, and call onLoadSucceeded or onLoadFailed from their SDK
 * callbacks. Success marks the manager's LoadTimer; the first load of a chain reports the chain's
 * total time to the manager's listener and, for the fallback adapter, starts network polling.
 * Failure always hands control back to the manager, which moves on to the next adapter.
 */
package app.ads.banner;

import app.ads2.LoadTimeReporter;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

public abstract class BannerAdapter {
    public BannerManager manager;
    public Context context;

    /**
     * loadNextAdapter sets this to 0 before each loadAd. Each success or failure callback raises
     * it by one, so the first callback always sees 1.
     */
    public int attemptCount = 0;
    /**
     * loadNextAdapter sets this just before loadAd, using the elapsedRealtime clock. LoadTimer in
     * BannerManager uses uptimeMillis, so the two kinds of times cannot be compared.
     */
    public long loadStartTime;
    public long loadEndTime;

    public BannerAdapter(Context context, BannerManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public void logMessage(String message) {
        String msg = getNetworkName() + " - " + message;
    }

    public abstract String getNetworkName();

    public abstract boolean canLoad(BannerManager.LoadTimer loadState);

    public abstract void attachTo(ViewGroup container);

    public abstract void loadAd();

    public void release() {
    }

    /**
     * Example: after a reset to 0, the first callback makes the count 1, which is not a refresh. A
     * second callback makes it 2, which counts as a refresh.
     */
    public boolean isRefresh() {
        return attemptCount > 1;
    }

    /**
     * The counter is raised before isRefresh is checked, so only the first callback records
     * loadEndTime.
     */
    public void onLoadSucceeded() {
        attemptCount++;
        if (!isRefresh()) {
            loadEndTime = SystemClock.elapsedRealtime();
            logMessage("banner loaded | time = " + (loadEndTime - loadStartTime));
        } else {
            logMessage("banner refreshed");
        }
        // Once the manager is destroyed, a late success leaves loadState and the listener
        // untouched.
        if (!manager.destroyed) {
            manager.loadState.markLoaded();
            // only the first successful load reports the total time
            if (manager.loadState.loadCount <= 1) {
                // This is measured from when initSdk created the LoadTimer, not from this
                // adapter's start, so it includes time spent on adapters that failed earlier.
                // Example: a timer created at 1000 ms, a first adapter that fails, and a fallback
                // that loads at 4000 ms give 3000.
                long loadDuration = manager.loadState.getLoadDuration();
                String msg = "onAdModuleLoaded | total time = " + loadDuration;
                // Only a win by the fallback starts polling. It records the current online state
                // first, so handleMessage restarts the chain only after seeing that state change
                // to online.
                if (this == manager.fallbackAdapter) {
                    BannerManager.NetworkMonitorHandler networkHandler = manager.networkHandler;
                    networkHandler.lastOnline = networkHandler.isNetworkAvailable();
                    // Clearing pending polls first leaves at most one poll queued ten seconds
                    // ahead.
                    networkHandler.removeMessages(0);
                    networkHandler.sendEmptyMessageDelayed(0, 10000);
                }
                LoadTimeReporter listener = manager.listener;
                if (listener != null) {
                    listener.reportLoadTime(loadDuration);
                }
            }
        }
    }

    public void onLoadFailed() {
        attemptCount++;
        if (!isRefresh()) {
            loadEndTime = SystemClock.elapsedRealtime();
            logMessage("banner load failed | time = " + (loadEndTime - loadStartTime));
        } else {
            logMessage("banner load failed on refresh");
        }
        // A refresh failure also reaches the manager, so it likewise moves the banner to the next
        // adapter.
        manager.onAdFailed();
    }

    public void onLoadFailed(String error) {
        attemptCount++;
        if (!isRefresh()) {
            loadEndTime = SystemClock.elapsedRealtime();
            logMessage("banner load failed | time = " + (loadEndTime - loadStartTime) + " | " + error);
        } else {
            logMessage("banner load failed on refresh | " + error);
        }
        manager.onAdFailed();
    }

    /**
     * Subclasses that need cleanup override release; destroy only delegates to it.
     */
    public void destroy() {
        release();
    }
}
