/*
 * Puts a banner ad into the activity's container view and starts its refresh cycle, working
 * through the fields and methods of the shared BannerAdsHandler. It does nothing once the handler
 * is destroyed or the activity is finishing or destroyed. The banner is rebuilt only while the
 * container is not visible; a run that finds it visible just shows the ad label again. A rebuild
 * clears the old views, creates a fresh centered LinearLayout, adds the loaded ad view to it,
 * records the show time and schedules a new refresh task.
 */
package com.drabedex.ads.banner;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import adformats.BannerType;
import bannerads.BannerAdLoader;
import bannerads.Strings;

public final class ShowBannerRunnable implements Runnable {
    public final BannerAdsHandler handler;

    public ShowBannerRunnable(BannerAdsHandler bannerAdsHandler) {
        this.handler = bannerAdsHandler;
    }

    @Override
    public final void run() {
        // Checked first so that no view work happens after the handler is marked destroyed.
        if (this.handler.destroyed) {
            return;
        }
        BannerAdsHandler bannerAdsHandler = this.handler;
        Activity activity = bannerAdsHandler.activity;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ViewGroup viewGroup = (ViewGroup) bannerAdsHandler.activity.findViewById(bannerAdsHandler.getContainerId());
            viewGroup.getLayoutParams();
            // Visibility 0 is View.VISIBLE, so a container that is already shown skips the rebuild
            // and only reaches the label step below.
            if (viewGroup.getVisibility() != 0) {
                viewGroup.setVisibility(0);
                viewGroup.removeAllViews();
                bannerAdsHandler.adLabel = (TextView) bannerAdsHandler.activity.findViewById(bannerAdsHandler.getAdLabelId());
                bannerAdsHandler.adLabel.setText(bannerAdsHandler.activity.getString(Strings.Mopub_Advertisement));
                bannerAdsHandler.adLabel.setVisibility(0);
                ViewGroup viewGroup2 = bannerAdsHandler.bannerLayout;
                // Views of the previous banner are removed before a new layout replaces the
                // reference.
                if (viewGroup2 != null) {
                    viewGroup2.removeAllViews();
                }
                ViewGroup viewGroup3 = (ViewGroup) bannerAdsHandler.activity.findViewById(bannerAdsHandler.getContainerId());
                bannerAdsHandler.bannerContainer = viewGroup3;
                viewGroup3.setVisibility(0);
                bannerAdsHandler.bannerContainer.removeAllViews();
                bannerAdsHandler.bannerLayout = new LinearLayout(bannerAdsHandler.activity);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                bannerAdsHandler.bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                // 17 is Gravity.CENTER, which centers the ad inside the full-width row.
                bannerAdsHandler.bannerLayout.setGravity(17);
                bannerAdsHandler.bannerLayout.setVisibility(0);
                bannerAdsHandler.bannerContainer.addView(bannerAdsHandler.bannerLayout);
                bannerAdsHandler.prepareBannerLayout();
                bannerAdsHandler.bannerLayout.addView(new BannerAdLoader(BannerType.BANNER, bannerAdsHandler.bannerLayout, bannerAdsHandler.activity).load(null, bannerAdsHandler.activity));
                // uptimeMillis does not count deep sleep, so the recorded time is awake time since
                // boot.
                bannerAdsHandler.lastShownTime = SystemClock.uptimeMillis();
                // A new task replaces the handler's previous one and is stored on the handler
                // before scheduleRefresh is called.
                BannerAdsHandler.RefreshTask refreshTask = new BannerAdsHandler.RefreshTask();
                bannerAdsHandler.refreshTask = refreshTask;
                bannerAdsHandler.scheduleRefresh();
            }
            TextView textView = bannerAdsHandler.adLabel;
            if (textView != null) {
                textView.setVisibility(0);
            }
        }
    }
}
