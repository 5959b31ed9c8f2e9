package app.core.ads.interstitial;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the interstitial adapters in order. loadAd asks them one after the other, from the first:
 * the one loading is currentAdapter, a failure moves on to the next, and when all failed there is
 * none.
 */
public class InterstitialBase {
    public FragmentActivity hostActivity;
    public List<InterstitialAdapter> adapters = new ArrayList<>();
    public InterstitialAdapter currentAdapter;
    public boolean destroyed = false;

    public InterstitialBase(FragmentActivity activity) {
        this.hostActivity = activity;
    }

    public void loadAd() {
        if (destroyed || adapters.isEmpty())
            return;
        loadFrom(0);
    }

    public void loadFrom(int index) {
        if (index >= adapters.size()) {
            currentAdapter = null;
            return;
        }
        currentAdapter = adapters.get(index);
        currentAdapter.load();
    }

    public void onAdapterFailed(InterstitialAdapter adapter) {
        if (destroyed || adapter != currentAdapter)
            return;
        loadFrom(adapters.indexOf(adapter) + 1);
    }
}
