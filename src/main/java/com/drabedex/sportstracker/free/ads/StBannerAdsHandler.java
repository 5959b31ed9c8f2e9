/*
 * Builds the banner handler with two placements, added in this order: a SmartAdsBannerPlacement
 * whose loader gets its unit id from R.string.smart_ads_id, then an AdMobBannerPlacement using
 * R.string.admob_banner_id. Container and layout ids come from StBaseBannerAdsHandler, and
 * onAdsInit does nothing.
 */
package com.drabedex.sportstracker.free.ads;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.r_2;

import admob.AdMobBannerPlacement;

import adsize.AdSizeHelper;

import bannerads.SmartAdsBannerPlacement;

import com.drabedex.ads.banner.BannerPlacement;
import com.google.android.gms.ads.AdSize;
import com.google.android.play.core.appupdate.d_2;

import java.util.HashMap;

import res.R;

import smartads.SmartAdsLoader;

public class StBannerAdsHandler extends StBaseBannerAdsHandler {
  public StBannerAdsHandler(FragmentActivity activity) {
    super(activity, activity.getLifecycle());

    SmartAdsBannerPlacement smartAdsPlacement = new SmartAdsBannerPlacement(activity, this);
    // The placement's handler, state map and counters are set before its loader is built, with the
    // map empty and the counters at zero.
    smartAdsPlacement.handler = new Handler();
    SmartAdsBannerPlacement.State state = new SmartAdsBannerPlacement.State();
    state.values = new HashMap<>();
    smartAdsPlacement.state = state;
    smartAdsPlacement.counters = new r_2(0, 0);
    Context applicationContext = activity.getApplicationContext();
    String smartAdsUnitId = d_2.h()
                                           .e()
                                           .g(R.string.smart_ads_id, this.activity);
    // The loader shares the handler's executor and gets the two fixed name strings given here.
    smartAdsPlacement.loader = new SmartAdsLoader(applicationContext, smartAdsPlacement, smartAdsUnitId,
                                           "SmartAdsBanner", "SmartAdsBannerUserStats", executor);
    placements.add(smartAdsPlacement);

    String adUnitId = d_2.h().e().g(R.string.admob_banner_id, this.activity);
    BannerPlacement bannerPlacement = new AdMobBannerPlacement(activity, this);
    bannerPlacement.adSize = AdSize.SMART_BANNER;
    bannerPlacement.adUnitId = adUnitId;
    // Assigned after SMART_BANNER, so the size AdSizeHelper computes for this activity is the one
    // the placement keeps.
    bannerPlacement.adSize = AdSizeHelper.getBannerAdSize(activity);
    placements.add(bannerPlacement);
  }

  @Override
  public final void onAdsInit() {
  }
}
