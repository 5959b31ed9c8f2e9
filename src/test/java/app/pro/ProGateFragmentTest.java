/*
 * Tests the gate that opens from the ads consent screen. A returning user with an unanswered
 * consent is sent to AdsConsentActivity at launch. Returning result code -2 from it opens
 * ProGateFragment, which lists a header and only the legacy product. Back without a purchase
 * closes the gate and starts the consent screen again.
 */
package app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.utils.system.android.eula.ads.AdsConsentActivity;

import app.main.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProGateFragmentTest {

    @After
    public void finish() {
        User.finish();
    }

    @Test
    public void buyProOnTheConsentScreenOffersTheLegacyProductAndBackGoesOn() {
        // a user past the startup who has not answered the ads consent yet: the startup stops at its screen
        User.returningUser();
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("ads_personalization", false).commit();
        // The first activity launch stops at the consent screen, read here as the next started
        // intent.
        FreeMainActivity activity = User.launch(null);
        Intent consent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsConsentActivity.class.getName(), consent.getComponent().getClassName());

        // Answering the consent screen with result code -2 is what opens the gate fragment.
        shadowOf(activity).receiveResult(consent, -2, null);
        User.idle();
        ProGateFragment gate = (ProGateFragment) activity.getHelper().changer2.getCurrentFragment();
        // Lays out the gate's list with ProFragmentTest's fixed-size pass, so its rows are
        // created.
        RecyclerView list = ProFragmentTest.layout(gate.listView);
        // a header and the legacy product alone
        assertEquals(2, list.getChildCount());
        assertEquals("bkn_iieukpwAdv_v2", ((TextView) list.getChildAt(1).findViewById(billing.R.id.title)).getText().toString());

        // Back is sent to the gate itself instead of to the activity.
        gate.onBackPressed();
        User.idle();
        // not bought: the gate closes and the startup asks for the consent again
        assertFalse(gate.purchased);
        assertFalse(activity.getHelper().changer2.getCurrentFragment() instanceof ProGateFragment);
        assertEquals(AdsConsentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
