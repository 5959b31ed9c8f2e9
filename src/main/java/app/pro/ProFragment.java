/*
 * Purchase screen offering seven items, each built from the billing client and the host activity's
 * FragmentContext. buildSkuMap and getSkuGroups key everything by each item class's formatTitle,
 * so that one string acts as the product key in the map, in the groups and in the preference
 * updates made by PurchaseStateListener. The lifecycle callbacks pass each stage to an analytics
 * logger and to the billing LifecycleManager, whose state also gates shouldLoad. Results travel
 * through a FragmentHolder, created on demand by whichever of getParams or sendResult runs first.
 */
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

@ScreenName(name = "Get PRO")
public class ProFragment extends PurchaseFragment implements PresenterOwner<EmptyTask, Boolean>
{
    /**
     * Tracks this fragment's own lifecycle stages; shouldLoad checks whether it reports resumed.
     */
    public LifecycleManager billing = new LifecycleManager();

    public FragmentHolder<EmptyTask, Boolean> purchaseManager;

    @Override
    public Map<String, ItemRenderer> buildSkuMap(BillingClient billingClient)
    {
        // LinkedHashMap keeps the items in the insertion order used below.
        Map<String, ItemRenderer> skuItems = new LinkedHashMap<>();
        skuItems.put(LegacyPurchaseItem.formatTitle(getHostContext()), new LegacyPurchaseItem(billingClient, getHostContext()));
        skuItems.put(FourthItem.formatTitle(getHostContext()), new FourthItem(billingClient, getHostContext()));
        skuItems.put(UnlockAllItem.formatTitle(getHostContext()), new UnlockAllItem(billingClient, getHostContext()));
        skuItems.put(SecondItem.formatTitle(getHostContext()), new SecondItem(billingClient, getHostContext()));
        skuItems.put(ThirdItem.formatTitle(getHostContext()), new ThirdItem(billingClient, getHostContext()));
        skuItems.put(FifthItem.formatTitle(getHostContext()), new FifthItem(billingClient, getHostContext()));
        skuItems.put(SixthItem.formatTitle(getHostContext()), new SixthItem(billingClient, getHostContext()));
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
        // A single group, keyed by the UnlockAllItem title, holds six titles including its own.
        // LegacyPurchaseItem is the only item left out of it.
        skuGroups.put(UnlockAllItem.formatTitle(getHostContext()), new String[]{
                FourthItem.formatTitle(getHostContext()),
                UnlockAllItem.formatTitle(getHostContext()),
                SecondItem.formatTitle(getHostContext()),
                ThirdItem.formatTitle(getHostContext()),
                FifthItem.formatTitle(getHostContext()),
                SixthItem.formatTitle(getHostContext())
        });
        return skuGroups;
    }

    @Override
    public boolean shouldLoad() {
        // Loading goes ahead only when the base class allows it and the billing lifecycle state
        // does not report resumed.
        return super.shouldLoad() && !billing.state.isResumed();
    }

    public BaseMainActivity getHostActivity()
    {
        return ((BaseMainActivity) getActivity());
    }

    public FragmentContext getHostContext()
    {
        // Casts without a check, so the host activity must be a BaseMainActivity. Every item,
        // listener and log call here relies on this context.
        return ((BaseMainActivity) getActivity()).getHelper();
    }


    public ProFragment()
    {
        super();
    }

    @Override
    public EmptyTask getParams()
    {
        // Created on first use, because either getParams or sendResult may be the first to need
        // it.
        if(purchaseManager == null)
            purchaseManager = new FragmentHolder<>(this);
        return purchaseManager.getParams();
    }

    @Override
    public void sendResult(Boolean result)
    {
        if(purchaseManager == null)
            purchaseManager = new FragmentHolder<>(this);
        purchaseManager.sendResult(result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Each lifecycle callback logs its matching screen stage and forwards the same stage to
        // billing.
        getHostContext().getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.CREATE);

        billing.onCreate();

        String title = getHostContext().getString(StringIds.lx_hfvuajxahn_gard_ikfqlb);
        // The activity must be a HelperActivity. Setting the title is skipped when the activity or
        // its action bar is missing.
        androidx.appcompat.app.AppCompatActivity toolbarActivity = (HelperActivity) getActivity();
        if(toolbarActivity != null && toolbarActivity.getSupportActionBar() != null)
            toolbarActivity.getSupportActionBar().setTitle(title);

        // Clears any subtitle, so the action bar shows only the title set above.
        toolbarActivity = (HelperActivity) getActivity();
        if (toolbarActivity != null && toolbarActivity.getSupportActionBar() != null)
            toolbarActivity.getSupportActionBar().setSubtitle((CharSequence) null);

        dialogHelper = new DonatePurchase(getHostContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Paints an opaque light-grey background, written as ARGB, over the view that the base
        // class built.
        view.setBackgroundColor(0xFFEEEEEE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logging comes after super.onDestroy, and billing is told last.
        getHostContext().getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.DESTROY);
        billing.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getHostContext().getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.PAUSE);

        billing.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getHostContext().getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.RESUME);

        billing.onResume();
    }

}
