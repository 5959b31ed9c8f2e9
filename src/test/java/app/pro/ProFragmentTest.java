/*
 * Tests the pro screen that is reached from the drawer. One test checks that the product list has
 * a header and two products, and that a purchase answered unpaid leaves the stored flag false and
 * the banner showing. The other test feeds the controller a paid legacy purchase. It then checks
 * the flag is set, the row shows as owned with its price hidden and its button disabled, and the
 * banner is hidden. openProScreen and layout are static so ProGateFragmentTest can reuse layout.
 */
package app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.free.FreeMainActivity;

import java.util.List;

import app.main.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProFragmentTest {

    @After
    public void finish() {
        User.finish();
    }

    /**
     * Opens the pro item from the drawer and lays out the current ProFragment's list, so its rows
     * exist as children.
     */
    static RecyclerView openProScreen(FreeMainActivity activity) {
        User.openDrawerItem(activity, R.id.menu_pro);
        return layout(((ProFragment) activity.getHelper().changer2.getCurrentFragment()).listView);
    }

    /**
     * A RecyclerView only creates child views after measure and layout; a fixed 1080×1920 pass
     * gives it enough room to hold every row read by the tests.
     */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void proScreenListsTheProductsAndAPurchaseAnsweredUnpaidLeavesAdsShown() {
        FreeMainActivity activity = User.start();
        // A new free user starts with the ad banner shown and its container visible.
        assertTrue(activity.adsProvider.bannerShown);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerContainer).getVisibility());
        RecyclerView list = openProScreen(activity);

        // a header, the legacy product, and the unlock-all group offering the six donations
        assertEquals(3, list.getChildCount());
        assertEquals("bkn_iieukpwAdv_v2", ((TextView) list.getChildAt(1).findViewById(billing.R.id.title)).getText().toString());
        assertEquals("bkn_iozuci1", ((TextView) list.getChildAt(2).findViewById(billing.R.id.title)).getText().toString());

        // Row 1's state button starts the purchase for the legacy product.
        list.getChildAt(1).findViewById(billing.R.id.state_button).performClick();
        User.idle();
        // The unpaid answer leaves the stored flag at its false default.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("wlwdata_di", false));
        assertTrue(activity.adsProvider.bannerShown);
    }

    @Test
    public void aPaidLegacyProductShowsAsOwnedAndHidesTheBanner() throws Exception {
        FreeMainActivity activity = User.start();
        RecyclerView list = openProScreen(activity);
        ProFragment pro = (ProFragment) activity.getHelper().changer2.getCurrentFragment();

        // The stand-in's owned purchase as the billing client hands it on once its signature is
        // verified (the app's key signs nothing here).
        Purchase paid = new Purchase("{\"productId\":\"bkn_iieukpwAdv_v2\",\"purchaseToken\":\"t\"}", "signed");
        // The controller receives the purchase through the same listener callback the billing
        // client uses for updates.
        pro.controller.onPurchasesUpdated(List.of(paid));
        User.idle();
        // The list is laid out again, so the rows are rebound with the owned state before they are
        // read.
        layout(list);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("wlwdata_di", false));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(billing.R.id.price).getVisibility());
        // The owned product's price is hidden and its button is disabled, so it cannot be bought a
        // second time.
        assertFalse(list.getChildAt(1).findViewById(billing.R.id.state_button).isEnabled());
        assertFalse(activity.adsProvider.bannerShown);
        assertEquals(View.GONE, activity.findViewById(R.id.bannerContainer).getVisibility());
    }
}
