/*
 * Base fragment that loads one workout, shows it in tabs, saves it, and exports or shares it.
 * onActivityCreated restores the workout from the saved "WORKOUT" holder or calls the subclass's
 * loadWorkout. onWorkoutChanged stores the workout and defers setupTabs until the fragment is
 * visible; setupTabs builds the pager, refreshes the menu, notifies registered listeners and sets
 * dataReady. A save goes through confirmExit and the shared update-or-save task, whose result sets
 * completed and either exits with it or keeps the screen open. The export item first asks for
 * storage permission, then StorageCallback opens the export dialog, whose result is shown with an
 * optional share action.
 */
package app.history.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.about.ExitConfirmFragment;
import app.backup.BackupSet;
import app.calories.CalorieCalculator;
import app.common.ProxyBroadcaster;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.task.EmptyTask;
import app.common.task.listener.AbstractTaskListener;
import app.tracker.control.AppContext;
import app.tracker.control.AppContextImpl;
import app.data.tasks.ExporterImpl;
import app.data.tasks.WorkoutOps;
import app.export.ExportDialogFragment;
import app.navigation.fragment.BaseAppFragment;
import app.navigation.fragment.BaseAppFragment.VisibilityMode;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.permissions.PermissionRequester;
import app.report.format.AppServices;
import app.strings.DimenRes;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.sync.task.Cancellable;
import app.tracking.log.LogFiles;
import app.util.AppUtils;

import com.drabedex.android.app.data.LiveDataHolder;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.ui.ViewPagerExtended;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.view.progressable.ProgressableLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class SplitTimesHost<Param> extends ExitConfirmFragment<Param, Boolean, EmptyTask> implements
        SplitTimesCallbacks
{

    /**
     * This is null until loaded, and the tabs, menu, save and export code all read it.
     */
    public WorkoutDb workout;
    public WorkoutPagerAdapter pagerAdapter;
    /**
     * setupTabs calls onWorkoutChanged on its proxy to reach the listeners registered through
     * addListener.
     */
    public ProxyBroadcaster<SplitTimesCallbacks> listeners = new ProxyBroadcaster<>(SplitTimesCallbacks.class);
    public Views views;
    /**
     * This becomes true only after a save succeeds, and exitActivity sends it as the screen's
     * result.
     */
    public boolean completed = false;
    /**
     * True when the save came from confirmExit(true), meaning the screen exits after a successful
     * save. False when it came from saveWorkout, meaning the screen stays open.
     */
    public boolean resumed;

    public DialogManager<ExportDialogFragment.ExportSelectionState, BackupSet> shareResults;
    public PermissionListener storageRequest;
    /**
     * Set at the end of setupTabs; addListener uses it to decide whether a late listener gets the
     * workout at once.
     */
    public boolean dataReady;
    /**
     * The update-or-save task is obtained in onActivityCreated and closed in onDestroy.
     */
    public Cancellable<WorkoutDb, Boolean> workoutHolder;

    @Override
    public void confirmExit(boolean fromBack) {
        // The flag is stored before the asynchronous task starts so that handleResult can pick the
        // exit or stay path.
        resumed = fromBack;
        // With no workout loaded, nothing is saved and no result is sent.
        if (workout != null) {
            boolean validateSuccess = true;
            // A workout without an activity type is not saved; the user gets a long toast instead.
            if (getWorkout().getActivityType() == null) {
                showToastRes(StringIds.bt_qtrwidx_wewrius_mjlqwc_svtlmicy_ndpq, Toast.LENGTH_LONG);
                validateSuccess = false;
            }
            if (validateSuccess) {
                workoutHolder.start(new WorkoutDb[] { workout });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress stays visible until setupTabs hides it.
        setProgressVisible(true);

        LiveDataHolder.DeliveryFilter<WorkoutDb> workoutFilter = new LiveDataHolder.DeliveryFilter<WorkoutDb>() {

            @Override
            public boolean shouldDeliver(LiveDataHolder liveDataHolder, WorkoutDb value) {
                // A restored holder that delivers null falls back to loading the workout afresh.
                if (value != null) {
                    onWorkoutChanged(value);
                } else {
                    loadWorkout();
                }
                return true;
            }
        };

        // After recreation, the workout is taken from the holder saved under "WORKOUT" instead of
        // being loaded again.
        if (savedInstanceState != null && savedInstanceState.containsKey("WORKOUT")) {
            LiveDataHolder<WorkoutDb> lastState = savedInstanceState.getParcelable(
                    "WORKOUT");
            if (lastState != null) {
                lastState.getAsync(liveData, workoutFilter);
            } else {
                loadWorkout();
            }
        } else {
            loadWorkout();
        }

        workoutHolder = ((WorkoutOps) getDataCache().getReportTask()).getOrCreateTask(
                (Class) WorkoutOps.UpdateOrSaveWorkoutTask.class);
        // The listener reports progress to views.progress, so views must already exist;
        // onCreateView sets it before onActivityCreated runs.
        workoutHolder.attachListener(new AbstractTaskListener<WorkoutDb, Boolean>(views.progress) {

            @Override
            public void handleResult(WorkoutDb workoutDb, Boolean saveSuccess) {
                // Results that arrive after the fragment is no longer active are dropped.
                if (isActive()) {
                    if (saveSuccess) {
                        completed = true;
                        showMessageRes(StringIds.bt_qtrwidx_wewrius_mfvq_byuvevj);
                        // On the exit path, exitActivity sends completed, which is now true.
                        // Otherwise clearing dataChanged and rebuilding the menu makes the export
                        // item visible again.
                        if (resumed) {
                            exitActivity();
                        } else {
                            dataChanged = false;
                            getActivity().invalidateOptionsMenu();
                        }
                    } else {
                        showMessageRes(StringIds.bt_qtrwidx_wewrius_mfvq_oeae);
                    }
                }
            }
        });

        DialogManagerImpl dialogManager = (DialogManagerImpl) getContextHelper().dialogManager;
        // The dialog holder is created once here; StorageCallback shows it after storage
        // permission is granted.
        shareResults = dialogManager.createDialogHolder(ExportDialogFragment.class);
        shareResults.listen(new DialogCallback<ExportDialogFragment.ExportSelectionState, BackupSet>() {

            @Override
            public void onDialogResult(ExportDialogFragment.ExportSelectionState state, BackupSet result) {
                // A null result, or one whose last choice is not selected, gets the same failure
                // message as a denied permission in StorageCallback.
                if (result != null && result.isLastSelected()) {
                    if (!result.backups.isEmpty()) {
                        // The message names the first backup's file, with its path shortened to 40
                        // characters.
                        String msg = getContextHelper().getString(StringIds.bt_ycpalc_kncfvsb) + " : " + AppUtils
                                .shortenPath(result.getBackup(0).getFile(), 40);
                        ShareListener shareListener = new ShareListener(getActivity(), result);
                        // ShareListener leaves shareIntent null when no app can handle the share
                        // or building it failed, so only a plain message is shown.
                        if (shareListener.shareIntent != null) {
                            showAction(msg, -2, getContextHelper()
                                            .getString(StringIds.lx_mmady_xamlh),
                                    shareListener);
                        } else {
                            showMessage(msg, Toast.LENGTH_SHORT);
                        }
                    } else {
                        showMessage(getContextHelper().getString(StringIds.bt_ycpalc_kncfvsb),
                                    Toast.LENGTH_SHORT);
                    }
                } else {
                    showMessageRes(StringIds.bt_ycpalc_wkrri);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem exportMenu = menu.add(getContextHelper().getString(StringIds.bt_ycpalc_lbtov));
        exportMenu.setIcon(DimenRes.rc_znlq_msoglrrd_wacye_24hh);
        exportMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Export needs storage permission first; StorageCallback opens the export dialog
                // once it is granted.
                requestStorage(SplitTimesHost.this);
                return true;
            }

        });
        exportMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // The export item is hidden when there are unsaved changes, no workout, or a manual entry.
        // For example, dataChanged true hides it until a save succeeds.
        exportMenu.setVisible(!(dataChanged || workout == null || workout.isManualEntry()));
        // The logs item needs log writing to be on, no unsaved changes, a loaded workout, and
        // existing log files for that workout.
        if (getContextHelper().getSettings().cacheSettings.isWriteLogs() && !dataChanged && workout != null) {
            if (LogFiles.logFilesExist(getContext(), workout)) {
                MenuItem itemLogs = menu.add(getContextHelper().getString(StringIds.bt_mjnp_usyl));
                itemLogs.setIcon(DimenRes.rc_znlq_msoglrrd_wacye_24hh);
                itemLogs.setOnMenuItemClickListener(new ExportMenuClickListener(this));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View viewMain = inflater.inflate(LayoutRes.bt_zwasgnrl_wrikxum_iefurpk, container, false);
        // views is built here because onActivityCreated and setupTabs both use it later.
        views = new Views(viewMain);
        // Without this call, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        setVisibilityModes(BaseAppFragment.VisibilityMode.GONE);
        setSubtitle(getContextHelper().getString(StringIds.bt_qtrwidx_wewrius_nntxy));
        setActionSubtitle((String) null);
        return viewMain;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The save task is closed, and any pending storage permission request is cancelled so its
        // callback cannot reach a destroyed fragment.
        AppUtils.closeQuietly(workoutHolder);
        if (storageRequest != null) {
            ((PermissionRequester.PermissionRequest) storageRequest).cancel();
        }
    }

    @Override
    public void exitActivity() {
        // The result is false unless a save succeeded.
        sendResult(completed);
    }

    public WorkoutDb getWorkout() {
        return workout;
    }

    /**
     * Implementations must end in onWorkoutChanged, passing null when no workout is found so that
     * the fragment is popped.
     */
    public abstract void loadWorkout();

    @Override
    public void onWorkoutChanged(WorkoutDb workout) {
        // A null workout pops this fragment instead of building tabs.
        this.workout = workout;
        if (this.workout != null) {
            // Tab setup waits until the fragment is visible; setupTabs checks isActive again when
            // it runs.
            runWhenVisible(setupTabs);
        } else {
            getContextHelper().changer2.popFragment();
        }
    }

    public void updateCalories(WorkoutDb workoutDb) {
        CalorieCalculator calorieCalculator = new CalorieCalculator(getContextHelper());
        // The calculator derives calories from the workout's own data, and the estimate is written
        // back into the same object.
        float calories = calorieCalculator.estimateCalories(workoutDb);
        workoutDb.setCalories(calories);
    }

    /** A tab changed the workout (its activity type): the calories follow it. */
    public void updateWorkout(WorkoutDb workoutDb) {
        this.workout = workoutDb;
        updateCalories(workoutDb);
    }

    /** Saves the workout at once and keeps the screen open. */
    public void saveWorkout() {
        // Passing false makes the save's handler clear dataChanged and refresh the menu instead of
        // calling exitActivity.
        confirmExit(false);
    }

    public void addListener(SplitTimesCallbacks listener) {
        listeners.register(listener);
        // A listener added after setupTabs finished gets the current workout at once; one added
        // earlier gets it through the proxy in setupTabs, so each gets it once.
        if (workout != null && isActive() && dataReady) {
            listener.onWorkoutChanged(workout);
        }
    }

    public static void requestStorage(SplitTimesHost fragment) {
        // The request is kept on the fragment so that onDestroy can cancel it; its result goes to
        // a StorageCallback.
        fragment.storageRequest = fragment.getHostActivity2().getPermissionHelper()
                                          .getRequest(0, PermissionGroup.STORAGE);
        ((PermissionRequester.PermissionRequest) fragment.storageRequest).callback = new StorageCallback(fragment);
        ((PermissionRequester.PermissionRequest) fragment.storageRequest).checkPermissions();
    }

    public Runnable setupTabs = new Runnable() {

        @Override
        public void run() {
            // The fragment may have stopped being active between scheduling and running, and then
            // nothing is built.
            if (!isActive()) {
                return;
            }
            pagerAdapter = new WorkoutPagerAdapter(SplitTimesHost.this, getChildFragmentManager(),
                                                   workout);
            views.pager.setAdapter(pagerAdapter);

            // One tab is created for each adapter title before the tab layout is linked to the
            // pager.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                TabLayout.Tab tab = views.tabs.newTab();
                tab.setText(pagerAdapter.titles[i]);
                views.tabs.addTab(tab);
            }
            views.tabs.setupWithViewPager(views.pager);
            // A manual entry hides the tab strip, changes the visibility modes and sets a subtitle
            // instead.
            if (workout.isManualEntry()) {
                setVisibilityModes(VisibilityMode.PHONE, VisibilityMode.TABLET);
                applyVisibility();
                views.tabs.setVisibility(View.GONE);
                setActionSubtitle(getContextHelper().getString(
                        StringIds.bt_qtrwidxHbswfrh_fusumf_ifmrb));
            }
            // The menu is rebuilt now that the workout is known, so the export and logs items
            // reflect it.
            refreshOptionsMenu();
            if (isActive()) {
                listeners.proxy.onWorkoutChanged(workout);
            }
            views.progress.hideProgress();
            // dataReady is set only after listeners were notified, so addListener cannot deliver
            // the workout twice.
            dataReady = true;
        }
    };

    /**
     * Looks up the progress layout, tab strip and pager in the inflated layout once, for the
     * fragment's later use.
     */
    public static class Views {

        public TabLayout tabs;
        public ViewPagerExtended pager;
        public ProgressableLayout progress;

        public Views(View view) {
            progress = (ProgressableLayout) view.findViewById(IdRes.yrhaweemjfdxLdpodt);
            tabs = view.findViewById(IdRes.cauPfgqIwhavawfr);
            pager = view.findViewById(IdRes.eixqPasya);
        }
    }

    public static void exportWorkout(SplitTimesHost fragment) {
        // The export task's result reaches ExportFileCallback, which shares the file and reports
        // progress on the fragment's progress layout.
        Cancellable task = ((ExporterImpl) fragment.getDataCache().getExporter())
                .getOrCreateTask((Class) ExporterImpl.WorkoutBackupTask.class);
        task.attachListener(new ExportFileCallback(fragment, fragment.views.progress));
        task.start(new WorkoutDb[] { fragment.workout });
    }

    public static void shareFileWith(SplitTimesHost fragment, File file) {
        fragment.shareFile(file);
    }

    public final void shareFile(File file) {
        // A null or missing file makes this a no-op.
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils
                    .buildUserAgent(getContextHelper().getString(StringIds.app_name),
                            getContextHelper().getString(
                                    StringIds.lx_ugognAth_cretjcm), getActivity()));

            Uri uri;
            // From Android N on, a file URI handed to another app raises FileUriExposedException,
            // so a FileProvider content URI under the package's ".fileprovider" authority is used;
            // older versions take a plain file URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                        getContext(),
                        getContext().getPackageName() + ".fileprovider",
                        file);
            } else {
                uri = Uri.fromFile(file);
            }

            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("text/plain");
            // The chooser is started only if some activity can take the intent; otherwise nothing
            // happens.
            if (intent.resolveActivityInfo(getContext().getPackageManager(), 0) != null) {
                startActivity(Intent.createChooser(intent, ""));
            }
        }
    }

    /**
     * Builds the share chooser once, in the constructor, for the first backup of an export result;
     * a click starts it.
     */
    public static class ShareListener implements View.OnClickListener {

        public Context context;
        public Intent shareIntent;
        public BackupSet result;

        public ShareListener(Context context, BackupSet result) {
            this.context = context;
            this.result = result;

            // The set must hold at least one backup; the dialog callback checks that before
            // creating this listener.
            BackupSet.BackupInfo backupInfo = result.getBackup(0);
            File file = backupInfo.getFile();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Any exception while the intent is built is logged and leaves shareIntent null, so
            // the caller shows a plain message instead.
            try {
                String shareText = buildShareText(backupInfo);
                if (shareText != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareText);
                }
                Uri outputUri;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    outputUri = FileProvider.getUriForFile(
                            context,
                            context.getPackageName() + ".fileprovider",
                            file);
                } else {
                    outputUri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, outputUri);
                intent.setType("text/plain");
                if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                    shareIntent = Intent.createChooser(intent,
                                                       "");
                } else {
                    shareIntent = null;
                }
            } catch (Exception e) {
                shareIntent = null;
                StLog.error(e);
            }
        }

        public final String buildShareText(BackupSet.BackupInfo backupInfo) {
            StringBuilder str = new StringBuilder();
            // The subject starts with the backup time in this pattern in the default locale, then,
            // if there is an activity type, " - ", the activity label and the formatted distance.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            str.append(sdf.format(new Date(backupInfo.date)));
            // Without an activity type, the subject is only the timestamp.
            if (backupInfo.activityType != null) {
                AppContext appContext = AppContextImpl.getInstance(context);

                str.append(" - ");
                str.append(AppUtils.getActivityLabel(appContext, backupInfo.activityType));
                str.append(" ");
                String distance = appContext.getWorkoutRepo().distanceFormatter
                        .formatValue(Double.valueOf(backupInfo.distanceMeters),
                                AppServices.getFormatterSet().meter).toString();
                str.append(distance);
            }
            return str.toString();
        }

        @Override
        public void onClick(View v) {
            try {
                // A null intent makes the click do nothing.
                if (shareIntent != null) {

                    context.startActivity(shareIntent);
                }
            } catch (Exception e) {
                // If starting the chooser throws, the user sees a long toast instead of a crash.
                Toast.makeText(context, context.getString(StringIds.lx_vftfyacWtrqznp_Funlqx),
                               Toast.LENGTH_LONG).show();
            }
        }
    }
}
