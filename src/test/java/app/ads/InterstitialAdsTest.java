/*
 * Drives InterstitialBase with two network adapters while offline, and tests MoPubHelper's queue
 * of callers waiting for SDK start-up. Each test builds a bare FragmentActivity and drains the
 * main looper so the networks and the SDK can answer.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.core.ads.interstitial.InterstitialBase;
import app.core.ads.interstitial.PrimaryInterstitialAdapter;
import app.core.ads.interstitial.SecondaryInterstitialAdapter;

import com.mopub.common.SdkConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    @Test
    public void eachNetworkIsAskedInTurnAndNoneLeavesAnAdToShow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InterstitialBase interstitial = new InterstitialBase(activity);
        interstitial.adapters.add(new PrimaryInterstitialAdapter(activity, interstitial, "unit-a"));
        interstitial.adapters.add(new SecondaryInterstitialAdapter(activity, interstitial, "unit-b"));

        // loadAd starts with the first adapter in list order and makes it current. Nothing has
        // loaded yet, so show returns false.
        interstitial.loadAd();
        assertSame(interstitial.adapters.get(0), interstitial.currentAdapter);
        assertFalse(interstitial.currentAdapter.show());

        // offline, the first network answers no fill and the second is asked, which answers the same
        shadowOf(Looper.getMainLooper()).idle();
        // Each adapter has failed in turn, so no adapter is left current.
        assertNull(interstitial.currentAdapter);
    }

    @Test
    public void everyCallerWaitingForTheSdkIsToldOnce() throws Exception {
        // The SDK's state lives as long as the process: an app started by an earlier test has
        // initialized it.
        java.lang.reflect.Field initialized = com.mopub.common.MoPub.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        // The field is static, so the instance argument is null. Resetting it makes the two calls
        // below wait for a fresh initialization.
        initialized.setBoolean(null, false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> told = new ArrayList<>();
        SdkConfiguration config = new SdkConfiguration.Builder("unit").build();
        MoPubHelper.initialize(activity, config, () -> told.add("banner"));
        MoPubHelper.initialize(activity, config, () -> told.add("other"));
        // Neither callback runs while the SDK is initializing; both are queued.
        assertTrue(told.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MoPubHelper.isInitialized());
        // Once the looper drains, each callback runs exactly once, in the order the callers
        // registered.
        assertEquals(List.of("banner", "other"), told);
    }
}
