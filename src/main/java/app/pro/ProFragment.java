package app.pro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.AnalyticsLogger;
import app.analytics.ScreenName;
import app.common.task.EmptyTask;
import app.fragments.FragmentHolder;
import app.fragments.HelperActivity;
import app.fragments.LifecycleManager;
import app.fragments.PresenterOwner;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;

import app.billing.client.BillingClient;
import billing.purchase.PurchaseFragment;
import billing.sku.ItemRenderer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Purchase screen offering all seven items. Billing updates go to a PurchaseStateListener, which
 * stores the flags.
 */
@ScreenName(name = "Get PRO")
public class ProFragment extends PurchaseFragment implements PresenterOwner<EmptyTask, Boolean>
{
    public LifecycleManager billing = new LifecycleManager();

    public FragmentHolder<EmptyTask, Boolean> purchaseManager;

    @Override
    public Map<String, ItemRenderer> buildSkuMap(BillingClient billingClient)
    {
        // LinkedHashMap keeps insertion order. If two items return the same sku, the later put
        // replaces the earlier one.
        Map<String, ItemRenderer> skuItems = new LinkedHashMap<>();
        skuItems.put(LegacyPurchaseItem.formatTitle(getHost()), new LegacyPurchaseItem(billingClient, getHost()));
        skuItems.put(FourthItem.formatTitle(getHost()), new FourthItem(billingClient, getHost()));
        skuItems.put(UnlockAllItem.formatTitle(getHost()), new UnlockAllItem(billingClient, getHost()));
        skuItems.put(SecondItem.formatTitle(getHost()), new SecondItem(billingClient, getHost()));
        skuItems.put(ThirdItem.formatTitle(getHost()), new ThirdItem(billingClient, getHost()));
        skuItems.put(FifthItem.formatTitle(getHost()), new FifthItem(billingClient, getHost()));
        skuItems.put(SixthItem.formatTitle(getHost()), new SixthItem(billingClient, getHost()));
        return skuItems;
    }

    @Override
    public BillingClient.Listener createListener() {
        return new PurchaseStateListener((BaseMainActivity) getActivity());
    }

    @Override
    public LinkedHashMap<String, String[]> getSkuGroups()
    {
        LinkedHashMap<String, String[]> skuGroups = new LinkedHashMap<>();
        // One group, keyed by the unlock-all sku, whose members include that sku itself. The
        // legacy item belongs to no group.
        skuGroups.put(UnlockAllItem.formatTitle(getHost()), new String[]{
                FourthItem.formatTitle(getHost()),
                UnlockAllItem.formatTitle(getHost()),
                SecondItem.formatTitle(getHost()),
                ThirdItem.formatTitle(getHost()),
                FifthItem.formatTitle(getHost()),
                SixthItem.formatTitle(getHost())
        });
        return skuGroups;
    }

    @Override
    public boolean shouldLoad() {
        // Loading is skipped while the billing lifecycle reports resumed.
        return super.shouldLoad() && !billing.state.isResumed();
    }

    public BaseMainActivity getHostActivity()
    {
        return ((BaseMainActivity) getActivity());
    }

    /**
     * Needs an attached BaseMainActivity. Called before attach or after detach, getActivity() is
     * null and this throws.
     */
    public FragmentContext getHost()
    {
        return ((BaseMainActivity) getActivity()).getHelper();
    }


    public ProFragment()
    {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // In each lifecycle callback, analytics is logged after super and before the billing
        // lifecycle call.
        getHost().getAnalytics().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.CREATE);

        billing.onCreate();

        String title = getHost().getString(StringIds.lx_hfvuajxahn_gard_ikfqlb);
        // Each toolbar call is skipped when there is no activity or its accessor returns null.
        androidx.appcompat.app.AppCompatActivity toolbarActivity = (HelperActivity) getActivity();
        if(toolbarActivity != null && toolbarActivity.getSupportActionBar() != null)
            toolbarActivity.getSupportActionBar().setTitle(title);

        toolbarActivity = (HelperActivity) getActivity();
        if (toolbarActivity != null && toolbarActivity.getSupportActionBar() != null)
            toolbarActivity.getSupportActionBar().setSubtitle((CharSequence) null);

        // Replaces the inherited dialogHelper with one bound to this host.
        dialogHelper = new DonatePurchase(getHost());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Alpha byte FF makes the color opaque; EE in each channel gives light grey.
        view.setBackgroundColor(0xFFEEEEEE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getHost().getAnalytics().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.DESTROY);
        billing.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getHost().getAnalytics().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.PAUSE);

        billing.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getHost().getAnalytics().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.RESUME);

        billing.onResume();
    }

}
