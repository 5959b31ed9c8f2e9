/*
 * Runs the donate screen, which shows the user's activity totals, a seek bar that picks one
 * donation tier and a button that starts its purchase. shouldShowDonate decides whether to open
 * the screen, from the network state, stored activity counters and purchase flags.
 * onActivityCreated starts the totals task, whose result goes to showPrices, and builds the
 * DonateItemProvider and its BillingClient. A reload of SKU details calls back into updateView,
 * which fills the seek bar from items. The seek bar writes selectedIndex, and the button buys
 * items.get(selectedIndex). onDestroy disconnects the billing client.
 */
package app.pro;

import app.strings.StringIds;
import app.util.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.backup.LocationSample;
import app.billing.client.BillingClient;
import billing.purchase.PurchaseController;
import billing.sku.SkuItem;
import app.common.task.EmptyTask;
import app.core.tracker.text.ResourceStrings;
import app.data.tasks.WorkoutOps;
import app.fragments.PresenterOwner;
import app.navigation.fragment.BaseAppFragment;
import app.report.format.AppServices;
import app.sync.task.Cancellable;
import app.sync.task.TaskContext;
import app.tracker.R;
import app.tracker.util.PurchaseCallback;
import app.units.FormattedValue;
import app.units.LengthUnits;
import app.units.TimeUnits;
import app.units.Unit;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.ui.ProgressButton;
import com.drabedex.view.ValueLabelView;
import com.drabedex.view.progressable.ProgressableLayout;
import com.drabedex.view.text.TextViewExtended;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DonateFragment extends BaseAppFragment<Class<? extends PresenterOwner>, EmptyTask, EmptyTask> {
    /**
     * Created in onCreateView, so the callbacks that read it (showPrices, updateView, onResume)
     * expect the view to exist by then.
     */
    public ViewHolder views;

    /**
     * Purchase host of the donate screen: PurchaseController reaches the screen through fragment.
     */
    public abstract static class Host implements PurchaseController.PurchaseHost {
        /**
         * Gives PurchaseController callbacks a way back to the screen that opened the purchase.
         */
        public final DonateFragment fragment;

        public Host(DonateFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Leaves the screen by showing the fragment class stored as this fragment's params, with state
     * saving turned off for that request.
     */
    public static void closeFragment(DonateFragment donate) {
        Class param = (Class) donate.getParams();

        BaseFragmentChanger.ShowRequest request = (BaseFragmentChanger.ShowRequest) donate.getContextHelper().changer2.createRequest(param);
        request.options.setSaveState(false);
        request.show(null);
    }

    /**
     * Returns true only when the device is online, at least five activities were recorded since
     * the screen was last shown, and no current or legacy purchase exists.
     */
    public static boolean shouldShowDonate(Context context) {
        if (!AppUtils.isNetworkConnected(context)) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long nDonateShown = prefs.getLong("DONATE_SHOWN_ACTIVITIES_COUNT", 0);
        long nRecordedActivities = prefs.getLong("TOTAL_ACTIVITIES", 0);

        // Show again only after at least five more recorded activities
        long nActivitiesSinceDonate = nRecordedActivities - nDonateShown;
        // Example: TOTAL_ACTIVITIES 12 and DONATE_SHOWN_ACTIVITIES_COUNT 8 give 4, so the screen
        // is not shown; a thirteenth activity gives 5 and the check passes.
        if (nActivitiesSinceDonate < 5) {
            return false;
        }

        boolean hasAnyPurchase = PurchaseStateListener.hasAnyPurchase(context);
        if (hasAnyPurchase) {
            return false;
        }

        // Reads the same flag that LegacyPurchaseItem.isOwned uses, so an owner of that older item
        // never sees the screen.
        boolean hasOldPurchase = prefs.getBoolean("wlwdata_di", false);
        return !hasOldPurchase;

    }

    /**
     * Owns the BillingClient; it is null until onActivityCreated, which the click handler and
     * onDestroy check for.
     */
    public DonateItemProvider itemProvider;
    /**
     * Tier list shown on the seek bar, in the order filterItems produces; while it is null,
     * updateView, showItemName and the button do nothing.
     */
    public List<SkuItem> items;
    /**
     * Seek bar position and index into items; the default 3 picks the fourth tier, which is
     * ThirdItem when all six tiers are present.
     */
    public int selectedIndex = 3;

    /**
     * Fills the three value labels from the totals sample: speed is formatted as a length in
     * meters, altitude as a kcal value and time as a short time span.
     */
    public final void showPrices(LocationSample event) {
        java.text.NumberFormat formt;

        // The integer format drops fraction digits from the length value.
        formt = DecimalFormat.getIntegerInstance();

        FormattedValue add = getContextHelper().getWorkoutRepo()
                                               .distanceFormatter
                                               .formatWith(LengthUnits.of((double) event.speed, AppServices.getFormatterSet().meter), formt);

        views.countLabel.setValueText(add.toString());

        FormattedValue ft = getContextHelper().getWorkoutRepo()
                                              .unitSystemFormatter
                                              .formatValue((double) event.altitude, AppServices.getUnitFormatter().kcalUnit);

        // Only the first part of the formatted value is shown in this label.
        views.totalLabel.setValueText(ft.getParts()[0]);

        Unit<Long, TimeUnits> timeUnit = AppServices.getCounter().milliseconds;
        FormattedValue duration = getContextHelper().getWorkoutRepo()
                                                    .timeSpanFormatter
                                                    .formatShort(event.time);
        views.amountLabel.setValueText(duration.toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reuses the shared totals task if one exists; the callback is tied to progressLayout, and
        // its result reaches showPrices.
        WorkoutOps cache = (WorkoutOps) getContextHelper().dataCache.getReportTask();
        Cancellable task = cache.getOrCreateTask((Class) WorkoutOps.WorkoutTotalsTask.class);
        task.attachListener(new PurchaseCallback<EmptyTask, LocationSample>(getContext(), views.progressLayout) {
            @Override
            public void onResult2(EmptyTask task, LocationSample result) {
                showPrices(result);
            }
        });
        task.start(new EmptyTask[0]);

        // The anonymous Host sends SKU detail reloads to updateView so the seek bar reflects the
        // loaded tiers.
        itemProvider = new DonateItemProvider(getHostActivity2(), new Host(this) {
            @Override
            public void onSkuDetailsReloaded() {
                updateView();
            }
        });
        itemProvider.flowCallback = views.progressLayout;
        // The provider is built first because it is passed to the BillingClient as its listener.
        itemProvider.billing = new BillingClient(itemProvider.activity, ResourceStrings.buildText(itemProvider.purchaseContext), itemProvider);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Storing this count resets the gap that shouldShowDonate measures, so the next prompt
        // needs five more activities.
        long nRecordedActivities = prefs.getLong("TOTAL_ACTIVITIES", 0);

        // Remember the activity count at which the donate screen was last shown
        prefs.edit()
             .putLong("DONATE_SHOWN_ACTIVITIES_COUNT", nRecordedActivities)
             .apply();

        // A null state means first creation, so the "shown" event is not logged again after a
        // configuration change restores the fragment.
        if (savedInstanceState == null) {
            getContextHelper().getAdsHelper()
                              .logParam("donate", "action", "shown");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked and the close item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu item that closes the screen through closeFragment and consumes the click.
        MenuItem menuItem = menu.add(getContextHelper().getString(StringIds.bt_xtnmnn_kdis));
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                closeFragment(DonateFragment.this);
                return true;
            }
        });
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.bt_xtnmnn_xkajdewt, container, false);
        views = new ViewHolder(inflate);
        // Progress stays visible until the totals task reports through the callback bound to
        // progressLayout.
        setProgressVisible(true);
        getHostActivity2().setToolbar(views.toolbar);
        setSubtitle((String) null);
        setActionSubtitle((String) null);

        views.amountLabel.setLabel(getContextHelper().getString(StringIds.bt_qtrwidxHbswfrh_miyax_myjttlfn_ltvjl));
        views.countLabel.setLabel(getContextHelper().getString(StringIds.bt_qtrwidxHbswfrh_miyax_mmkmaqte_ltvjl));
        views.totalLabel.setLabel(getContextHelper().getString(StringIds.bt_myafcbxav_frlxrby_lmvnp));

        views.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move stores the position as the tier index and shows that tier's price.
                selectedIndex = progress;
                showItemName(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        views.descriptionText.setText(getContextHelper().getString(StringIds.bt_xtnmnn_ay_bfu_lbej) + " \n" + getContextHelper().getString(StringIds.lx_cfp_jjcAlMxthAsYizWmhc));
        views.donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both must be set: itemProvider comes from onActivityCreated and items from the
                // SKU load.
                if (itemProvider != null && items != null) {
                    getContextHelper().getAdsHelper().logParam("donate", "action", "button_clicked");
                    // The button keeps spinning until onResume clears it when the screen comes
                    // back.
                    views.donateButton.setLoading(true);
                    SkuItem selectedItem = items.get(selectedIndex);

                    itemProvider.billing.purchase(selectedItem.sku, selectedItem.productType);
                }
            }
        });
        views.donateButton.setText(getContextHelper().getString(StringIds.lx_cfp_mdthhrw));
        // A user who already owns a purchase sees the thank-you title with no button or seek bar.
        boolean hasAnyPurchase = PurchaseStateListener.hasAnyPurchase(getContext());
        if (hasAnyPurchase) {
            views.donateButton.setVisibility(View.GONE);
            views.seekBar.setVisibility(View.GONE);
            views.titleText.setText(getContextHelper().getString(StringIds.lx_cfp_mdthhrwvd));
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        getHostActivity2().setupToolbar();
        super.onDestroy();
        if (itemProvider != null && itemProvider.billing != null) {
            itemProvider.billing.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the spinner set by the button click, because the purchase flow leaves and then
        // resumes the screen.
        views.donateButton.setLoading(false);
        updateView();
    }

    /**
     * Shows the price of the tier at index in the title view; the index must lie inside items.
     */
    public final void showItemName(int index) {
        if (items != null) {
            SkuItem item = items.get(index);
            views.titleText.setText(item.price);
        }
    }

    public final void updateView() {
        // Skips work until the fragment is active, the views exist and tiers are loaded, since SKU
        // reloads can arrive before or after these.
        if (!isActive() || items == null || views == null) {
            return;
        }
        if (PurchaseStateListener.hasAnyPurchase(getContext())) {
            views.donateButton.setVisibility(View.GONE);
            views.seekBar.setVisibility(View.GONE);
            views.titleText.setText(getContextHelper().getString(StringIds.lx_cfp_mdthhrwvd));
        } else {
            views.donateButton.setVisibility(View.VISIBLE);
            views.seekBar.setVisibility(View.VISIBLE);
            // Progress 0 to size-1 matches list indexes; with 6 tiers the maximum is 5.
            views.seekBar.setMax(items.size() - 1);
            views.seekBar.setProgress(selectedIndex);

            showItemName(selectedIndex);
        }
    }

    // Keeps only the known donation SKUs, in their display order
    public final List<SkuItem> filterItems(List<SkuItem> skuItems) {
        Map<String, SkuItem> itemsMap = new HashMap<>();
        for (SkuItem item : skuItems) {
            if (!TextUtils.isEmpty(item.sku)) {
                itemsMap.put(item.sku, item);
            }
        }

        // Uses the same title order as DonateItemProvider.buildSkuMap, so both list the tiers
        // alike.
        List<String> itemsIds = new ArrayList<>();
        itemsIds.add(FourthItem.formatTitle(getContextHelper()));
        itemsIds.add(UnlockAllItem.formatTitle(getContextHelper()));
        itemsIds.add(SecondItem.formatTitle(getContextHelper()));
        itemsIds.add(ThirdItem.formatTitle(getContextHelper()));
        itemsIds.add(FifthItem.formatTitle(getContextHelper()));
        itemsIds.add(SixthItem.formatTitle(getContextHelper()));

        List<SkuItem> result = new ArrayList<>();
        for (String id : itemsIds) {
            SkuItem item = itemsMap.get(id);
            if (item != null) {
                result.add(item);
            }
        }

        return result;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Looks up the screen's views once so callbacks reach them through fields.
     */
    public class ViewHolder {
        public ProgressableLayout progressLayout;
        public Toolbar            toolbar;
        public ValueLabelView     amountLabel;
        public ValueLabelView     countLabel;
        public ValueLabelView     totalLabel;
        public TextViewExtended   descriptionText;
        public TextViewExtended   titleText;
        public SeekBar            seekBar;
        public ProgressButton     donateButton;

        public ViewHolder(View view) {
            ImageView avatar;

            avatar = (ImageView) view.findViewById(R.id.bt_xtnmnn_afajv);
            toolbar = (Toolbar) view.findViewById(R.id.bt_xtnmnn_lhoosaa);
            CardView contentCard = (CardView) view.findViewById(R.id.lw_afmuzrgsmire_bchlj);

            amountLabel = (ValueLabelView) view.findViewById(R.id.bt_xtnmnn_lhtdcDdrtnnoz);
            countLabel = (ValueLabelView) view.findViewById(R.id.bt_xtnmnn_lhtdcDrsmuscq);
            totalLabel = (ValueLabelView) view.findViewById(R.id.bt_xtnmnn_lhtdcCjlhlnee);

            ProgressableLayout contentLayout = (ProgressableLayout) view.findViewById(R.id.bt_xtnmnn_vhndkePrhaweem);
            descriptionText = (TextViewExtended) view.findViewById(R.id.bt_xtnmnn_vhndkeTeqn);
            titleText = (TextViewExtended) view.findViewById(R.id.bt_xtnmnn_vhndkePrbwj);

            seekBar = (SeekBar) view.findViewById(R.id.bt_xtnmnn_vhndkePrbwjsSynoBtr);
            donateButton = (ProgressButton) view.findViewById(R.id.bt_xtnmnn_vhndkeBumntn);
            progressLayout = (ProgressableLayout) view.findViewById(R.id.bt_xtnmnn_hkojiebs);
        }
    }
}
