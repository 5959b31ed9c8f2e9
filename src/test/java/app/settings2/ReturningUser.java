package app.settings2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.settings.CacheSettings;
import app.strings.IdRes;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.service.WearTrackerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The launcher as a user who has been through the startup flow opens it, with the settings screen chosen in the drawer. */
final class ReturningUser {
    static SyncService sync;
    static ActivityController<FreeMainActivity> controller;
    static final java.util.List<ServiceController<? extends Service>> services = new java.util.ArrayList<>();

    static FreeMainActivity openSettings() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("EULA", true).putBoolean("ATTENTION_INFO", true).putBoolean("ads_personalization", true)
                .putLong(CacheSettings.CacheKeys.splashShowTimeKey, System.currentTimeMillis())
                .putString("SettingsTts_SEX", "0").putString("SettingsTts_WEIGHT", "70").putString("SettingsTts_HEIGHT", "1.8").commit();
        if (!PreferenceManager.getDefaultSharedPreferences(app).contains("GOOGLE_DRIVE"))
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("GOOGLE_DRIVE", false).commit();
        controller = Robolectric.buildActivity(FreeMainActivity.class).setup();
        FreeMainActivity a = controller.get();
        // The activity binds its services half a second after it starts.
        sync = (SyncService) bind(app, Robolectric.buildService(SyncService.class));
        bind(app, Robolectric.buildService(WearTrackerService.class));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        a.getDrawerToggle().onNavigationItemSelected(a.navigationView.getMenu().findItem(IdRes.menu_settings));
        a.getDrawerToggle().onDrawerClosed(a.navigationView);
        idle();
        return a;
    }

    /** The user leaves: the activity and the services end and the database is released. */
    static void close() {
        controller.pause().stop().destroy();
        for (ServiceController<? extends Service> c : services)
            c.destroy();
        services.clear();
        idle();
        app.db.FreshDatabase.close();
    }

    static Service bind(Application app, ServiceController<? extends Service> c) {
        services.add(c);
        Service s = c.create().get();
        ComponentName name = new ComponentName(app, s.getClass());
        Intent intent = new Intent(app, s.getClass());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, s.onBind(intent));
        return s;
    }

    /** Runs the tasks queued on the sync service's worker thread, then what they post back. */
    static void idleTasks() {
        for (int i = 0; i < 3; i++) {
            shadowOf(sync.handlerThread.getLooper()).idle();
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
