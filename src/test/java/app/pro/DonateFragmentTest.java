/*
 * Tests that opening history, once five workouts are recorded and a Wi-Fi network is active, shows
 * the donate screen first. The screen shows the workouts' total time and total value, records the
 * workout count in preferences, and offers the donations on a seek bar. The test then checks that
 * an unpaid purchase answer stores no purchase. Closing the screen must lead on to the history
 * list.
 */
package app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.workout.data.ActivityType;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.free.FreeMainActivity;

import app.main.User;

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
        User.finish();
    }

    @Test
    public void donateScreenComesBeforeHistoryWithTotalsAndTheDonationsThenGoesOn() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the shadow ConnectivityManager an active, connected Wi-Fi network before the
        // activity starts.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // five recorded workouts: the donation is due (the drawer's header counts them when it opens)
        for (int i = 1; i <= 5; i++)
            User.workout(ActivityType.RUNNING, System.currentTimeMillis() - i * 86400000L, 1000f, 600000L, 100f);
        FreeMainActivity activity = User.start();

        User.openDrawerItem(activity, R.id.menu_history);
        // The drawer's history item first lands on the donate screen, read from the helper's
        // fragment changer.
        DonateFragment donate = (DonateFragment) activity.getHelper().changer2.getCurrentFragment();
        User.idle();
        // the workout totals and the six donations on the seek bar
        assertEquals("0:50", donate.views.amountLabel.getValueView().getText().toString());
        // The total is the sum of the five workouts' last arguments: 5 × 100 = 500.
        assertEquals("500", donate.views.totalLabel.getValueView().getText().toString());
        // The number of workouts seen when the screen was shown is saved under this key.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getLong("DONATE_SHOWN_ACTIVITIES_COUNT", 0));
        // A maximum of 5 gives the seek bar six positions, 0 to 5, one for each donation.
        assertEquals(5, donate.views.seekBar.getMax());
        assertEquals("0.99", donate.views.titleText.getText().toString());

        // the donation answered unpaid leaves no purchase
        donate.views.donateButton.performClick();
        User.idle();
        assertFalse(PurchaseStateListener.hasAnyPurchase(app));

        DonateFragment.closeFragment(donate);
        User.idle();
        // closeFragment hands the screen over to the history list that the drawer item asked for.
        assertTrue(activity.getHelper().changer2.getCurrentFragment() instanceof WorkoutHistoryListFragment);
    }
}
