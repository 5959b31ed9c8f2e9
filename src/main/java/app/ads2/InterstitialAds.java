/*
 * Gives the interstitial manager two adapters, primary first. Each adapter is built with a string
 * resolved through AppContextImpl.getInstance, which creates the shared app context if none exists
 * yet.
 */
package app.ads2;

import androidx.fragment.app.FragmentActivity;

import app.core.ads.interstitial.InterstitialBase;
import app.core.ads.interstitial.PrimaryInterstitialAdapter;
import app.core.ads.interstitial.SecondaryInterstitialAdapter;
import app.tracker.control.AppContextImpl;
import app.strings.StringIds;

public class InterstitialAds extends InterstitialBase {
    public InterstitialAds(FragmentActivity activity) {
        super(activity);

        PrimaryInterstitialAdapter primary = new PrimaryInterstitialAdapter(hostActivity, this, AppContextImpl.getInstance(hostActivity).getStringResolver().resolve(StringIds.CarhfxSgjvlAdvLiwk, activity));
        adapters.add(primary);

        SecondaryInterstitialAdapter secondary = new SecondaryInterstitialAdapter(hostActivity, this, AppContextImpl.getInstance(hostActivity).getStringResolver().resolve(StringIds.MoPogPtiwiIw_Ietnrlnntuuu, hostActivity));
        adapters.add(secondary);
    }
}
