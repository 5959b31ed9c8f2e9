/*
 * Drives a banner manager and an interstitial manager for the main activity through the
 * FragmentCallbacks hooks. onInit builds both managers and restores the adsAllowed and
 * inForeground flags. setFlag, setBusy and a restore all lead to onRelease, which reposts
 * refreshBanner to show or hide the banner based on those flags, a preference and the tracker's
 * last timer state. isActive tries to show the current interstitial, stop asks for the next one to
 * load, and onDestroy tears both managers down. bannerShown holds the last applied banner state,
 * so refreshBanner only changes views when that state flips.
 */
package app.ads2;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.banner.BannerAdapter;
import app.ads.banner.BannerManager;
import app.core.ads.interstitial.InterstitialAdapter;
import app.core.ads.interstitial.InterstitialBase;
import timer.state.TimerState;
import app.tracker.control.TrackerService;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentCallbacks;

import com.drabedex.sportstracker.data.StLog;

public class AdsManager implements FragmentCallbacks {
    public InterstitialBase interstitialAds;
    public BannerManager bannerAds;
    public BaseMainActivity activity;
    public boolean adsAllowed = true;
    /**
     * Starts false, so no banner appears until setBusy(true) is called or a restored bundle sets
     * it.
     */
    public boolean inForeground = false;

    /**
     * Stores the flag and schedules a banner refresh instead of touching views directly.
     */
    @Override
    public void setFlag(boolean allowed) {
        adsAllowed = allowed;
        onRelease();
    }

    /**
     * Works like setFlag; the refresh recomputes visibility from both flags together.
     */
    @Override
    public void setBusy(boolean foreground) {
        inForeground = foreground;
        onRelease();
    }

    /**
     * Marks the interstitial manager destroyed before releasing its adapters, so isActive will not
     * show one afterwards; the adapter list and current adapter are then emptied. Any exception is
     * logged, not rethrown.
     */
    @Override
    public void onDestroy() {
        try {
            if (bannerAds != null)
                bannerAds.destroy();

            if (interstitialAds != null) {
                InterstitialBase interstitial = interstitialAds;
                interstitial.destroyed = true;
                for (InterstitialAdapter adapter : interstitial.adapters) {
                    adapter.destroy();
                }
                interstitial.adapters.clear();
                interstitial.currentAdapter = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            StLog.error(ex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The keys def and abc must match the ones read back in onInit.
        bundle.putBoolean("def", inForeground);
        bundle.putBoolean("abc", adsAllowed);
    }

    /**
     * A refresh is scheduled only when restoring from a bundle; on a fresh start the banner stays
     * hidden until setFlag or setBusy is called. The load-time reporter is attached before any
     * banner can be shown.
     */
    @Override
    public void onInit(final BaseMainActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        try {
            bannerAds = new BannerAds(activity);
            interstitialAds = new InterstitialAds(activity);
            bannerAds.listener = new LoadTimeReporter(activity.getHelper());
            if (savedInstanceState != null) {
                // The containsKey checks keep the field's current value when a key is missing,
                // instead of the false that getBoolean would return.
                if (savedInstanceState.containsKey("def")) {
                    inForeground = savedInstanceState.getBoolean("def");
                }

                if (savedInstanceState.containsKey("abc")) {
                    adsAllowed = savedInstanceState.getBoolean("abc");
                }

                onRelease();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            StLog.error(ex);
        }
    }

    /**
     * Removing before posting merges several calls made before the handler runs into one pending
     * refresh.
     */
    @Override
    public void onRelease() {
        handler.removeCallbacks(refreshBanner);
        handler.post(refreshBanner);
    }

    /**
     * Returns true only when an interstitial was actually shown. A missing or destroyed manager,
     * no current adapter, a declined show or an exception all give false. A successful show stores
     * the current time under inters_a in the default preferences.
     */
    @Override
    public boolean isActive() {
        try {
            if (interstitialAds != null) {
                boolean shown = false;
                InterstitialBase interstitial = interstitialAds;
                if (!interstitial.destroyed) {
                    InterstitialAdapter adapter = interstitial.currentAdapter;
                    if (adapter != null) {
                        shown = adapter.show();
                        if (shown) {
                            // remember when an interstitial was last shown
                            PreferenceManager.getDefaultSharedPreferences(interstitial.hostActivity).edit()
                                    .putLong("inters_a", System.currentTimeMillis()).apply();
                        }
                    }
                }
                return shown;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            StLog.error(ex);
            return false;
        }
    }

    /**
     * Only starts loading an interstitial; showing it is done in isActive.
     */
    @Override
    public void stop() {
        try {
            if (interstitialAds != null) {
                interstitialAds.loadAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            StLog.error(ex);
        }
    }

    public boolean bannerShown = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so
     * refreshBanner runs on that thread.
     */
    public Handler handler = new Handler();
    public final Runnable refreshBanner = new Runnable() {
        @Override
        public void run() {
            try {
                if (bannerAds == null)
                    return;

                boolean enable;
                // The banner is enabled only when ads are allowed, the screen is in the
                // foreground, the wlwdata_di preference is not true and the tracker's last event
                // is not running. A null last event counts as TimerState.NONE. Example: both flags
                // true, preference false and a running last event give enable false, so a shown
                // banner is hidden.
                if (adsAllowed && inForeground) {
                    enable = !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("wlwdata_di", false);
                    TimerState event = TrackerService.lastEvent;
                    enable = !(event == null ? TimerState.NONE : event).isRunning() && enable;
                } else {
                    enable = false;
                }

                // When the computed state equals the last applied one nothing happens, so repeated
                // refreshes do no view work.
                if (bannerShown != enable) {
                    if (enable) {
                        // Hiding clears the listener, so it is recreated here before the banner is
                        // shown again.
                        if (bannerAds.listener == null)
                            bannerAds.listener = new LoadTimeReporter(activity.getHelper());
                        bannerAds.showBanner();
                        bannerShown = true;
                    } else {
                        // hide the banner views and release the current adapter
                        BannerManager banner = bannerAds;
                        // A destroyed banner manager is left untouched, but bannerShown is still
                        // set false below so the flag follows the request.
                        if (!banner.destroyed) {
                            ViewGroup container = banner.adHost;
                            if (container != null) {
                                container.setVisibility(View.GONE);
                            }
                            TextView titleView = banner.titleView;
                            if (titleView != null) {
                                titleView.setVisibility(View.GONE);
                            }
                            LinearLayout adLayout = banner.bannerContainer;
                            if (adLayout != null) {
                                adLayout.removeAllViews();
                            }
                            BannerAdapter currentAdapter = banner.currentAdapter;
                            if (currentAdapter != null) {
                                currentAdapter.destroy();
                                banner.currentAdapter = null;
                            }
                            Handler bannerHandler = banner.handler;
                            if (bannerHandler != null) {
                                // Drops pending what-0 messages on the banner's own handler, so
                                // queued banner work does not run after hiding.
                                bannerHandler.removeMessages(0);
                            }
                            banner.listener = null;
                        }
                        bannerShown = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StLog.error(ex);
            }
        }
    };
}
