package app.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import app.db.FreshDatabase;

import com.drabedex.sportstracker.core.synchronize.SyncService;

import com.drabedex.sportstracker.SportsTrackerApp;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.service.WearTrackerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The stored state of a user who has been through the startup flow, and the drawer as a user opens it. */
final class ReturningUser {
    private ReturningUser() {
    }

    static SyncService sync;
    static ActivityController<FreeMainActivity> activityController;
    static final List<ServiceController<? extends Service>> controllers = new ArrayList<>();

    /** Closes the activity and the services, so the next test starts from nothing running. */
    static void finish() {
        if (activityController != null)
            activityController.pause().stop().destroy();
        for (ServiceController<? extends Service> controller : controllers)
            controller.destroy();
        controllers.clear();
        FreshDatabase.close();
        activityController = null;
        sync = null;
    }

    static FreeMainActivity start() {
        return start(true);
    }

    /** With adsConsented false, the startup stops at the ads consent screen. */
    static FreeMainActivity start(boolean adsConsented) {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("EULA", true).putBoolean("ATTENTION_INFO", true)
                .putBoolean("ads_personalization", adsConsented).putBoolean("GOOGLE_DRIVE", false)
                .putLong("CACHE_SPLASH_SHOW_TIME", System.currentTimeMillis())
                .putString("SettingsTts_SEX", "0").putString("SettingsTts_WEIGHT", "70").putString("SettingsTts_HEIGHT", "175")
                .commit();
        app.getSharedPreferences("abcd_2", Context.MODE_PRIVATE).edit().putLong("abcdef_1", 1).commit();
        // The main activity names itself as the tracker notification's target when it starts.
        ((SportsTrackerApp) app).getCore().setMainClass(FreeMainActivity.class);
        // The services that the activity binds answer with their own binders, as on a device.
        for (Class<? extends Service> service : List.of(SyncService.class, WearTrackerService.class)) {
            Intent intent = new Intent(app, service);
            ServiceController<? extends Service> controller = Robolectric.buildService(service).create();
            controllers.add(controller);
            Service created = controller.get();
            if (created instanceof SyncService)
                sync = (SyncService) created;
            shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                    created.onBind(intent));
        }
        activityController = Robolectric.buildActivity(FreeMainActivity.class).setup();
        FreeMainActivity activity = activityController.get();
        idle();
        // The startup's last step (the workout screen, which can't be inflated here yet) allows
        // the ads and marks the app in the foreground, as it does after the language step.
        activity.createComponent().setFlag(true);
        activity.createComponent().setBusy(true);
        idle();
        return activity;
    }

    static void openDrawerItem(FreeMainActivity activity, int id) {
        MenuItem item = activity.navigationView.getMenu().findItem(id);
        activity.getDrawerToggle().onNavigationItemSelected(item);
        activity.getDrawerToggle().onDrawerClosed(activity.navigationView);
        idle();
    }

    static void idle() {
        // a second passes: the services are bound half a second after the activity asks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (sync != null) {
            shadowOf(sync.handlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
