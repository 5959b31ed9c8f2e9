package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.about.LanguageFragment;
import app.data.tasks.WorkoutOps;
import app.db.FreshDatabase;
import app.db.TrackerDatabase;
import app.preference.types.SharedPreference;
import app.settings.CacheSettings;
import app.strings.IdRes;
import app.workout.data.ActivityType;
import app.workout.data.GoalMode;

import com.drabedex.sportstracker.SportsTrackerApp;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the app as a user runs it. The stored state of a user past the startup steps, the
 * app's services bound to their own binders, the launcher started, drawer items, menus and dialogs
 * tapped, the loopers and the services' threads run, and workouts saved to show. Call finish() after
 * each test: the app keeps its services, database helper and SDKs in statics.
 */
public final class User {
    public static SyncService sync;
    public static WearTrackerService tracker;
    /** The launcher last started; once the app recreates it, controller.get() is the new activity. */
    public static ActivityController<FreeMainActivity> controller;
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();

    private User() {
    }

    /** The preferences StartupFlow reads, as a user who has been through its steps left them; location allowed on the workout screen's ask. */
    public static void returningUser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("EULA", true).putBoolean("ATTENTION_INFO", true)
                .putBoolean("ads_personalization", true).putBoolean("GOOGLE_DRIVE", false)
                .putLong(CacheSettings.CacheKeys.splashShowTimeKey, System.currentTimeMillis())
                .putInt(CacheSettings.CacheKeys.lastChangelogShownKey, Integer.MAX_VALUE)
                .putString("SettingsTts_SEX", "0").putString("SettingsTts_WEIGHT", "70").putString("SettingsTts_HEIGHT", "1.8")
                .commit();
    }

    /** A returning user starts the app and lands on its main screen (the workout screen). */
    public static FreeMainActivity start() {
        returningUser();
        return launch(null);
    }

    /**
     * Starts the launcher with the intent, the services bound as the system binds them, and answers
     * the language step (shown when languages were added since the saved version) with the language kept.
     */
    public static FreeMainActivity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // An AsyncTask's background part runs at once; its result still posts to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (services.isEmpty()) {
            // The main activity names itself as the tracker notification's target when it starts.
            ((SportsTrackerApp) app).getCore().setMainClass(FreeMainActivity.class);
            sync = (SyncService) bind(app, SyncService.class);
            tracker = (WearTrackerService) bind(app, WearTrackerService.class);
        }
        controller = Robolectric.buildActivity(FreeMainActivity.class, intent).setup();
        FreeMainActivity a = controller.get();
        idle();   // the activity binds its services half a second after it starts
        LanguageFragment language = find(a, LanguageFragment.class);
        if (language != null && language.isResumed()) {
            language.viewHolder.applyButton.performClick();
            idle();
        }
        return a;
    }

    private static Service bind(Application app, Class<? extends Service> type) {
        ServiceController<? extends Service> c = Robolectric.buildService(type).create();
        services.add(c);
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), c.get().onBind(intent));
        return c.get();
    }

    /** The user leaves; nothing of this test stays for the next: activity, services, database, SDK start, cached settings. */
    public static void finish() {
        if (controller != null && !controller.get().isDestroyed())
            controller.pause().stop().destroy();
        for (ServiceController<? extends Service> c : services)
            c.destroy();
        services.clear();
        controller = null;
        sync = null;
        tracker = null;
        FreshDatabase.close();
        OpenHelperManager.setHelper(null);
        RuntimeEnvironment.getApplication().deleteDatabase(TrackerDatabase.DATABASE_NAME);
        app.ads.MoPubHelper.initListeners.clear();
        app.ads.MoPubHelper.initializing = false;
        org.robolectric.util.ReflectionHelpers.setStaticField(com.mopub.common.MoPub.class, "sdkInitialized", false);
        // Settings objects live in static fields and keep the preferences and default they saw.
        for (java.lang.reflect.Field field : CacheSettings.class.getFields()) {
            try {
                Object value = java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? field.get(null) : null;
                if (value instanceof SharedPreference) ((SharedPreference) value).cachedPreferences = null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        CacheSettings.historyParamsCache.defaultValue = new HistoryParams();
    }

    /** Picks a drawer item as the user does: the drawer opens, the item is tapped, the drawer closes; returns the screen shown. */
    public static Fragment openDrawerItem(FreeMainActivity a, int itemId) {
        // Robolectric draws no frames, so the drawer's slide ends at once.
        a.drawerLayout.openDrawer(a.navigationView, false);
        idle();
        a.navigationView.getMenu().performIdentifierAction(itemId, 0);
        a.drawerLayout.closeDrawer(a.navigationView, false);
        idle();
        return top(a);
    }

    /** Taps the visible toolbar item with this title. */
    public static void tapMenu(FreeMainActivity a, String title) {
        Menu menu = a.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                idle();
                return;
            }
        throw new AssertionError("no visible menu item " + title);
    }

    /** Taps the view of the last dialog shown, e.g. IdRes.drabedexDialog_btnPositive. */
    public static void clickDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        idle();
    }

    /** A second passes: the main looper runs what falls due, and the services' threads what they hold. */
    public static void idle() {
        pass(1);
    }

    public static void pass(int seconds) {
        for (int i = 0; i < seconds * 5; i++) {
            threads();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        for (int i = 0; i < 5; i++) {
            threads();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void threads() {
        if (sync != null && sync.handlerThread != null)
            shadowOf(sync.handlerThread.getLooper()).idle();
        if (tracker != null)
            runService(tracker);
    }

    /** Runs what the tracker service's threads hold: its scheduler's looper and executor, its analytics looper. */
    public static void runService(WearTrackerService service) {
        shadowOf(service.getScheduler().thread.getLooper()).idle();
        shadowOf(service.getAnalytics().looper).idle();
        try {
            service.getScheduler().executor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(service.getScheduler().thread.getLooper()).idle();
    }

    /** Runs the loopers, giving the app's own threads (image loads, sprites) real time, until done holds. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            threads();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** The screen the app shows now. */
    public static Fragment top(FreeMainActivity a) {
        return a.getHelper().changer2.getCurrentFragment();
    }

    /** The first added fragment of the type, at any depth; null if none. */
    public static <T> T find(FragmentActivity a, Class<T> type) {
        return find(a.getSupportFragmentManager(), type);
    }

    public static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The first view of the type in the tree; null if none. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The workout row at (day, index) of the history list, as the list draws it. */
    public static ViewGroup row(ListView list, int day, int index) {
        ViewGroup dayRow = (ViewGroup) list.getAdapter().getView(day, null, list);
        return (ViewGroup) ((ViewGroup) dayRow.findViewById(IdRes.lhbfis_fjcgnt)).getChildAt(index);
    }

    /** A stored workout without a track, saved as the app saves one. */
    public static WorkoutDb workout(ActivityType type, long start, float meters, long millis, float kcal) {
        WorkoutDb w = new WorkoutDb();
        w.setActivityType(type);
        w.setStartTime(start);
        w.setEndTime(start + millis);
        w.setDuration(millis);
        w.setTotalDuration(millis);
        w.setDistance(meters);
        w.setCalories(kcal);
        WorkoutOps.saveWorkout(w, TrackerDatabase.getInstance());
        return w;
    }

    /** A stored 10-minute run an hour ago: 61 fixes northwards from 50.0 N 20.0 E, a photo and a distance goal. */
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

    /** The i-th of a run's fixes as the gps gives them now: northwards, about 22 m apart, at 3 m/s. */
    public static Location fix(int i) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.0 + i * 0.0002);
        fix.setLongitude(21.0);
        fix.setAltitude(100);
        fix.setAccuracy(5);
        fix.setSpeed(3);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return fix;
    }
}
