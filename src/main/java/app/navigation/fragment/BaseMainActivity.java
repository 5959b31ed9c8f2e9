/*
 * Hosts the app's main screen: a navigation drawer, a toolbar, snackbars and message dialogs, with
 * fragments swapped through the helper's fragment changer. In onStart it connects the sync and
 * workout services and in onStop it disconnects them; workout and error listeners are added in
 * onResume and removed in onPause, so workout events are handled only while the screen is in
 * front. Incoming intents are sent to one handler each: stopping a workout, starting a scheduled
 * workout, importing a file, or acting on notification extras. GPS and battery warnings show once
 * each until a workout completes, tracked in a static set shared by every instance. The drawer is
 * locked and unlocked only through onShown and onHidden, which keep the drawerLocked flag in step.
 */
package app.navigation.fragment;

import app.util.AppUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.fragments.BackPressHandler;
import app.fragments.HelperActivity;
import app.billing.client.BillingClient;
import app.lifecycle.VisibilityListener;
import app.sync.task.Cancellable;
import app.sync.task.TaskContext;
import app.maps.MapType;
import app.maps.StringResourceIds;
import app.locale.LocaleContextWrapper;
import app.settings.CacheSettings;
import app.settings.GeneralSettings;
import app.sync.drive.DriveSyncError;
import app.sync.drive.SyncServiceListener;
import app.core.tracker.text.ResourceStrings;
import app.workout.export.ExportModule;
import app.workout.export.Exporter;
import app.data.tasks.ExporterImpl;
import app.db.TrackerDatabase;
import app.core.tracker.drawer.NavDrawerHelper;
import app.ui.resource.DrawableIds;
import app.strings.LayoutRes;
import app.strings.MapColors;
import app.strings.StringIds;
import app.strings.IdRes;
import app.about.InfoDialogFragment;
import app.about.StartupFlow;
import app.history.details.BaseDetailsFragment;
import app.history.details.HistoryDetailsFragment2;
import app.pro.ProFragment;
import app.pro.PurchaseStateListener;
import app.workout.control.BatteryWarningDialog;
import app.workout.control.LocationSettingsDialog;
import app.workout.control.WorkoutFragment;
import app.tracker.control.ConnectionListener;
import app.tracker.control.ErrorKind;
import app.tracker.control.ErrorListener;
import app.tracker.control.TrackerService;
import app.tracker.control.WorkoutControl;
import app.tracker.control.WorkoutController;
import app.tracker.control.WorkoutListener;
import gps.location.LocationMode;
import app.navigation.MonthStatsHeader;
import app.navigation.Navigable;
import app.navigation.NavigationListener;
import app.badge.BadgeCounter;
import app.common.task.TaskListener;
import app.common.network.ConnectionMarker;
import timer.state.TimerState;
import app.common.dialog.DialogCallback;
import app.common.utils.system.android.fragment.dialog.DialogHost;
import app.common.utils.system.android.fragment.dialog.DialogHostListener;
import app.common.dialog.DialogManager;
import app.common.dialog.DialogResult;
import app.common.marketing.campaign.info.PromoInfo;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.android.app.data.LiveDataHolder;
import com.drabedex.android.app.data.LiveDataManager;
import com.drabedex.sportstracker.core.synchronize.DataErrorListener;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;
import com.drabedex.utils.timer.TimerTick;
import com.drabedex.view.BatterySettingsListView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Subclasses supply createComponent, which is called in onCreate, onSaveInstanceState and
 * onDestroy, and again through StartupFlow's activity reference at startup; FragmentContext comes
 * from createHelper, and every getHelper call here relies on it.
 */
public abstract class BaseMainActivity
        extends HelperActivity<FragmentContext>
        implements Navigable,
        DialogHostListener,
        NavigationListener,
        VisibilityListener,
        ConnectionMarker {
    /**
     * Set true only by onShown and false only by onHidden; both check it first, so a second call
     * in the same direction does nothing.
     */
    public boolean drawerLocked = false;
    /**
     * Registered with the sync services at the end of onCreate and unregistered in onDestroy. Only
     * the Drive "not enough space" error gets a dialog; every other error is ignored here.
     */
    public DataErrorListener dataErrorListener = new DataErrorListener() {
        @Override
        public void onDateError(DriveSyncError error) {
            if (error == DriveSyncError.GOOGLE_DRIVE_NOT_ENOUGH_SPACE) {
                DialogManager dialog = getHelper().dialogManager.createDialogHolder(MessageDialog.class);
                // Empty title, a single close button and a null fourth argument;
                // setShowButtons(true) then makes sure that button is shown.
                MessageDialog.Params params = new MessageDialog.Params("", getHelper().getString(StringIds.drive_not_enough_space_message), getHelper().getString(StringIds.dialog_close), null, true);
                params.setShowButtons(true);
                dialog.show(params);
            }
        }
    };
    /**
     * Static, so it is shared by every instance and outlives a recreated activity for the life of
     * the process. It is cleared only when a workout completes, so each warning kind can show
     * again in the next workout.
     */
    public static Set<ErrorKind> shownWarnings = new HashSet<>();

    public Toolbar           toolbar;
    public MonthStatsHeader  menuHelper;
    public DrawerLayout      drawerLayout;
    public StartupFlow       startHelper;
    public NavigationView    navigationView;
    public SyncServiceListener appServices;
    public NavDrawerHelper   drawerToggle;
    public BadgeCounter permissionHelper;
    public View                                         navigationBarView;
    public WorkoutController                            workoutService;
    public ConnectionListener sessionController;
    public BillingClient                 backgroundTask;
    public View                                         statusBarView;
    public LiveDataManager                              liveData;
    /**
     * Created in onCreate with a MessageResultListener attached, so confirming any dialog shown
     * through it can open workout details.
     */
    public DialogManager<MessageDialog.Params, DialogResult>         dialogLauncher;
    /**
     * Created in onCreate before the delayed battery check is posted; gpsListener also shows it
     * for BATTERY_ISSUE.
     */
    public DialogManager<BatteryWarningDialog.WarningMode, Boolean> batteryWarningDialog;

    // Opens the workout details when the message dialog is confirmed and carries a workout holder.
    public class MessageResultListener implements DialogCallback {
        @Override
        public void onDialogResult(Object dialogParam, Object result) {
            // The casts expect this callback to be attached only to MessageDialog holders whose
            // results are DialogResult objects. Nothing happens when the result is negative or the
            // data is missing or is not a LiveDataHolder.
            MessageDialog.Params params = (MessageDialog.Params) dialogParam;
            if (((DialogResult) result).isPositive() && params.getData() != null) {
                if (params.getData() instanceof LiveDataHolder) {
                    LiveDataHolder holder = (LiveDataHolder) params.getData();
                    getHelper().changer2.createRequest(BaseDetailsFragment.class).show(holder);
                }
            }
        }
    }
    /**
     * Added in onResume and removed in onPause. Only a completed timer state acts; ticks and route
     * updates are ignored.
     */
    public WorkoutListener workoutListener = new WorkoutListener() {
        @Override
        public void onSessionEvent(WorkoutSession session, TimerState timerState) {
            if (timerState.isCompleted()) {
                // Cleared first, so GPS and battery warnings can appear again during the next
                // workout.
                shownWarnings.clear();
                WorkoutDb        cachedWorkout = session.getCachedWorkout();
                // One holder, keyed "completed-workout", wraps the cached workout and goes down
                // either path below.
                LiveDataHolder onWorkoutCompleted = getLiveData().getHolder("completed-workout", cachedWorkout);
                // A session judged too short gets a confirmation dialog that carries the holder,
                // and MessageResultListener opens details only if the user confirms. Any other
                // completed session opens the details fragment right away.
                if (session.isTooShort()) {
                    MessageDialog.Params params = new MessageDialog.Params("", getHelper().getString(StringIds.completed_workout_message));
                    params.setData(onWorkoutCompleted);
                    dialogLauncher.show(params);
                }
                else {
                    getHelper().changer2.createRequest(BaseDetailsFragment.class).show(onWorkoutCompleted);
                }
            }
        }

        @Override
        public void onTimerTick(WorkoutSession aWorkoutSession, TimerTick aTimerTick) {

        }

        @Override
        public void onRouteUpdate(WorkoutSession session, WorkoutSessionRoute route) {

        }
    };
    /**
     * Added as a ready listener in onResume. A disabled GPS provider shows its dialog every time
     * it is reported. GPS_ISSUE and BATTERY_ISSUE are checked against shownWarnings, so each shows
     * at most once until the set is cleared.
     */
    public ErrorListener gpsListener = new ErrorListener() {
        @Override
        public void onError(ErrorKind kind) {
            if (kind == ErrorKind.GPS_PROVIDER_DISABLED) {
                showGpsDisabledDialog(BaseMainActivity.this);
            }
            else if (kind == ErrorKind.GPS_ISSUE && !shownWarnings.contains(ErrorKind.GPS_ISSUE)) {
                // Marked as shown before the user's "disable GPS warning" setting is checked, so
                // later reports in the same workout skip that check as well.
                shownWarnings.add(ErrorKind.GPS_ISSUE);
                if (!getHelper().getSettings().cacheSettings.isGpsWarningDisabled()) {
                    DialogManager dialogHolder = getHelper().dialogManager.createDialogHolder(LocationSettingsDialog.class);
                    dialogHolder.show(LocationSettingsDialog.DialogMode.WARNING);
                }
            }
            else if (kind == ErrorKind.BATTERY_ISSUE && !shownWarnings.contains(ErrorKind.BATTERY_ISSUE)) {
                shownWarnings.add(ErrorKind.BATTERY_ISSUE);
                // The battery dialog needs either battery restriction or at least one entry in the
                // battery settings list. Clearing showBatteryDialog also stops the delayed check
                // posted in onCreate from showing it a second time.
                if (BatteryWarningDialog.isBatteryRestricted(getActivityContext()) || !BatterySettingsListView.loadSettingsItems(BaseMainActivity.this).isEmpty()) {
                    getHelper().getSettings().cacheSettings.setShowBatteryDialog(false);
                    batteryWarningDialog.show(BatteryWarningDialog.WarningMode.WARNING_AFTER_KILL);
                }
            }
        }
    };

    /**
     * Static entry point that only forwards to the instance method.
     */
    public static void saveStatistics(BaseMainActivity activity) {
        activity.saveStatistics();
    }

    /**
     * Sends four values as events: two activity counts from the default shared preferences (0 when
     * absent), the map type's enum name, and 1 or 0 for whether any purchase exists. Nothing is
     * sent once the activity is finishing or destroyed. Any exception is logged and swallowed, so
     * a failure here never reaches the caller.
     */
    public final void saveStatistics() {
        try {
            if (isActivityAlive()) {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                long j = defaultSharedPreferences.getLong("LAST_MONTH_ACTIVITIES", 0);
                getHelper().getAdsHelper().logEvent("LAST_MONTH_ACTIVITIES", String.valueOf(j));
                j = defaultSharedPreferences.getLong("TOTAL_ACTIVITIES", 0);
                getHelper().getAdsHelper().logEvent("TOTAL_ACTIVITIES", String.valueOf(j));
                MapType mapType = GeneralSettings.getMapType(getActivityContext());

                getHelper().getAdsHelper().logEvent("map_type", mapType.name());
                boolean hasAnyPurchase = PurchaseStateListener.hasAnyPurchase(getActivityContext());

                getHelper().getAdsHelper().logEvent("donated", String.valueOf(hasAnyPurchase ? 1 : 0));
            }
        }
        catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // The base context is wrapped with the saved locale before the activity attaches to it, so
        // resources resolve in the chosen language from the start.
        super.attachBaseContext(LocaleContextWrapper.wrapContext(context, GeneralSettings.loadLocale(context)));
    }

    /**
     * Returns WorkoutControl.EMPTY while no controller exists, so callers can use the result
     * without a null check.
     */
    public WorkoutControl getWorkoutService() {
        if (this.workoutService != null) {
            return this.workoutService;
        }
        return WorkoutControl.EMPTY;
    }

    public boolean isActivityAlive() {
        // isDestroyed exists only from API 17, so older versions go by isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            if (isFinishing() || isDestroyed()) {
                return false;
            }
            return true;
        } else if (isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called at several lifecycle points; see the class comment.
     */
    public abstract FragmentCallbacks createComponent();

    public Context getActivityContext() {
        return this;
    }

    public void setupToolbar() {
        // Title and subtitle are read from the current action bar before setSupportActionBar
        // replaces it, then copied onto the new one. An action bar must already be set, or the
        // first call here fails.
        CharSequence title = getSupportActionBar().getTitle();
        CharSequence subtitle = getSupportActionBar().getSubtitle();
        setToolbarVisible(true);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subtitle);
        // mutate() gives this back arrow its own drawable state, so the tint does not spread to
        // other users of the same resource. A tint of -1 is opaque white as an ARGB int.
        Drawable mutate = DrawableCompat.wrap(VectorDrawableCompat.create(getResources(), DrawableIds.abc_ic_ab_back_material, getTheme())).mutate();
        DrawableCompat.setTint(mutate, -1);
        this.drawerToggle.setHomeAsUpIndicator(mutate);
    }

    public MonthStatsHeader getMenuHelper() {
        return this.menuHelper;
    }

    public BadgeCounter getPermissionHelper() {
        return this.permissionHelper;
    }

    public BillingClient getBackgroundTask() {
        return this.backgroundTask;
    }

    public static void showGpsDisabledDialog(BaseMainActivity baseMainActivity) {
        // Null title, with a cancel button and an open-location-settings button; the button result
        // goes to LocationSettingsClickListener.
        DialogManager dialogHolder = baseMainActivity.getHelper().dialogManager.createDialogHolder(MessageDialog.class);
        dialogHolder.listen(new LocationSettingsClickListener(baseMainActivity));
        dialogHolder.show(new MessageDialog.Params(null, baseMainActivity.getHelper().getString(StringIds.gps_disabled_message), baseMainActivity.getHelper().getString(StringIds.dialog_cancel), baseMainActivity.getHelper().getString(StringIds.open_location_settings), true));
    }

    public LiveDataManager getLiveData() {
        return this.liveData;
    }

    public SyncServiceListener getAppServices() {
        return this.appServices;
    }

    public void showSnackbar(int messageId) {
        FragmentContext helper = getHelper();
        // The id is resolved through the helper's string resolver with the helper's host, then
        // shown as a short snackbar.
        showSnackbar(helper.getStringResolver().getString(messageId, helper.host));
    }

    public void setStatusBarColor(int color) {
        // Colours the status bar area through the drawer layout instead of the window.
        this.drawerLayout.setStatusBarBackgroundColor(color);
    }

    @Override
    public DialogHost getDialogHost() {
        return getHelper().dialogManager;
    }

    @Override
    public void showTablet() {
        // View elevation exists only from API 21; tablets get a flat toolbar.
        if (Build.VERSION.SDK_INT >= 21) {
            this.toolbar.setElevation(0.0f);
        }
    }

    @Override
    public void showPhone() {
        if (Build.VERSION.SDK_INT >= 21) {
            // Unit 1 is dip, so the 3 dp elevation becomes pixels for this screen; at density 2.0
            // that is 6 px.
            this.toolbar.setElevation(TypedValue.applyDimension(1, 3.0f, getResources().getDisplayMetrics()));
        }
    }

    @Override
    public void onHidden() {
        if (this.drawerLocked) {
            // Mode 0 unlocks the drawer and the hamburger indicator comes back.
            this.drawerLayout.setDrawerLockMode(0);
            this.drawerToggle.setDrawerIndicatorEnabled(true);
            this.drawerLocked = false;
        }
    }

    @Override
    public void onShown() {
        if (!this.drawerLocked) {
            // Mode 1 locks the drawer closed, and the indicator turns off so the home button shows
            // the up arrow; onOptionsItemSelected then treats home as back.
            this.drawerLayout.setDrawerLockMode(1);
            this.drawerToggle.setDrawerIndicatorEnabled(false);
            this.drawerLocked = true;
        }
    }

    public void setToolbar(Toolbar aToolbar) {
        // The built-in toolbar is hidden and the given one becomes the action bar. Unlike
        // setupToolbar, the title and subtitle are not carried over.
        setToolbarVisible(false);
        setSupportActionBar(aToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 240 reapplies the medium location mode to the workout service. Every
        // result, 240 included, is then passed to permissionHelper.
        if (requestCode == 240) {
            getWorkoutService().applyParams(LocationMode.MEDIUM);
        }
        this.permissionHelper.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if (this.drawerLayout.isDrawerOpen(this.navigationView)) {
            this.drawerLayout.closeDrawer(this.navigationView);
            return;
        }
        Fragment currentFragment = getHelper().changer2.getCurrentFragment();
        // A fragment that is a BackPressHandler decides alone; when it returns false, the fragment
        // stack is not popped and the press goes straight to the platform. Other fragments try
        // popFragment first.
        boolean notHandled = currentFragment instanceof BackPressHandler ? !((BackPressHandler) currentFragment).onBackPressed() : !getHelper().changer2.popFragment();
        if (notHandled) {
            try {
                super.onBackPressed();
            }
            catch (IllegalStateException e) {
                // An IllegalStateException from the platform back handling is printed and dropped
                // instead of crashing the activity.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration aConfiguration) {
        super.onConfigurationChanged(aConfiguration);
        // The drawer toggle must see configuration changes to keep its indicator in step.
        this.drawerToggle.onConfigurationChanged(aConfiguration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Both objects are created before super.onCreate, so they already exist while the base
        // class sets up.
        this.appServices = new SyncServiceListener(this, getLifecycleManager());
        this.liveData = new LiveDataManager(getClass().getSimpleName());
        super.onCreate(bundle);
        getHelper().setMainClass(getClass());
        StLog.production("MainActivity - onCreate");
        // The intent manager is given to the sync services only after super.onCreate has run.
        this.appServices.intentManager = getIntentManager();
        if (getHelper().getSettings().generalSettings.isKeepScreenOn()) {
            // Flag 128 keeps the screen on for as long as this window is visible.
            getWindow().addFlags(128);
        }
        if (getHelper().getSettings().generalSettings.isShowWhenLocked()) {
            // setShowWhenLocked exists from API 27; older versions use the equivalent window flag
            // 524288.
            if (Build.VERSION.SDK_INT >= 27) {
                setShowWhenLocked(true);
            } else {
                getWindow().addFlags(524288);
            }
        }
        // Stream 3 is the music stream, so the hardware volume keys change media volume while this
        // activity is in front.
        setVolumeControlStream(3);
        setContentView(LayoutRes.activity_main);
        this.navigationView = (NavigationView) findViewById(IdRes.navigation_view);
        this.drawerLayout = (DrawerLayout) findViewById(IdRes.drawer_layout);
        this.toolbar = (Toolbar) findViewById(IdRes.toolbar);
        this.statusBarView = findViewById(IdRes.status_bar_view);
        this.navigationBarView = findViewById(IdRes.navigation_bar_view);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setStatusBarColor(ContextCompat.getColor(this, MapColors.status_bar_color));
        // Permission helper, drawer header and drawer toggle are built in this order because the
        // toggle needs both the navigation view and the header; the toggle also handles menu item
        // selection.
        this.permissionHelper = new BadgeCounter(getHelper());
        this.menuHelper = new MonthStatsHeader(this.navigationView, getHelper());
        this.drawerToggle = new NavDrawerHelper(getHelper(), this.drawerLayout, this.navigationView, this.menuHelper);
        Drawable mutate = DrawableCompat.wrap(VectorDrawableCompat.create(getResources(), DrawableIds.abc_ic_ab_back_material, getTheme())).mutate();
        DrawableCompat.setTint(mutate, -1);
        this.drawerToggle.setHomeAsUpIndicator(mutate);
        this.navigationView.setNavigationItemSelectedListener(this.drawerToggle);
        this.sessionController = new ConnectionListener();
        // The controller shares sessionController and the lifecycle manager; it is released in
        // onDestroy and connected in onStart.
        this.workoutService = new WorkoutController(this, getIntentManager(), getLifecycleManager(), this.sessionController);
        onHidden();
        // The "abcdef_1" counter in "abcd_2" goes up on every launch. While "abcde_2" is false,
        // "abcdefg" is set to the current time, but only when it is still 0. Example: first
        // launch, counter 0→1 and the time is stored; second launch, counter 1→2 and the time
        // stays.
        SharedPreferences sharedPreferences = getSharedPreferences("abcd_2", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("abcdef_1", sharedPreferences.getLong("abcdef_1", 0) + 1);
        if (sharedPreferences.getBoolean("abcde_2", false)) {
            edit.apply();
        } else {
            if (sharedPreferences.getLong("abcdefg", 0) == 0) {
                edit.putLong("abcdefg", Calendar.getInstance().getTimeInMillis());
            }
            edit.apply();
        }
        // Posted to the helper's handler, so it runs after onCreate returns instead of in line.
        getHelper().handler.post(new ActivityRunnable(this));
        createComponent().onInit(this, bundle);
        // Released in onDestroy; PurchaseStateListener receives purchase state changes.
        this.backgroundTask = new BillingClient(this, ResourceStrings.buildText(getHelper()), new PurchaseStateListener(this));
        this.dialogLauncher = getHelper().dialogManager.createDialogHolder(MessageDialog.class);
        this.dialogLauncher.listen(new MessageResultListener());
        // Only on a fresh start (bundle == null), so a recreated activity does not stop the
        // workout again; onNewIntent handles the same action while the activity already exists.
        if (bundle == null && "stop-workout".equals(getIntent().getAction())) {
            getWorkoutService().getControls().stop();
        }
        // Notification channels exist from API 26. Importance 3 is the default level, and creating
        // an existing channel id again only updates it.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence string = getString(StringResourceIds.notification_channel_reminder);
            NotificationChannel notificationChannel = new NotificationChannel("reminder_channel", string, 3);
            notificationChannel.setBypassDnd(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        this.startHelper = new StartupFlow(getHelper(), this);
        // A fresh start takes scheduled workout params from the launch intent; a recreated
        // activity resumes the startup flow instead.
        if (bundle == null) {
            WorkoutParams scheduledWorkoutParams = getScheduledWorkoutParams(getIntent());
            StartupFlow startupFlow = this.startHelper;
            startupFlow.workoutParams = scheduledWorkoutParams;
            // The default of 0 makes a splash that has never been shown count as overdue, because
            // the elapsed time is then the whole clock value.
            long lastStartTime = startupFlow.app.getSettings().cacheSettings.prefs.getLong(CacheSettings.CacheKeys.splashShowTimeKey, 0L);
            // 432000000 ms = five days
            if (System.currentTimeMillis() - lastStartTime > 432000000L) {
                // The splash path calls setFlag(false) on the component and shows the splash
                // request unanimated, off the back stack and with null data; the other path goes
                // on through proceedAfterCheck.
                startupFlow.activity.createComponent().setFlag(false);
                ((BaseFragmentChanger.ShowRequest) startupFlow.ttsProvider).options.setAnimated(false).setPutOnStack(false);
                startupFlow.ttsProvider.show(null);
            } else {
                startupFlow.proceedAfterCheck();
            }
        } else {
            this.startHelper.resumeIfRecreated();
        }
        Context context = getActivityContext();
        // Reads the "always finish activities" developer option, from Settings.Global on API 17+
        // and Settings.System before. A value of 1 means it is on, and a dialog then offers a
        // button to developer settings.
        boolean alwaysFinishActivities = (Build.VERSION.SDK_INT >= 17 ? Settings.Global.getInt(context.getApplicationContext().getContentResolver(), "always_finish_activities", 0) : Settings.System.getInt(context.getApplicationContext().getContentResolver(), "always_finish_activities", 0)) == 1;
        if (alwaysFinishActivities) {
            DialogManager dialogHolder = getHelper().dialogManager.createDialogHolder(MessageDialog.class);
            dialogHolder.listen(new DeveloperSettingsClickListener(this));
            dialogHolder.show(new MessageDialog.Params(getHelper().getString(StringIds.killActivities_dialogWarning), getHelper().getString(StringIds.killActivities_dialogMessage), getHelper().getString(StringIds.dialog_close), getHelper().getString(StringIds.killActivities_btnGoToDeveloperSettings), true));
        }
        // Created before the check below is posted, since that check uses it.
        this.batteryWarningDialog = getHelper().dialogManager.createDialogHolder(BatteryWarningDialog.class);
        // Runs one second after onCreate. It shows the battery dialog only if the activity is
        // still alive, the stored showBatteryDialog flag is true (false when absent), and the
        // device is battery restricted or has battery settings items; the flag is then cleared so
        // it shows only once.
        getHelper().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()
                        && getHelper().getSettings().cacheSettings.prefs.getBoolean(CacheSettings.CacheKeys.showBatteryDialogKey, false)
                        && (BatteryWarningDialog.isBatteryRestricted(getActivityContext())
                        || !BatterySettingsListView.loadSettingsItems(BaseMainActivity.this).isEmpty())
                ) {
                    getHelper().getSettings().cacheSettings.setShowBatteryDialog(false);
                    batteryWarningDialog.show(BatteryWarningDialog.WarningMode.WARNING_AFTER_KILL);
                }
            }
        }, 1000L);
        getAppServices().errorListeners.register(this.dataErrorListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        StLog.production("MainActivity - onDestroy");
        // The billing client is null-checked because an exception earlier in onCreate could leave
        // it unset.
        if (this.backgroundTask != null) {
            this.backgroundTask.release();
        }
        this.workoutService.release();
        FragmentContext helper = getHelper();
        ExportModule dataCache = helper.dataCache;
        // Clearing these fields and the helper's reference lets the cache and its parts be
        // collected along with the activity; handleImportIntent depends on dataCache and cannot
        // run after this.
        if (dataCache != null) {
            // Drop the cached references so they do not outlive the activity.
            dataCache.sync = null;
            dataCache.report = null;
            dataCache.scheduleBackup = null;
            dataCache.importer = null;
            dataCache.exporter = null;
            helper.dataCache = null;
        }
        super.onDestroy();
        NavDrawerHelper navDrawerHelper = this.drawerToggle;
        // Drawer callbacks, item lists and the menu are emptied after super.onDestroy.
        navDrawerHelper.itemCallbacks.clear();
        navDrawerHelper.menuItems.clear();
        this.navigationView.getMenu().clear();
        MonthStatsHeader monthStatsHeader = this.menuHelper;
        monthStatsHeader.header = null;
        // Removing the pending refresh stops it from running against a header that has just been
        // cleared.
        monthStatsHeader.fragment.handler.removeCallbacks(monthStatsHeader.refreshTask);
        createComponent().onDestroy();
        // The listener is removed here as well as in onPause.
        getWorkoutService().removeReadyListener(this.gpsListener);
        if (this.workoutService != null) {
            this.workoutService.release();
        }
        this.startHelper = null;
        getAppServices().errorListeners.unregister(this.dataErrorListener);
        try {
            // Tells the tracker service this activity is gone; a failure is logged and does not
            // stop destruction.
            TrackerService.sendDestroyIntent(this);
        }
        catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key 82 is the Menu key. When AppUtils.hasMenuKeyBug() is true, the down event is consumed so that only the
        // up event opens the options menu.
        if (keyCode == 82 && AppUtils.hasMenuKeyBug()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Paired with onKeyDown: on these devices the options menu opens on key release.
        if (keyCode == 82 && AppUtils.hasMenuKeyBug()) {
            openOptionsMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void handleNotificationIntent(final Intent intent) {
        // Extras are read on a later handler pass, and isActivityAlive is checked at that point
        // because the activity may have finished in between.
        if (intent != null && intent.getExtras() != null) {
            getHelper().handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        FragmentContext helper = getHelper();
                        PromoInfo sportsTrackerPromoInfo = new PromoInfo("st_app", "firebase_messaging");
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            // The loop only builds a string per key; nothing in it changes the
                            // branch taken below.
                            for (String str : extras.keySet()) {
                                String entry = "Key: " + str + " Value: " + extras.get(str);
                            }
                            // Only the first key found, in this order, is acted on: go_to_market,
                            // go_to_dev_page, show_message, open_iap_view.
                            if (extras.containsKey("go_to_market")) {
                                // The campaign text is appended straight after the id. If the
                                // extra is A and the campaign text is B, the URL ends in "id=AB".
                                String appId = new StringBuilder().append(extras.getString("go_to_market")).append(sportsTrackerPromoInfo.getCampaign()).toString();
                                try {
                                    // The market: URI is tried first. If starting it throws, for
                                    // example because no app handles it, the same id is opened as
                                    // a Play Store web URL.
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appId)));
                                }
                                catch (Exception e) {
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                                }
                            }
                            else if (extras.containsKey("go_to_dev_page")) {
                                String developerId = new StringBuilder().append(extras.getString("go_to_dev_page")).append(sportsTrackerPromoInfo.getCampaign()).toString();
                                try {
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://dev?id=" + developerId)));
                                }
                                catch (Exception e2) {
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/dev?id=" + developerId)));
                                }
                            }
                            else if (extras.containsKey("show_message")) {
                                String string = extras.getString("show_message");
                                // The extra becomes the message of an info dialog with an empty
                                // title, added under the tag "bc".
                                InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
                                Bundle bundle = new Bundle(2);
                                bundle.putString("KEY_Title",  "");
                                bundle.putString("KEY_Message", string);
                                infoDialogFragment.setArguments(bundle);
                                infoDialogFragment.show(getSupportFragmentManager(), "bc");
                            }
                            else if (extras.containsKey("open_iap_view")) {
                                // Opens the purchase screen with no data.
                                helper.changer2.createRequest(ProFragment.class).show(null);
                            }
                        }
                    }
                }
            });
        }
    }

    public void handleImportIntent(Intent intent) {
        // The "import_file" extra is the Uri to import. The exporter from dataCache gives back an
        // existing ImportTask or creates one.
        Uri uri = (Uri) intent.getParcelableExtra("import_file");
        Cancellable importTask = ((ExporterImpl) getHelper().dataCache.getExporter()).getOrCreateTask((Class) ExporterImpl.ImportTask.class);
        // A successful import wraps the workout in an "import-workout" holder and opens its
        // details. The default failure status and status 3 show a toast each; any other failure
        // status shows nothing.
        TaskListener.ResultListener resultListener = new TaskListener.ResultListener() {
            @Override
            public void onResult(Object parameter, Object data) {
                Uri uri = (Uri) parameter;
                Exporter.ImportResult importResult = (Exporter.ImportResult) data;
                if (importResult.isOk()) {
                    LiveDataHolder holder = getLiveData().getHolder("import-workout", importResult.getWorkout());
                    getHelper().changer2.createRequest(HistoryDetailsFragment2.class).show(holder);
                }
                else {
                    int status = importResult.status;
                    if (status == Exporter.ImportResult.defaultStatus) {
                        notifyFragmentState(StringIds.import_failed, 0);
                    }
                    else if (status == 3) {
                        notifyFragmentState(StringIds.import_failed_other, 0);
                    }
                }
            }
        };
        TaskContext.CancellableTask task = (TaskContext.CancellableTask) importTask;
        // The listener is attached before start, so the result cannot arrive with no one
        // listening.
        task.attachListener(resultListener);
        task.start(new Uri[]{uri});
    }

    @Override
    public void onNewIntent(Intent aIntent) {
        super.onNewIntent(aIntent);
        // Exactly one branch runs, in this order: stop the workout, open a scheduled workout,
        // import a file, or treat the intent as a notification. Unlike onCreate, the stop does not
        // depend on a saved state bundle.
        if ("stop-workout".equals(aIntent.getAction())) {
            getWorkoutService().getControls().stop();
        }
        else if (aIntent.hasExtra("SCHEDULE_ENTRY_ID")) {
            WorkoutParams scheduledWorkoutParams = getScheduledWorkoutParams(aIntent);
            // Opens the workout screen with the schedule entry's params, or with the cached params
            // when that entry is gone.
            getHelper().changer2.createRequest(WorkoutFragment.class).show(scheduledWorkoutParams);
        }
        else if (aIntent.hasExtra("file_type")) {
            handleImportIntent(aIntent);
        }
        else {
            handleNotificationIntent(aIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Lock mode 0 means unlocked, and home then toggles the drawer. While onShown has it
            // locked, home acts as back.
            if (this.drawerLayout.getDrawerLockMode(this.navigationView) == 0) {
                if (this.drawerLayout.isDrawerOpen(this.navigationView)) {
                    this.drawerLayout.closeDrawer(this.navigationView);
                }
                else {
                    this.drawerLayout.openDrawer(this.navigationView);
                }
                return true;
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        StLog.production("MainActivity.onPause");
        super.onPause();
        MonthStatsHeader monthStatsHeader = this.menuHelper;
        // Mirrors onResume: the pending stats load and refresh are cancelled and both workout
        // listeners are removed, so nothing calls back while paused.
        AppUtils.cancelTask(monthStatsHeader.statsLoader);
        monthStatsHeader.fragment.handler.removeCallbacks(monthStatsHeader.refreshTask);
        getWorkoutService().removeWorkoutListener(this.workoutListener);
        getWorkoutService().removeReadyListener(this.gpsListener);
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Syncs the drawer indicator after restored state is applied, so it matches whether the
        // drawer is open.
        this.drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on after the base class has handled them.
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        StLog.production("MainActivity.onResume");
        super.onResume();
        // Paired with the removals in onPause.
        getWorkoutService().addWorkoutListener(this.workoutListener);
        getWorkoutService().addReadyListener(this.gpsListener);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The component's state is added to the same bundle after the base class has saved its
        // own.
        createComponent().onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        StLog.production("MainActivity.onStart");
        super.onStart();
        // Each service connects in its own try block, so a failure in one still lets the other
        // connect. onStop disconnects both.
        if (isActivityAlive()) {
            StLog.production("Bind to services");
            try {
                this.appServices.connect();
            }
            catch (Exception e) {
                StLog.error(e);
            }
            try {
                this.workoutService.connect();
            }
            catch (Exception e2) {
                StLog.error(e2);
            }
        }
    }

    @Override
    public void onStop() {
        StLog.production("MainActivity.onStop");
        super.onStop();
        this.appServices.disconnect();
        this.workoutService.disconnect();
    }

    public final WorkoutParams getScheduledWorkoutParams(Intent intent) {
        WorkoutParams workoutParams;
        if (intent.hasExtra("SCHEDULE_ENTRY_ID")) {
            // With the extra present, -1 is only the fallback id; an id that matches no entry
            // falls back to the workout params cached in settings. With no extra at all the result
            // is null.
            int intExtra = intent.getIntExtra("SCHEDULE_ENTRY_ID", -1);
            getActivityContext();
            ScheduleEntryDb scheduleEntryDb = (ScheduleEntryDb) TrackerDatabase.getInstance().getScheduleEntryDao().queryForId(intExtra);
            if (scheduleEntryDb != null) {
                Object[] logArgs = {"Start from notification ", scheduleEntryDb.toString()};
                workoutParams = new WorkoutParams(scheduleEntryDb);
            }
            else {
                workoutParams = getHelper().getSettings().cacheSettings.loadWorkoutParams();
            }
        }
        else {
            workoutParams = null;
        }
        return workoutParams;
    }

    @Override
    public FragmentContext createHelper(Bundle savedInstanceState) {
        // Builds the activity's helper; it receives the saved state so it can restore itself.
        return new FragmentContext(this, getLifecycleManager(), savedInstanceState);
    }

    public void setBarsColor(int color) {
        // The bar views are null-checked because findViewById gives null when the layout lacks
        // them.
        if (this.statusBarView != null) {
            this.statusBarView.setBackgroundColor(color);
        }
        if (this.navigationBarView != null) {
            this.navigationBarView.setBackgroundColor(color);
        }
    }

    public void setToolbarVisible(boolean visible) {
        if (this.toolbar != null) {
            // 0 is VISIBLE and 8 is GONE, so a hidden toolbar takes no space.
            this.toolbar.setVisibility(visible ? 0 : 8);
        }
    }

    public void showSnackbar(String text) {
        // Duration -1 is Snackbar.LENGTH_SHORT; every snackbar is anchored to the main coordinator
        // layout.
        Snackbar.make(findViewById(IdRes.cxMainCoordinatorLayout), text, -1).show();
    }

    public void showSnackbarWithDuration(String text, int duration) {
        Snackbar.make(findViewById(IdRes.cxMainCoordinatorLayout), text, duration).show();
    }

    public void showSnackbarWithAction(String text, int duration, String actionLabel, View.OnClickListener actionListener) {
        Snackbar snackbar = Snackbar.make(findViewById(IdRes.cxMainCoordinatorLayout), text, duration);

        ((TextView) snackbar.getView().findViewById(IdRes.snackbar_text)).setMaxLines(3);

        snackbar.setAction(actionLabel, actionListener);

        snackbar.show();
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public NavDrawerHelper getDrawerToggle() {
        return this.drawerToggle;
    }

    public void notifyFragmentState(int messageId, int duration) {
        FragmentContext helper = getHelper();
        // The helper may be null, and then the message is dropped; import failures use duration 0
        // here.
        if (helper != null) {
            helper.showToast(messageId, duration);
        }
    }

    /** The startup screens run with the drawer locked, so none of them can be left through it. */
    public void resetState() {
        // Goes through onShown, so it does nothing when the drawer is already locked.
        onShown();
    }

    /** Startup is over: the drawer opens again. */
    public void finishStartup() {
        // Goes through onHidden, so it does nothing when the drawer is already unlocked.
        onHidden();
    }
}
