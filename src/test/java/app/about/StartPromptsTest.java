/*
 * Each test seeds a returning user's preferences, launches the main activity and follows the
 * screen stack with until and backFrom. Backing out of one prompt brings up the next, and the last
 * one leaves the workout screen on top.
 */
package app.about;

import android.content.Context;
import android.preference.PreferenceManager;

import app.main.User;
import app.settings.CacheSettings;
import app.translate.TranslateAppFragment;
import app.workout.control.WorkoutFragment;

import com.drabedex.sportstracker.free.FreeMainActivity;

import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The start counts: every 12th start offers translating a language under 90 %, every 10th the action bar, not to pro. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StartPromptsTest {
    /**
     * The method's name and the 59 stored here put the coming launch at the sixtieth start. Sixty
     * is a multiple of both 12 and 10, so both offers fall due at once.
     */
    @Before
    public void sixtiethStart() {
        Context app = RuntimeEnvironment.getApplication();
        User.returningUser();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(CacheSettings.CacheKeys.stringsVersionKey, 1).commit();
        app.getSharedPreferences("abcd_2", Context.MODE_PRIVATE).edit().putLong("abcdef_1", 59).commit();
    }

    @After
    public void release() {
        User.finish();
    }

    /** Idles until the screen shows; the translation list loads on a thread of its own. */
    static void until(FreeMainActivity a, Class<?> screen) throws Exception {
        // This tries at most 100 rounds of idling plus a 100 ms sleep, about ten seconds. After
        // that, the assertion below reports whatever screen is on top.
        for (int i = 0; i < 100 && !screen.isInstance(User.top(a)); i++) {
            User.idle();
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(User.top(a)), screen.isInstance(User.top(a)));
    }

    /**
     * Waits for the screen, presses back and drains the main looper so the next screen gets
     * pushed. It returns the same activity so calls can be chained.
     */
    static FreeMainActivity backFrom(FreeMainActivity a, Class<?> screen) throws Exception {
        until(a, screen);
        a.onBackPressed();
        User.idle();
        return a;
    }

    @Test
    public void theSixtiethStartOffersTranslatingThenTheActionBar() throws Exception {
        // The translation offer shows first, and backing out of it brings up the action bar offer.
        // Backing out of that leaves the workout screen.
        FreeMainActivity a = backFrom(User.launch(null), TranslateAppFragment.class);
        backFrom(a, ActionBarFragment.class);
        assertTrue(User.top(a) instanceof WorkoutFragment);
    }

    @Test
    public void proIsNotOfferedTheActionBar() throws Exception {
        FreeMainActivity a = User.launch(null);
        until(a, TranslateAppFragment.class);
        // the store's answer for a user who owns the legacy pro item, once its signature is verified
        a.backgroundTask.listener.onPurchasesUpdated(List.of(new Purchase("{\"productId\":\"bkn_iieukpwAdv_v2\",\"purchaseToken\":\"t\"}", "signed")));
        // The purchase update must set this preference flag right away, before the next screen is
        // chosen.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("wlwdata_di", false));
        backFrom(a, TranslateAppFragment.class);
        // With the flag set, backing out of the translation offer skips the action bar offer and
        // goes straight to the workout screen.
        assertTrue(String.valueOf(User.top(a)), User.top(a) instanceof WorkoutFragment);
    }
}
