/*
 * Walks the main activity's first start: the welcome animation, the EULA and attention dialogs,
 * the ads-consent activity started for a result, then the Drive and profile steps. toConsent and
 * consent are shared helpers, and FirstStartTest uses them too. The consent activity does not run
 * by itself under Robolectric. So each test builds it from the intent the main activity started,
 * then hands its result code back through receiveResult before idling. Each test ends at the step
 * that the consent choice or the EULA answer leads to.
 */
package app.about;

import android.app.Activity;
import android.content.Intent;

import app.eula.EulaFragment;
import app.main.User;
import app.pro.ProGateFragment;
import app.settings.drive.GoogleDriveSettingsFragment;
import app.settings2.TtsSettingsFragment;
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
        User.finish();
    }

    /**
     * Launches and clicks through until the consent activity has been started. The welcome screen
     * must be on top right after launch, and User.until waits for the EULA to appear.
     */
    static FreeMainActivity toConsent() throws Exception {
        FreeMainActivity a = User.launch(null);
        assertTrue(User.top(a) instanceof WelcomeFragment);
        assertTrue(User.until(() -> User.top(a) instanceof EulaFragment));
        User.clickDialog(IdRes.drabedexDialog_btnPositive);   // EULA: accept
        User.clickDialog(IdRes.drabedexDialog_btnPositive);   // attention notice: OK
        return a;
    }

    /**
     * Builds the consent activity from the main activity's intent, so it sees the same extras, and
     * presses buy pro or continue. The activity must finish, and the caller feeds its result code
     * back.
     */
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
        User.idle();
        assertTrue(User.top(a) instanceof GoogleDriveSettingsFragment);
        ((GoogleDriveSettingsFragment) User.top(a)).sendResult(false);
        User.idle();
        // no languages were added since the saved version, so the language step is skipped
        assertTrue(User.top(a) instanceof TtsSettingsFragment);
        // the steps are kept off the back stack: back leaves the app instead of replaying them
        assertTrue(a.getHelper().changer2.backStack.isEmpty());
    }

    @Test
    public void buyProInConsentLeadsToProGate() throws Exception {
        FreeMainActivity a = toConsent();
        Intent started = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started, shadowOf(consent(started, true)).getResultCode(), null);
        User.idle();
        // Buying pro on the consent screen leads to the pro gate instead of the Drive step.
        assertTrue(User.top(a) instanceof ProGateFragment);
    }

    @Test
    public void declinedEulaFinishes() throws Exception {
        FreeMainActivity a = User.launch(null);
        assertTrue(User.until(() -> User.top(a) instanceof EulaFragment));
        // The negative button declines the EULA: the activity finishes and acceptance is not
        // stored.
        User.clickDialog(IdRes.drabedexDialog_btnNegative);
        assertTrue(a.isFinishing());
        assertFalse(EulaFragment.isEulaAccepted(a.getHelper()));
    }
}
