package app.schedule.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import app.about.LanguageFragment;
import app.db.FreshDatabase;

import com.drabedex.sportstracker.SportsTrackerApp;
import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.service.WearTrackerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stored state of a user who has been through the startup flow, the app's services bound, the launcher started. */
public final class AppUser {
    public static SyncService sync;

    private AppUser() {
    }

    /** Lets the database go, so that no later test sees this one's rows. */
    public static void finish() {
        FreshDatabase.close();
        RuntimeEnvironment.getApplication().deleteDatabase(app.db.TrackerDatabase.DATABASE_NAME);
    }

    public static void idle() {
        for (int i = 0; i < 10; i++) {
            if (sync != null)
                shadowOf(sync.handlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    public static FreeMainActivity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // the database helper is a static: the one of an earlier test is let go
        finish();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("EULA", true).putBoolean("ATTENTION_INFO", true).putBoolean("ads_personalization", true)
                .putBoolean("GOOGLE_DRIVE", false).putLong("CACHE_SPLASH_SHOW_TIME", System.currentTimeMillis())
                .putInt("CACHE_LAST_CHANGELOG_SHOWN", 1).putString("SettingsTts_SEX", "0").putString("SettingsTts_WEIGHT", "70.0").putString("SettingsTts_HEIGHT", "1.75")
                .commit();
        sync = Robolectric.buildService(SyncService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SyncService.class),
                new ComponentName(app, SyncService.class), sync.onBind(null));
        // the main activity names itself as the notification's target when it starts
        ((SportsTrackerApp) app).getCore().setMainClass(FreeMainActivity.class);
        WearTrackerService tracker = Robolectric.buildService(WearTrackerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, WearTrackerService.class),
                new ComponentName(app, WearTrackerService.class), tracker.onBind(null));
        return launch(intent);
    }

    /** Starts the launcher with this intent and goes through the startup's language step. */
    public static FreeMainActivity launch(Intent intent) {
        ActivityController<FreeMainActivity> c = Robolectric.buildActivity(FreeMainActivity.class, intent).setup();
        idle();
        FreeMainActivity a = c.get();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof LanguageFragment)
                ((LanguageFragment) f).viewHolder.applyButton.performClick();
        idle();
        return a;
    }

    public static <T> T find(FreeMainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    /** Taps the toolbar item with this id, or with this title when the id is 0. */
    public static void tapMenu(FreeMainActivity a, int id, String title) {
        Menu menu = a.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && (id != 0 ? item.getItemId() == id : title.contentEquals(item.getTitle()))) {
                ((MenuBuilder) menu).performItemAction(item, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no visible menu item " + id + " " + title);
    }

    /** Opens a drawer item as the user does: the drawer opens, the item is tapped, the drawer closes. */
    public static void openDrawerItem(FreeMainActivity a, int itemId) {
        // Robolectric draws no frames, so the drawer's slide is ended at once
        a.drawerLayout.openDrawer(a.navigationView, false);
        idle();
        a.navigationView.getMenu().performIdentifierAction(itemId, 0);
        a.drawerLayout.closeDrawer(a.navigationView, false);
        idle();
    }
}
