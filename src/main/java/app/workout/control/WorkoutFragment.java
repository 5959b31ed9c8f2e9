/*
 * Hosts the workout screen. It inflates the layout, places the indicator, route map and control
 * child fragments in their frames, and reacts to session events from the navigation delegate by
 * showing the countdown panel, switching the navigation flag and hiding or restoring the sliding
 * footer. Session listeners are added in onResume and removed in onPause, while onDestroy cancels
 * permission requests and drops view and handler references. A back press passes through
 * showcases, the footer, the countdown and an exit confirmation dialog before the default
 * handling. The day or night theme is chosen in onCreate, kept across recreation under
 * "ARG_STYLE_TYPE" and toggled from a single menu item.
 */
package app.workout.control;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;

import androidx.fragment.app.Fragment;

import app.analytics.ScreenName;
import app.workout.data.WorkoutType;
import app.navigation.MonthStatsHeader;
import app.navigation.fragment.BaseAppFragment;
import app.navigation.fragment.BaseMainActivity;
import app.tracker.control.TrackerService;
import app.tracker.control.WorkoutListener;
import app.tracker.control.WorkoutController.SessionCallback;
import app.strings.DimenRes;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.showcase.ShowcaseQueue;
import app.fragments.Tagged;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.permissions.PermissionRequester;
import app.common.task.EmptyTask;
import app.util.AppUtils;
import timer.state.CoarseTimerState;
import timer.state.TimerState;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.dialog.DialogResult;
import com.drabedex.sportstracker.SportsTrackerApp;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.task.countdown.view.TaskCountDownV2;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;
import com.drabedex.utils.timer.TimerTick;
import com.drabedex.view.ripple.RippleButton;
import com.drabedex.view.slidingup.SlidingUpLayout;

@ScreenName(name="Workout")
public class WorkoutFragment extends BaseAppFragment<WorkoutParams, EmptyTask, EmptyTask> implements Tagged {

    /**
     * Set in onCreateView and set to null in onDestroy; code that touches views assumes it runs
     * between these two calls.
     */
    public WorkoutViews views;
    public PhotoCapture resultHandler;
    public DialogManager<MessageDialog.Params, DialogResult> dialogListener;
    public WorkoutParams workoutParams;
    public ShowcaseQueue showcaseSequence;
    public WorkoutIndicatorsFragment contentFragment;
    public WorkoutTheme style;
    public PermissionListener pendingRequest;
    public SessionCallback sessionListener;
    public PermissionListener locationRequest;
    /**
     * Set once the exit dialog is accepted, so the back press that follows skips the dialog.
     */
    public boolean exitConfirmed = false;
    /**
     * Last start and end passed to setProgress, in milliseconds; setProgress divides them by 1000
     * to get the seconds shown on the countdown.
     */
    public long startTime;
    public long endTime;
    /**
     * Mirrors the last request made to setPanelVisible, and is stored even while the fragment is
     * inactive.
     */
    public boolean paused;

    /**
     * Added in onResume and removed in onPause, so events are handled only while the fragment is
     * resumed.
     */
    public WorkoutListener sessionCallback = new WorkoutListener() {
        @Override
        public void onSessionEvent(WorkoutSession session, TimerState event) {
            // A countdown shows the panel, clears the navigation flag and collapses the footer; a
            // started session does the same but hides the panel and the footer.
            if (event.isCountdownStarted()) {
                setPanelVisible(true);
                getNavigationListener().setFlag(false);
                collapseFooter();
            } else if (event.isStarted()) {
                setPanelVisible(false);
                getNavigationListener().setFlag(false);
                collapseFooter();
                views.slidingLayout.getFooterView().hidden = true;
            } else if (event.isStopped() || event.isCompleted()) {
                // The panel is hidden only when it was shown; in every case the navigation flag is
                // restored and the footer is shown again.
                if (paused) {
                    setPanelVisible(false);
                }
                getNavigationListener().setFlag(true);
                views.slidingLayout.getFooterView().hidden = false;
            }
        }

        @Override
        public void onTimerTick(WorkoutSession session, TimerTick timerTick) {
            WorkoutSession.WorkoutControl controls = (WorkoutSession.WorkoutControl) session.getControlListener();

            // Only countdown ticks drive the countdown view: the tick value becomes the start and
            // its countdown becomes the end, and the change is animated.
            if (controls.getCoarseState().isCountdown()) {
                setProgressForward(WorkoutFragment.this,
                    timerTick.getValue(),
                    timerTick.getCountdown(),
                    true);
            }
        }

        @Override
        public void onRouteUpdate(WorkoutSession session, WorkoutSessionRoute route) {

        }
    };

    @Override
    public boolean onBackPressed()
    {
        // The checks run in order and the first match consumes the press: an active showcase, then
        // the footer, then a running countdown, then the exit dialog.
        if (showcaseSequence != null && showcaseSequence.onBackPressed())
        {
            return true;
        }

        // While the footer reports that it is not expanded, collapseFooter runs under the same
        // condition and the press is consumed.
        if (!views.slidingLayout.getFooterView().isExpanded())
        {
            collapseFooter();
            return true;
        }

        // During a countdown, back cancels it by shutting down the controls and keeps the screen
        // open.
        if (getNavDelegate().getControls().getStatus().isCountdown())
        {
            getNavDelegate().getControls().shutdown();
            return true;
        }

        // A session that is neither stopped nor absent asks for confirmation; ExitConfirmListener
        // handles a positive answer. The dialog has an empty title.
        if (!exitConfirmed && !getNavDelegate().getControls().getStatus().isStoppedOrNone()) {
            MessageDialog.Params params = new MessageDialog.Params("",
                getContextHelper().getString(StringIds.bt_qtrwidx_xxlk_mitftg_gnwktgh)
            );
            params.positiveText = getContextHelper().getString(StringIds.lx_vztfiw_wqiw);
            ((DialogManagerImpl.DialogHolder) dialogListener).show(params);
            return true;
        }

        return super.onBackPressed();
    }

    public void setPanelVisible(boolean isShown) {
        // paused is written before the isActive check, so the requested state is kept even when
        // the views are not updated.
        paused = isShown;
        if (isActive()) {
            if (isShown) {
                paused = true;
                // Showing the panel resets the countdown from 0 to the prepare time without
                // animation and tints the panel with the theme's highlight colour.
                setProgress(0L, getContextHelper().getSettings().workoutSettings.getPrepareTime(), false);
                views.bottomPanel.setBackgroundColor(style.highlightColor);
                views.bottomPanel.setVisibility(View.VISIBLE);
            } else {
                paused = false;
                views.bottomPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Params come from the fragment arguments, falling back to the cached workout params when
        // none were passed.
        workoutParams = (WorkoutParams) getParams();

        if (workoutParams == null)
        {
            workoutParams = getContextHelper().getSettings().cacheSettings.loadWorkoutParams();
        }

        WorkoutFragment workout = this;

        androidx.fragment.app.FragmentManager mgr = workout.getChildFragmentManager();
        // If a child is already in the indicators frame, the fragment manager restored it and the
        // children are not rebuilt. Only on a first build is the menu helper's refresh task
        // rescheduled 3000 ms later, with any pending run removed first so it is not posted twice.
        workout.contentFragment = (WorkoutIndicatorsFragment) mgr.findFragmentById(IdRes.bttnx);

        if (workout.contentFragment == null)
        {
            workout.setupFragments(mgr);
            MonthStatsHeader menuHelper = workout.getHostActivity2().getMenuHelper();
            menuHelper.fragment.handler.removeCallbacks(menuHelper.refreshTask);
            menuHelper.fragment.handler.postDelayed(menuHelper.refreshTask, 3000L);
        }

        workout.setHasOptionsMenu(true);

        // savedInstanceState is passed on so the capture handler can restore its state;
        // StateCallback forwards saved photos to the navigation delegate.
        workout.resultHandler = new PhotoCapture(this, getContextHelper(), savedInstanceState,
                new StateCallback());

        // A new dialog holder is created on each creation and ExitConfirmListener is attached, so
        // the exit dialog result always reaches this instance.
        dialogListener = ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(MessageDialog.class);
        ((DialogManagerImpl.DialogHolder) dialogListener).listen(new ExitConfirmListener());
        // On a fresh start the location request is made with request code 251, and its
        // LocationResultListener later sets up the showcases; the navigation delegate is then
        // started. On recreation, a missing last tracker event counts as NONE, and the rating
        // dialog is shown when the session is not running.
        if (savedInstanceState == null) {
            locationRequest = getHostActivity2()
                .getPermissionHelper()
                .getRequest(251, PermissionGroup.LOCATION);
            ((PermissionRequester.PermissionRequest) locationRequest).callback = new LocationResultListener(this);
            ((PermissionRequester.PermissionRequest) locationRequest).checkPermissions();

            getNavDelegate().start();
        } else {
            TimerState currentState = TrackerService.lastEvent;
            if (!(currentState == null ? TimerState.NONE : currentState).isRunning()) {
                AppUtils.createRatingDialog(getHostActivity2(), getContextHelper()).show();
            }
        }
    }

    public void onReady() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // No null check is made: resultHandler is set in onActivityCreated and cleared in
        // onDestroy.
        resultHandler.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is resolved before super.onCreate, from the saved mode when present and
        // otherwise from WorkoutTheme.currentMode.
        if (savedInstanceState != null && savedInstanceState.containsKey("ARG_STYLE_TYPE"))
        {
            style = WorkoutTheme.applyMode((WorkoutTheme.ThemeMode) savedInstanceState.getSerializable("ARG_STYLE_TYPE"));
        } else {
            style = WorkoutTheme.applyMode(WorkoutTheme.currentMode);
        }

        super.onCreate(savedInstanceState);

        Object[] logArgs = {"App start time = ", System.currentTimeMillis() - SportsTrackerApp.launchTime};
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // The single item is titled and iconed for the other mode. It is added without an id, so
        // its id is Menu.NONE, which is the id onOptionsItemSelected checks for.
        if (style.mode == WorkoutTheme.ThemeMode.DAY)
        {
            MenuItem item = menu.add("Night");
            item.setIcon(DimenRes.bt_mzn_gxhw_oiw);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        else
        {
            MenuItem item = menu.add("Day");
            item.setIcon(DimenRes.bt_mzn_gxhw_oq);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View workoutFragment = inflater.inflate(LayoutRes.foketuf_ylgge_wrjgfyst, container, false);
        views = new WorkoutViews(workoutFragment);
        setVisibilityModes(new BaseAppFragment.VisibilityMode[]{BaseAppFragment.VisibilityMode.GONE});
        setProgressVisible(true);
        setUserVisible(false);
        setTitle2(getContextHelper().getString(StringIds.app_name));

        // The countdown view, extend button and stop button get their click handlers here and lose
        // them in onDestroy.
        views.countDown.setOnClickListener(new PauseClickListener(this));
        views.extendButton.setOnClickListener(new ExtendTimeClickListener(this));
        views.stopButton.setOnClickListener(new StopClickListener(this));

        return workoutFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending permission requests are cancelled so their callbacks cannot reach this fragment
        // after it is destroyed.
        if (locationRequest != null) {
            ((PermissionRequester.PermissionRequest) locationRequest).cancel();
            locationRequest = null;
        }

        if (pendingRequest != null) {
            ((PermissionRequester.PermissionRequest) pendingRequest).cancel();
            pendingRequest = null;
        }

        // Clearing the steps empties the queue so no further showcases run from it.
        if (showcaseSequence != null) {
            showcaseSequence.steps.clear();
        }

        // The capture handler's links back to this fragment are cut before the handler itself is
        // dropped.
        resultHandler.listener = null;
        resultHandler.fragment = null;
        resultHandler = null;
        sessionCallback = null;

        views.countDown.setOnClickListener(null);
        views.extendButton.setOnClickListener(null);
        views.stopButton.setOnClickListener(null);
        views = null;
        contentFragment = null;
        style = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the Menu.NONE item is handled. The toggle acts only while the fragment is active,
        // yet the item is reported as handled either way.
        if (item.getItemId() == Menu.NONE)
        {
            if (isActive())
            {
                WorkoutTheme newStyle;
                if (style.mode == WorkoutTheme.ThemeMode.DAY)
                {
                    newStyle = WorkoutTheme.create(WorkoutTheme.ThemeMode.NIGHT);
                }
                else
                {
                    newStyle = WorkoutTheme.create(WorkoutTheme.ThemeMode.DAY);
                }

                style = newStyle;

                androidx.fragment.app.FragmentManager mgr = getChildFragmentManager();
                // Skipped once the state is saved, since committing a fragment transaction after
                // that throws IllegalStateException. invalidateOptionsMenu swaps the item,
                // setupFragments rebuilds the children under the new theme, and applyStyle
                // recolours the host bars.
                if (mgr != null && !mgr.isStateSaved()) {
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }

                    setupFragments(mgr);

                    applyStyle(getHostActivity2(), style);
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Mirrors onResume: both listeners are removed, and sessionListener is nulled so a new one
        // is created on the next resume.
        getNavDelegate().removeWorkoutListener(sessionCallback);
        if (sessionListener != null) {
            getNavDelegate().removeSessionCallback(sessionListener);
            sessionListener = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        getNavDelegate().addWorkoutListener(sessionCallback);
        // A fresh SessionUpdateListener is made on each resume; its onSessionReady syncs the panel
        // with a countdown already in progress.
        sessionListener = new SessionUpdateListener(this);
        getNavDelegate().addSessionCallback(sessionListener);

        // The bars are recoloured on every resume because the host activity is shared with other
        // screens.
        applyStyle(getHostActivity2(), style);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (resultHandler != null)
        {
            resultHandler.saveState(outState);
        }

        if (style != null)
        {
            // Only the mode is saved; onCreate rebuilds the full theme from it through applyMode.
            outState.putSerializable("ARG_STYLE_TYPE", style.mode);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        TrackerService.sendWorkoutEvent(getActivity());
    }

    public void collapseFooter() {
        if (!views.slidingLayout.getFooterView().isExpanded()) {
            views.slidingLayout.getFooterView().collapse();
        }
    }

    /**
     * Does nothing when activity is null. The toolbar and status bar take the primary colour and
     * the bars take the secondary colour.
     */
    public final void applyStyle(BaseMainActivity activity, WorkoutTheme style) {
        if (activity != null) {
            activity.getToolbar().setBackground(new ColorDrawable(style.primaryColor));
            activity.setStatusBarColor(style.primaryColor);
            activity.setBarsColor(style.secondaryColor);
        }
    }

    /**
     * Static entry point that ApplyDayStyleTask uses to apply a theme without changing the style
     * field.
     */
    public static void applyStyleTo(WorkoutFragment fragment, BaseMainActivity activity, WorkoutTheme style) {
        fragment.applyStyle(activity, style);
    }

    /**
     * Milliseconds are turned into whole seconds by integer division. For example, start 4000 and
     * end 10000 pass (6, 10), and end 1999 passes 1. The first value is the remaining span and the
     * second is the end.
     */
    public final void setProgress(long startTime, long endTime, boolean animate) {
        this.startTime = startTime;
        this.endTime = endTime;

        if (animate) {
            views.countDown.animateTo(
                (int) ((endTime - startTime) / 1000L),
                (int) (endTime / 1000L)
            );
        } else {
            views.countDown.setProgress(
                (int) ((endTime - startTime) / 1000L),
                (int) (endTime / 1000L)
            );
        }
    }

    public void setWorkoutParams(WorkoutParams workoutParams) {
        this.workoutParams = workoutParams;
        WorkoutIndicatorsFragment fragment = contentFragment;
        if (fragment != null) {
            IndicatorManager holder = fragment.presenter;
            WorkoutType type = workoutParams.getWorkoutType();
            // The indicator manager reloads slot types and rebinds slots only when the workout
            // type changes, and nothing happens before the content fragment exists.
            if (holder.mode != type) {
                holder.mode = type;
                holder.loadSlotTypes();
                holder.bindSlots();
            }
        }
    }

    /**
     * Static form of setProgress, called from the session listener's timer ticks.
     */
    public static void setProgressForward(WorkoutFragment workout, long time, long duration, boolean animate) {
        workout.setProgress(time, duration, animate);
    }

    /**
     * Does nothing while inactive. The indicator, activity type and control children are placed in
     * one transaction, replacing any present, all given the same workoutParams.
     */
    public final void setupFragments(androidx.fragment.app.FragmentManager mgr) {
        // The children are replaced without a transition, so a theme toggle swaps them instantly.
        if (!isActive()) return;

        androidx.fragment.app.FragmentTransaction transaction = mgr.beginTransaction();
        androidx.fragment.app.FragmentTransaction record = transaction;
        record.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_NONE);

        // contentFragment is updated to the new instance so that setWorkoutParams and
        // onActivityCreated reach the current child.
        contentFragment = (WorkoutIndicatorsFragment) getContextHelper().changer2
            .createFragment(WorkoutIndicatorsFragment.class, workoutParams);
        record.replace(IdRes.bttnx, contentFragment, null);

        RouteMapFragment task = new RouteMapFragment();
        record.replace(IdRes.lognjnf, task, null);

        Fragment control = getContextHelper().changer2
            .createFragment(WorkoutControlFragment.class, workoutParams);

        record.replace(IdRes.lognwoxm, control, null);

        transaction.commit();
    }

    /** Queues the first-run showcases for the workout screen and starts them. */
    public static void setupShowcases(WorkoutFragment workout) {
        // Any earlier queue is replaced. The three steps are queued in order, and each step's
        // shouldShow decides whether it appears.
        workout.showcaseSequence = new ShowcaseQueue(workout.getContextHelper());
        workout.showcaseSequence.steps.add(new ChangeIndicatorShowcase(workout));
        workout.showcaseSequence.steps.add(new MoreIndicatorShowcase(workout));
        workout.showcaseSequence.steps.add(new WorkoutSettingsShowcase(workout));
        workout.showcaseSequence.startDelayed();
    }

    /**
     * Holds the views that the fragment looks up once per inflated layout.
     */
    public static class WorkoutViews {
        public SlidingUpLayout slidingLayout;
        public RelativeLayout bottomPanel;
        public TaskCountDownV2 countDown;
        public RippleButton extendButton;
        public RippleButton stopButton;

        public WorkoutViews(View workoutFragment) {
            slidingLayout = (SlidingUpLayout) workoutFragment.findViewById(IdRes.blbxnns_ueqhuw);

            FrameLayout activityTypeLayout = (FrameLayout) workoutFragment.findViewById(IdRes.lognjnf);
            FrameLayout indicatorLayout = (FrameLayout) workoutFragment.findViewById(IdRes.bttnx);
            FrameLayout controlsLayout = (FrameLayout) workoutFragment.findViewById(IdRes.lognwoxm);
            bottomPanel = (RelativeLayout) workoutFragment.findViewById(IdRes.foketuf_lsmgtgfww_eudogn);
            countDown = (TaskCountDownV2) workoutFragment.findViewById(IdRes.foketuf_lsmgtgfww);
            extendButton = (RippleButton) workoutFragment.findViewById(IdRes.foketuf_lsmgtgfww_txi);
            stopButton = (RippleButton) workoutFragment.findViewById(IdRes.foketuf_lsmgtgfww_iffy);
        }

        /**
         * Static accessors for the extend and stop buttons.
         */
        public static RippleButton getExtendButton(WorkoutViews views) {
            return views.extendButton;
        }

        public static RippleButton getStopButton(WorkoutViews views) {
            return views.stopButton;
        }
    }

    /**
     * Handles the exit dialog. A positive answer sets exitConfirmed before re-sending back to the
     * activity, so the onBackPressed it triggers passes the confirmation check; the controls are
     * shut down first.
     */
    public class ExitConfirmListener implements DialogCallback
    {
        @Override
        public void onDialogResult(Object param, Object resultData)
        {
            MessageDialog.Params p = (MessageDialog.Params) param;
            DialogResult result = (DialogResult) resultData;
            if (result.isPositive())
            {
                exitConfirmed = true;
                getNavDelegate().getControls().shutdown();
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Receives each saved photo file with its timestamp and passes both to the navigation
     * delegate's saveTo.
     */
    public class StateCallback implements PhotoCapture.CaptureListener
    {
        @Override
        public void savePhotoCapture(File file, long time) {
            getNavDelegate().saveTo(file, time);
        }
    }

    /**
     * Session callback created on each resume. When the session is ready, the panel is shown
     * exactly when the coarse timer state is a countdown, so a countdown already running on return
     * brings the panel back.
     */
    public static class SessionUpdateListener implements SessionCallback {
        public WorkoutFragment workout;

        public SessionUpdateListener(WorkoutFragment workout) {
            this.workout = workout;
        }

        @Override
        public void onSessionReady(WorkoutSession session) {
            WorkoutSession.WorkoutControl controls = (WorkoutSession.WorkoutControl) session.getControlListener();
            CoarseTimerState status = controls.getCoarseState();
            workout.setPanelVisible(status.isCountdown());
        }
    }
}
