package com.drabedex.sportstracker.fragments.history;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.navigation.fragment.BaseMainActivity;
import app.db.FreshDatabase;
import com.drabedex.sportstracker.service.WearTrackerService;
import app.settings.CacheSettings;

import com.drabedex.sportstracker.core.synchronize.SyncService;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the launcher as a user who has been through the startup flow, and opens drawer items. */
public final class HistoryApp {
    public static SyncService service;

    private HistoryApp() {
    }

    public static FreeMainActivity start() {
        Context c = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putLong(CacheSettings.CacheKeys.splashShowTimeKey, System.currentTimeMillis())
                .putBoolean("EULA", true).putBoolean("ATTENTION_INFO", true)
                .putBoolean("GOOGLE_DRIVE", false).putString("MAP_TYPE", "1")
                .putString("SettingsTts_SEX", "0").putString("SettingsTts_WEIGHT", "70").putString("SettingsTts_HEIGHT", "175")
                .commit();
        FreshDatabase.open(c);
        FreeMainActivity a = Robolectric.buildActivity(FreeMainActivity.class).setup().get();
        // The activity binds its services half a second after it starts: Robolectric is told which.
        service = Robolectric.buildService(SyncService.class).create().get();
        bind(c, SyncService.class, service);
        bind(c, WearTrackerService.class, Robolectric.buildService(WearTrackerService.class).create().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        return a;
    }

    /** Runs the main looper and the task service's thread until both are idle. */
    private static void bind(Context c, Class<? extends Service> type, Service s) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(c, type), new ComponentName(c, type), s.onBind(new Intent(c, type)));
    }

    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (service == null || service.handlerThread == null) return;
            shadowOf(service.handlerThread.getLooper()).idle();
            if (shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
    }

    public static void stop() {
        FreshDatabase.close();
        service = null;
    }

    /** Picks a drawer item the way the navigation view does: select, then the drawer closes. */
    public static Fragment openDrawerItem(BaseMainActivity a, int itemId) {
        MenuItem item = a.navigationView.getMenu().findItem(itemId);
        a.getDrawerToggle().onNavigationItemSelected(item);
        a.getDrawerToggle().onDrawerClosed(a.navigationView);
        idle();
        return current(a);
    }

    public static Fragment current(BaseMainActivity a) {
        java.util.List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        return fs.isEmpty() ? null : fs.get(fs.size() - 1);
    }
}
