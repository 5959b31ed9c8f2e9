/*
 * Sets up the interstitial handler for an activity by filling the fields of InterstitialAdsHandler
 * directly and registering itself as an observer of the activity's lifecycle. It then adds a
 * SmartAdsInterstitialPlacement followed by an AdMobInterstitialPlacement, each with its unit id
 * taken from a string resource. getMinIntervalMillis returns a fixed six hours.
 */
package com.drabedex.sportstracker.free.ads;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.drabedex.ads.interstitial.InterstitialAdsHandler;
import com.google.android.play.core.appupdate.d_2;

import interstitialads.AdMobInterstitialPlacement;
import interstitialads.SmartAdsInterstitialPlacement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import res.R;

import smartads.SmartAdsLoader;

public class StInterstitialAdsLoader extends InterstitialAdsHandler {
  public StInterstitialAdsLoader(FragmentActivity activity) {
    super();
    Lifecycle lifecycle = activity.getLifecycle();
    placements = new ArrayList<>();
    executor = Executors.newSingleThreadExecutor();
    new Handler();
    // Preload ends up false: it is set to true here and turned off again after the observer is
    // registered.
    loading = false;
    preloadEnabled = true;
    listeners = new LinkedHashSet<>();
    this.activity = activity;
    this.lifecycle = lifecycle;
    // Registered only after activity and lifecycle are assigned, so those fields are already set
    // when lifecycle events start arriving.
    lifecycle.addObserver(this);
    preloadEnabled = false;

    String smartAdsUnitId = d_2.h()
                                           .e()
                                           .g(R.string.smart_ads_id, activity);


    SmartAdsInterstitialPlacement smartAdsPlacement = new SmartAdsInterstitialPlacement(activity, this);
    smartAdsPlacement.loader = new SmartAdsLoader(activity.getApplicationContext(), smartAdsPlacement,
                                            smartAdsUnitId, "SmartAdsInterstitial",
                                            "SmartAdsInterstitialUserStats", this.executor);
    this.placements.add(smartAdsPlacement);


    String adUnitId = d_2.h().e().g(R.string.admob_interstitial_id, activity);
    AdMobInterstitialPlacement interstitialPlacement = new AdMobInterstitialPlacement(activity, this);
    // Each callback wraps this placement, and all four are attached before the unit id is set and
    // the placement is added.
    interstitialPlacement.loadCallback = new AdMobInterstitialPlacement.LoadCallback(interstitialPlacement);
    interstitialPlacement.contentCallback = new AdMobInterstitialPlacement.ContentCallback(interstitialPlacement);
    interstitialPlacement.paidEventListener = new AdMobInterstitialPlacement.PaidEventListener(interstitialPlacement);
    interstitialPlacement.showCallback = new AdMobInterstitialPlacement.ShowCallback(interstitialPlacement);
    interstitialPlacement.adUnitId = adUnitId;
    placements.add(interstitialPlacement);
  }

  @Override
  public final long getMinIntervalMillis() {
    // 360 minutes, that is 360 × 60,000 = 21,600,000 ms, or six hours.
    return TimeUnit.MINUTES.toMillis(360L);
  }
}
