/*
 * Hosts a product list backed by a PurchaseController made in onCreate, which hands its row and
 * group lookups back to the subclass. The billing client is built in onResume only while the
 * controller has none, and is released in onDestroy. The list stays empty until
 * onSkuDetailsReloaded finds both the view and the controller's adapter. The order onCreate,
 * onCreateView, onResume matters, because later steps read fields the earlier ones set.
 */
package billing.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.client.BillingClient;
import app.core.tracker.text.ResourceStrings;
import app.navigation.fragment.BaseMainActivity;
import app.pro.DonatePurchase;
import billing.sku.ItemRenderer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen listing billing products. Its controller takes the rows from buildSkuMap and the
 * billing updates go to createListener(); the list shows the controller's adapter once the sku
 * details are reloaded.
 */
public abstract class PurchaseFragment extends Fragment implements PurchaseController.PurchaseHost {
    /**
     * Created in onCreate; onResume, onSkuDetailsReloaded and onDestroy dereference it without a
     * null check, so none may run before onCreate.
     */
    public PurchaseController controller;
    /**
     * Passed to the controller in onResume just before the client is made, so it must be set
     * before that resume to take effect.
     */
    public DonatePurchase dialogHelper;
    /**
     * Null until onCreateView runs; onSkuDetailsReloaded skips the adapter while it is still null.
     */
    public RecyclerView listView;

    public abstract Map<String, ItemRenderer> buildSkuMap(BillingClient billingClient);

    public abstract BillingClient.Listener createListener();

    public abstract LinkedHashMap<String, String[]> getSkuGroups();

    /**
     * Loads while the billing client has not been made yet.
     */
    public boolean shouldLoad() {
        // Also false before onCreate, so onResume never builds a client without a controller to
        // receive it.
        return controller != null && controller.billing == null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous controller forwards both data lookups to this fragment, so a subclass
        // supplies rows and groups without subclassing the controller.
        controller = new PurchaseController(getActivity(), this) {
            @Override
            public Map<String, ItemRenderer> buildSkuMap(BillingClient billingClient) {
                return PurchaseFragment.this.buildSkuMap(billingClient);
            }

            @Override
            public Map<String, String[]> getSkuGroups() {
                return PurchaseFragment.this.getSkuGroups();
            }
        };
        // Set right after construction, before any resume can create a client that reports through
        // the controller.
        controller.listener = createListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldLoad()) {
            controller.dialogHelper = dialogHelper;
            // The host activity must be a BaseMainActivity or the cast throws; the controller is
            // the client's callback.
            controller.billing = new BillingClient(getActivity(),
                    ResourceStrings.buildText(((BaseMainActivity) getActivity()).getHelper()), controller);
        }
    }

    @Override
    public void onSkuDetailsReloaded() {
        // Details may arrive before the view exists or before the controller has built an adapter;
        // in either case nothing is set.
        if (listView != null && controller.adapter != null) {
            listView.setAdapter(controller.adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no resume ever created a client, so there is nothing to release.
        if (controller.billing != null) {
            controller.billing.release();
        }
    }
}
