package app.about;

import android.app.Activity;
import android.content.Intent;

import app.eula.EulaFragment;
import app.main.AppStart;
import app.pro.ProGateFragment;
import app.settings.drive.GoogleDriveSettingsFragment;
import app.strings.IdRes;
import app.welcome.animation.WelcomeFragment;

import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.utils.system.android.eula.ads.AdsConsentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {
    @org.junit.After
    public void release() {
        AppStart.release();
    }

    static FreeMainActivity toConsent() throws Exception {
        FreeMainActivity a = AppStart.launch(null).get();
        assertTrue(AppStart.top(a) instanceof WelcomeFragment);
        assertTrue(AppStart.until(a, EulaFragment.class) instanceof EulaFragment);
        AppStart.clickDialog(IdRes.drabedexDialog_btnPositive);   // EULA: accept
        AppStart.clickDialog(IdRes.drabedexDialog_btnPositive);   // attention notice: OK
        return a;
    }

    static Activity consent(Intent started, boolean buyPro) {
        AdsConsentActivity c = Robolectric.buildActivity(AdsConsentActivity.class, started).setup().get();
        (buyPro ? c.views.buyProButton : c.views.continueButton).performClick();
        assertTrue(c.isFinishing());
        return c;
    }

    @Test
    public void firstStartWalksWelcomeEulaConsentDriveAndLanguage() throws Exception {
        FreeMainActivity a = toConsent();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(AdsConsentActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(a).receiveResult(started, shadowOf(consent(started, false)).getResultCode(), null);
        AppStart.idle(500);
        assertTrue(AppStart.top(a) instanceof GoogleDriveSettingsFragment);
        ((GoogleDriveSettingsFragment) AppStart.top(a)).sendResult(false);
        AppStart.idle(500);
        assertTrue(AppStart.top(a) instanceof LanguageFragment);
        // the steps are kept off the back stack: back leaves the app instead of replaying them
        assertTrue(a.getHelper().changer2.backStack.isEmpty());
    }

    @Test
    public void buyProInConsentLeadsToProGate() throws Exception {
        FreeMainActivity a = toConsent();
        Intent started = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started, shadowOf(consent(started, true)).getResultCode(), null);
        AppStart.idle(500);
        assertTrue(AppStart.top(a) instanceof ProGateFragment);
    }

    @Test
    public void declinedEulaFinishes() throws Exception {
        FreeMainActivity a = AppStart.launch(null).get();
        AppStart.until(a, EulaFragment.class);
        AppStart.clickDialog(IdRes.drabedexDialog_btnNegative);
        assertTrue(a.isFinishing());
        assertFalse(EulaFragment.isEulaAccepted(a.getHelper()));
    }
}
