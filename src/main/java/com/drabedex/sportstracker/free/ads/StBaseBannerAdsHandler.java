/*
 * Supplies the banner container and layout resource ids for banner handlers built on this class,
 * and leaves the shown and hidden hooks empty; all four overrides are final.
 */
package com.drabedex.sportstracker.free.ads;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import com.drabedex.ads.banner.BannerAdsHandler;

import res.R;

public abstract class StBaseBannerAdsHandler extends BannerAdsHandler {
  public StBaseBannerAdsHandler(Activity activity, Lifecycle lifecycle) {
    super(activity, lifecycle);
  }

  @Override
  public final int getAdsContainerId() {
    return R.id.ads_banner_container;
  }

  @Override
  public final int getAdsLayoutId() {
    return R.id.ads_banner_layout;
  }

  @Override
  public final void onAdsHidden() {
  }

  @Override
  public final void onAdsShown() {
  }
}
