package app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonateFragmentTest {

    @After
    public void finish() {
        ReturningUser.finish();
    }

    @Test
    public void donateScreenComesBeforeHistoryWithTotalsAndTheDonationsThenGoesOn() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("TOTAL_ACTIVITIES", 5).commit();
        FreeMainActivity activity = ReturningUser.start();

        ReturningUser.openDrawerItem(activity, R.id.menu_history);
        DonateFragment donate = (DonateFragment) activity.getHelper().changer2.getCurrentFragment();
        ReturningUser.idle();
        // the workout totals (none recorded) and the six donations on the seek bar
        assertEquals("0:00", donate.views.amountLabel.getValueView().getText().toString());
        assertEquals("0", donate.views.totalLabel.getValueView().getText().toString());
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getLong("DONATE_SHOWN_ACTIVITIES_COUNT", 0));
        assertEquals(5, donate.views.seekBar.getMax());
        assertEquals("0.99", donate.views.titleText.getText().toString());

        // the donation answered unpaid leaves no purchase
        donate.views.donateButton.performClick();
        ReturningUser.idle();
        assertFalse(PurchaseStateListener.hasAnyPurchase(app));

        DonateFragment.closeFragment(donate);
        ReturningUser.idle();
        assertTrue(activity.getHelper().changer2.getCurrentFragment() instanceof WorkoutHistoryListFragment);
    }
}
