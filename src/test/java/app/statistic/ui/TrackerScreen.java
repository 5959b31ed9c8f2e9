package app.statistic.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.db.FreshDatabase;
import app.db.TrackerDatabase;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.service.WearTrackerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a fresh database, the sync service bound as the app binds it, the launcher started and a drawer item picked. */
public class TrackerScreen {
    public final Application app = RuntimeEnvironment.getApplication();
    public final TrackerDatabase db;
    public final ServiceController<SyncService> service;
    public FreeMainActivity activity;

    public TrackerScreen() {
        db = FreshDatabase.open(app);
        service = Robolectric.buildService(SyncService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SyncService.class), new ComponentName(app, SyncService.class), service.get().onBind(new Intent()));
        // The tracker service is not under test here: its binding is refused, as when it cannot start.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, WearTrackerService.class));
    }

    public WorkoutDb addWorkout(long start, ActivityType type, float meters, long millis, float kcal) {
        WorkoutDb w = new WorkoutDb();
        w.setStartTime(start);
        w.setEndTime(start + millis);
        w.setActivityType(type);
        w.setDistance(meters);
        w.setDuration(millis);
        w.setTotalDuration(millis);
        w.setCalories(kcal);
        db.getWorkoutsDao().create(w);
        return w;
    }

    public FreeMainActivity launch() {
        // A user who has been through the startup: licence terms accepted and the notice seen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("EULA", true).putBoolean("ATTENTION_INFO", true).commit();
        activity = Robolectric.buildActivity(FreeMainActivity.class).setup().get();
        idle();
        return activity;
    }

    public void openDrawerItem(int id) {
        activity.drawerToggle.onNavigationItemSelected(activity.navigationView.getMenu().findItem(id));
        activity.drawerToggle.onDrawerClosed(activity.navigationView);
        idle();
    }

    public <T> T fragment(Class<T> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("not shown: " + type + " in " + activity.getSupportFragmentManager().getFragments());
    }

    /** Runs the service thread and the main thread until both are quiet. */
    public void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(service.get().handlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        }
    }

    public void close() {
        service.destroy();
        FreshDatabase.close();
    }
}
