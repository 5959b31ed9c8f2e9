package app.workout.control;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.strings.IdRes;
import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.service.WearTrackerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A user who has picked OpenStreetMap and granted location, opening the workout screen from the drawer. */
final class WorkoutUser {
    FreeMainActivity activity;
    WorkoutFragment screen;
    WearTrackerService service;

    WorkoutUser open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MAP_TYPE", "1").commit();
        // The system binds the app's services: here the ones the screen binds are created and handed over.
        // The main activity names itself as the notification's target when it starts.
        ((com.drabedex.sportstracker.SportsTrackerApp) app).getCore().setMainClass(FreeMainActivity.class);
        service = Robolectric.buildService(WearTrackerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, WearTrackerService.class),
                new ComponentName(app, WearTrackerService.class),
                service.onBind(new Intent(app, WearTrackerService.class)));
        SyncService sync = Robolectric.buildService(SyncService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SyncService.class),
                new ComponentName(app, SyncService.class),
                sync.onBind(new Intent(app, SyncService.class)));
        activity = Robolectric.buildActivity(FreeMainActivity.class).setup().get();
        idle();
        MenuItem item = activity.navigationView.getMenu().findItem(IdRes.menu_workout);
        activity.drawerToggle.onNavigationItemSelected(item);
        activity.drawerToggle.onDrawerClosed(activity.navigationView);
        pass(1);
        screen = find(activity.getSupportFragmentManager(), WorkoutFragment.class);
        return this;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the seconds pass on the main thread and runs what the service's threads hold. */
    void pass(int seconds) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(service.getScheduler().thread.getLooper()).idle();
        shadowOf(service.getAnalytics().looper).idle();
        try {
            service.getScheduler().executor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The first fragment of the class anywhere below the manager. */
    static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** Taps the list row at the position, as a finger does. */
    static void tapRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }
}
