package app.main;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.settings.CacheSettings;
import app.settings.SettingsManager;
import app.tracker.control.AppContextImpl;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.service.WearTrackerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the launcher as a user does, with the app's services bound to their real binders. */
public final class AppStart {
    /** The stored state of a user who has been through the startup steps once. */
    public static void returningUser() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsManager s = ((AppContextImpl) AppContextImpl.getInstance(app)).getSettings();
        s.prefs.prefs.edit().putBoolean("EULA", true).putBoolean("ATTENTION_INFO", true)
                .putBoolean("ads_personalization", true).putBoolean("GOOGLE_DRIVE", false)
                .putString("SettingsTts_SEX", "0").apply();
        s.prefs.putDouble("SettingsTts_WEIGHT", 70);
        s.prefs.putDouble("SettingsTts_HEIGHT", 175);
        s.prefs.putLong2(CacheSettings.CacheKeys.splashShowTimeKey, System.currentTimeMillis());
        s.prefs.putInt2(CacheSettings.CacheKeys.lastChangelogShownKey, Integer.MAX_VALUE);
    }

    public static ActivityController<FreeMainActivity> launch(Intent intent) {
        ActivityController<FreeMainActivity> c = Robolectric.buildActivity(FreeMainActivity.class, intent).create();
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends android.app.Service> k : new Class[]{SyncService.class, WearTrackerService.class}) {
            android.app.Service s = Robolectric.setupService(k);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, k), new ComponentName(app, k), s.onBind(new Intent(app, k)));
        }
        c.start().postCreate(null).resume().visible();
        idle(1000);
        return c;
    }

    /** Launches a returning user and answers the language step (shown on each start) with "no change". */
    public static FreeMainActivity toMainScreen() {
        returningUser();
        FreeMainActivity a = launch(null).get();
        ((app.about.LanguageFragment) top(a)).sendResult(false);
        idle(1000);
        return a;
    }

    /** Leaves no process-wide state to the next test: the database helper and the ads SDK's start. */
    public static void release() {
        app.db.FreshDatabase.close();
        app.ads.MoPubHelper.initListeners.clear();
        app.ads.MoPubHelper.initializing = false;
        org.robolectric.util.ReflectionHelpers.setStaticField(com.mopub.common.MoPub.class, "sdkInitialized", false);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the drawer's slide to its end as drawn frames would (Robolectric draws no frames). */
    public static void settleDrawer(FreeMainActivity a) {
        for (int i = 0; i < 60; i++) {
            idle(16);
            a.drawerLayout.computeScroll();
        }
        idle(500);
    }

    public static Fragment top(FreeMainActivity a) {
        return a.getHelper().changer2.getCurrentFragment();
    }

    /** Idles until the screen is of the class; the welcome sprites load on a thread of their own. */
    public static Fragment until(FreeMainActivity a, Class<?> c) throws InterruptedException {
        for (int i = 0; i < 100 && !c.isInstance(top(a)); i++) {
            idle(100);
            Thread.sleep(5);
        }
        return top(a);
    }

    public static void clickDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        idle(500);
    }

    public static List<Fragment> fragments(FreeMainActivity a) {
        return a.getSupportFragmentManager().getFragments();
    }
}
