/*
 * Main menu activity that initializes the Mobile Ads SDK when it is created and returns its one
 * AdsManager field from createComponent, so every call hands out the same manager.
 */
package com.drabedex.sportstracker.free;

import android.os.Bundle;

import app.ads2.AdsManager;
import app.main.MainMenuActivity;
import app.navigation.fragment.FragmentCallbacks;

import com.google.android.gms.ads.MobileAds;

public class FreeMainActivity extends MainMenuActivity
{
    public AdsManager adsProvider = new AdsManager();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    @Override
    public FragmentCallbacks createComponent() {
        return adsProvider;
    }
}
