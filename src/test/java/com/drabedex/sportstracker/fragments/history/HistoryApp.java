package com.drabedex.sportstracker.fragments.history;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.data.tasks.WorkoutOps;
import app.db.FreshDatabase;
import app.db.TrackerDatabase;
import app.preference.types.SharedPreference;
import app.settings.CacheSettings;
import app.strings.IdRes;
import app.workout.data.ActivityType;
import app.workout.data.GoalMode;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.history.HistoryParams;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.service.WearTrackerService;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The launcher started for a user past the startup flow, with made-up workouts and screen steps. */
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
                .putString("SettingsTts_SEX", "0").putString("SettingsTts_WEIGHT", "70")
                .putString("SettingsTts_HEIGHT", "175").commit();
        // A database helper left by an earlier test (static in ORMLite) is dropped, not reused.
        FreshDatabase.close();
        OpenHelperManager.setHelper(null);
        FreshDatabase.open(c);
        forgetCachedSettings();
        // An AsyncTask's background part runs at once; its result still posts to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FreeMainActivity a = Robolectric.buildActivity(FreeMainActivity.class).setup().get();
        // The activity binds its services half a second after it starts: Robolectric is told which.
        service = Robolectric.buildService(SyncService.class).create().get();
        bind(c, SyncService.class, service);
        bind(c, WearTrackerService.class, Robolectric.buildService(WearTrackerService.class).create().get());
        idleFor(1);
        return a;
    }

    /** Settings objects live in static fields and keep the last test's preferences and default. */
    private static void forgetCachedSettings() {
        for (java.lang.reflect.Field field : CacheSettings.class.getFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            try {
                Object value = field.get(null);
                if (value instanceof SharedPreference) ((SharedPreference) value).cachedPreferences = null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        CacheSettings.historyParamsCache.defaultValue = new HistoryParams();
    }

    private static void bind(Context c, Class<? extends Service> type, Service s) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(c, type), new ComponentName(c, type), s.onBind(new Intent(c, type)));
    }

    /** Runs the main looper and the task service's thread until both are idle. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(service.handlerThread.getLooper()).idle();
            if (shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        idle();
    }

    public static void stop() {
        FreshDatabase.close();
    }

    /** Picks a drawer item the way the navigation view does: select, then the drawer closes. */
    public static Fragment openDrawerItem(FreeMainActivity a, int itemId) {
        a.getDrawerToggle().onNavigationItemSelected(a.navigationView.getMenu().findItem(itemId));
        a.getDrawerToggle().onDrawerClosed(a.navigationView);
        idle();
        return current(a);
    }

    public static Fragment current(FreeMainActivity a) {
        List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        return fs.get(fs.size() - 1);
    }

    /** The workout row at (day, index) of the history list, as the list draws it. */
    public static ViewGroup row(ListView list, int day, int index) {
        ViewGroup dayRow = (ViewGroup) list.getAdapter().getView(day, null, list);
        return (ViewGroup) ((ViewGroup) dayRow.findViewById(IdRes.lhbfis_fjcgnt)).getChildAt(index);
    }

    public static WorkoutDb save(ActivityType type, long hoursAgo, float meters, long minutes) {
        WorkoutDb w = new WorkoutDb();
        w.setActivityType(type);
        w.setStartTime(System.currentTimeMillis() - hoursAgo * 3600_000L);
        w.setEndTime(w.getDate() + minutes * 60_000L);
        w.setDuration(minutes * 60_000L);
        w.setDistance(meters);
        WorkoutOps.saveWorkout(w, TrackerDatabase.getInstance());
        return w;
    }

    /** A 10-minute run of 61 fixes northwards, with a photo and a goal result. */
    public static WorkoutDb route() {
        long start = System.currentTimeMillis() - 3600_000L;
        WorkoutDb w = new WorkoutDb();
        w.setActivityType(ActivityType.RUNNING);
        w.setStartTime(start);
        WorkoutStageDb stage = w.addWorkoutStage(start, 0);
        for (int i = 0; i <= 60; i++) {
            Location fix = new Location("gps");
            fix.setTime(start + i * 10_000L);
            fix.setLatitude(50 + i * 0.0003);
            fix.setLongitude(20);
            fix.setAltitude(100 + i % 7);
            fix.setSpeed(3.3f);
            stage.addLocation(fix);
        }
        stage.setEndTime(start + 600_000L);
        w.setEndTime(start + 600_000L);
        w.setDuration(600_000L);
        w.setMovingTime(600_000L);
        w.setDistance(stage.getDistance());
        Location at = new Location("gps");
        at.setLatitude(50.003);
        at.setLongitude(20);
        w.addPhoto(new WorkoutPhotoDb(at, start + 60_000L, new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg")));
        WorkoutGoalResultDb goal = new WorkoutGoalResultDb();
        goal.goalType = GoalMode.DISTANCE;
        goal.goalValue = 1000;
        goal.setWorkout(w);
        w.getGoalResults().add(goal);
        WorkoutOps.saveWorkout(w, TrackerDatabase.getInstance());
        return w;
    }
}
