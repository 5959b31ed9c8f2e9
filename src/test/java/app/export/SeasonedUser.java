package app.export;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.location.Location;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.db.TrackerDatabase;
import app.workout.data.ActivityType;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.service.WearTrackerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.main.MainMenuActivity;
import app.settings.CacheSettings;
import app.strings.IdRes;

import static org.robolectric.Shadows.shadowOf;

/** The stored state of a user who has been through the startup steps; opens screens as that user does. */
final class SeasonedUser {
    static SyncService service;

    private SeasonedUser() {}

    static FreeMainActivity start() {
        Context c = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putLong(CacheSettings.CacheKeys.splashShowTimeKey, System.currentTimeMillis())
                .putBoolean("EULA", true).putBoolean("ATTENTION_INFO", true)
                .putBoolean("GOOGLE_DRIVE", false).putBoolean("wlwdata_di", true)
                .putString("SettingsTts_SEX", "MALE").putString("SettingsTts_WEIGHT", "80.0").putString("SettingsTts_HEIGHT", "1.8")
                .putInt(CacheSettings.CacheKeys.lastChangelogShownKey, Integer.MAX_VALUE)
                .commit();
        c.getSharedPreferences("abcd_2", Context.MODE_PRIVATE).edit().putLong("abcdef_1", 1L).commit();
        shadowOf((Application) c).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        service = Robolectric.buildService(SyncService.class).create().get();
        shadowOf((Application) c).setComponentNameAndServiceForBindServiceForIntent(new Intent(c, SyncService.class),
                new ComponentName(c, SyncService.class), service.onBind(new Intent(c, SyncService.class)));
        ActivityController<FreeMainActivity> controller = Robolectric.buildActivity(FreeMainActivity.class).create();
        // the tracker service needs the main class, which the activity's onCreate names
        android.app.Service tracker = Robolectric.buildService(WearTrackerService.class).create().get();
        shadowOf((Application) c).setComponentNameAndServiceForBindServiceForIntent(new Intent(c, WearTrackerService.class),
                new ComponentName(c, WearTrackerService.class), tracker.onBind(new Intent(c, WearTrackerService.class)));
        FreeMainActivity a = controller.start().postCreate(null).resume().visible().get();
        idle();
        return a;
    }

    static void openDrawerItem(MainMenuActivity a, int id) {
        a.drawerToggle.onNavigationItemSelected(a.navigationView.getMenu().findItem(id));
        a.drawerToggle.onDrawerClosed(a.navigationView);
        idle();
    }

    /** Runs the main looper and the task service's thread until both are quiet. */
    static void idle() {
        for (int i = 0; i < 6; i++) {
            // the connector binds its service 500 ms after it is asked to
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            if (service.handlerThread != null) shadowOf(service.handlerThread.getLooper()).idle();
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A stored running workout of three fixes, as the tracker saves one. */
    static WorkoutDb saveWorkout(long start) {
        TrackerDatabase db = TrackerDatabase.getInstance();
        WorkoutDb workout = new WorkoutDb();
        workout.setStartTime(start);
        workout.setActivityType(ActivityType.RUNNING);
        db.getWorkoutsDao().create(workout);
        for (int i = 0; i < 3; i++) {
            Location fix = new Location("gps");
            fix.setTime(start + i * 10000L);
            fix.setLatitude(50 + i * 0.001);
            fix.setLongitude(20);
            if (i == 0) workout.addWorkoutStage(fix.getTime(), 0);
            workout.getStagesList().get(0).addLocation(fix);
        }
        db.clearCache();
        return workout;
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        return find(a.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Runs the main looper's tasks one by one, and the service's, until the condition holds. */
    static void stepUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            if (service.handlerThread != null) shadowOf(service.handlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
