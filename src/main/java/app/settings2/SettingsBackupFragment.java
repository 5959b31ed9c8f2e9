/*
 * Builds the backup settings screen, with local export and import preferences and Google Drive
 * sign-in, backup and restore preferences. onCreateView binds the views and click listeners.
 * onActivityCreated then creates the confirmation dialogs, the Drive settings launcher, the
 * storage permission request and the listeners on three exporter tasks, and click handlers that
 * use those holders depend on that order. Task results and dialog answers feed two view updaters:
 * refreshGoogleDriveState toggles the Drive preferences from the stored Drive flag, and
 * signInToDrive(fragment, FileInfo) updates the import preference from a backup's info. onDestroy
 * cancels pending requests and drops the view holder.
 */
package app.settings2;

import app.strings.StringIds;
import app.R;
import app.backup.BackupCreator;
import app.backup.BackupRestorer;
import app.backup.BackupRestorer2;
import app.workout.export.ExportModule;
import app.data.tasks.ExporterImpl;
import app.data.tasks.ScheduleSyncFactory;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.dialog.DialogResult;
import app.common.dialog.FragmentKey;
import app.common.task.EmptyTask;
import app.common.task.TaskListener;
import app.analytics.ScreenName;
import app.settings.CacheSettings;
import app.sync.drive.SyncManager;
import app.sync.serial.FileInfo;
import app.fragments.ParamResultType;
import app.fragments.ResultListener;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.permissions.PermissionRequester;
import app.navigation.fragment.BaseAppFragment;
import app.promo.listener.PreferenceClickListener;
import app.settings.drive.GoogleDriveSettingsFragment;
import app.sync.task.Cancellable;
import app.sync.task.TaskContext;
import app.task.service.ServiceConnector;
import app.theme.ThemeManager;
import app.util.AppUtils;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.preference.Preference;
import com.drabedex.preference.Separator;
import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;
import com.drabedex.view.progressable.ProgressableLayout;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.text.SimpleDateFormat;

@ScreenName(name = "Settings Backup")
public class SettingsBackupFragment extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask> implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Looks up each preference view by id once, so the rest of the fragment reaches them through
     * fields rather than repeated findViewById calls.
     */
    public static class PreferenceViews {
        public Separator          localSeparator;
        public Preference         exportPref;
        public Preference         importPref;
        public Separator          driveSeparator;
        public Preference         driveSignInPref;
        public Preference         driveBackupPref;
        public Preference         driveRestorePref;

        public PreferenceViews(View rootView) {
            ProgressableLayout progressableLayout = (ProgressableLayout) rootView.findViewById(R.id.yrhaweemjfdxLdpodt);
            localSeparator = (Separator) rootView.findViewById(R.id.bemnnnsm_pgvaoSeyakuyod);
            exportPref = (Preference) rootView.findViewById(R.id.bemnnnsm_tjyBdtkdp);
            importPref = (Preference) rootView.findViewById(R.id.bemnnnsm_tjyRhjtxrx);
            driveSeparator = (Separator) rootView.findViewById(R.id.bemnnnsm_kghgovDaioySebuaelhr);
            driveSignInPref = (Preference) rootView.findViewById(R.id.bemnnnsm_kghgovCxngyht);
            driveBackupPref = (Preference) rootView.findViewById(R.id.bemnnnsm_kghgovDrsvisnqwc);
            driveRestorePref = (Preference) rootView.findViewById(R.id.bemnnnsm_jgkchSywc);
        }

        public static Separator getDriveSeparator(PreferenceViews views) {
            return views.driveSeparator;
        }

        public static Separator getLocalSeparator(PreferenceViews views) {
            return views.localSeparator;
        }
    }

    /**
     * Set in onCreateView and nulled in onDestroy. Every method that changes a preference reads
     * it, so none of them may run before the view exists or after destruction.
     */
    public PreferenceViews                                        viewHolder;
    /**
     * Created only after a positive answer in exportDialog, so it stays null until then; onDestroy
     * cancels it only when it is set.
     */
    public PermissionListener                                     exportStorageAccess;
    /**
     * Created only after a positive answer in importDialog; it is null until then, and onDestroy
     * checks for that.
     */
    public PermissionListener                                     importStorageAccess;
    /**
     * Requested once at the end of onActivityCreated, with ActionResultListener as its callback.
     */
    public PermissionListener                                     storageAccess;
    public DialogManager<MessageDialog.Params, DialogResult>      exportDialog;
    public DialogManager<MessageDialog.Params, DialogResult>      importDialog;
    /**
     * Exporter task for BackupRestorer; its result only updates the import preference.
     */
    public Cancellable<EmptyTask, FileInfo>                       backupInfoTask;
    /**
     * Shown by DriveInfoClickListener; its positive answer resets sync when the service is bound
     * and turns Drive off.
     */
    public DialogManager<MessageDialog.Params, DialogResult>      clearDataDialog;
    /**
     * Assigned by signInToDrive(fragment) and cancelled in onDestroy.
     */
    public Cancellable<EmptyTask, Boolean> signInTask;
    /**
     * Dismissed and set back to null by the export task listeners when it is still showing.
     */
    public ProgressDialog                                         progressDialog;
    public Cancellable<EmptyTask, FileInfo>                       localExportTask;
    public Cancellable<EmptyTask, FileInfo>                       googleDriveExportTask;
    /**
     * Request that opens GoogleDriveSettingsFragment; whatever that screen returns, the Drive
     * state is re-read.
     */
    public ParamResultType<EmptyTask, Boolean> googleSignInLauncher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bt_zwasgnrl_bdtkdp, container, false);

        // The holder must exist before any preference is themed or before refreshGoogleDriveState
        // runs, because both write through it.
        viewHolder = new PreferenceViews(rootView);
        ThemeManager themeManager = ThemeManager.getInstance(getContext());

        PreferenceViews.getLocalSeparator(viewHolder).setTheme(themeManager);
        PreferenceViews.getLocalSeparator(viewHolder)
                .setTitle((getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_lyuaducsj_lrtau_lntrman_lbtov)));
        viewHolder.exportPref.setTitle(getContextHelper().getString(StringIds.lx_vztfiw_ktvh));
        viewHolder.exportPref
                .setSummary(getContextHelper().getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiai_layv_melw));
        viewHolder.exportPref.setTheme(themeManager);

        // Export and import listeners are inner classes that read the dialog holders only when
        // clicked, since those holders are created later in onActivityCreated.
        viewHolder.exportPref.setOnPreferenceClickListener(new ExportClickListener());

        viewHolder.importPref.setTitle(getContextHelper().getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiai_miwce));
        viewHolder.importPref.setTheme(themeManager);
        viewHolder.importPref.setOnPreferenceClickListener(new ImportClickListener());

        PreferenceViews.getDriveSeparator(viewHolder).setTheme(themeManager);
        PreferenceViews.getDriveSeparator(viewHolder)
                .setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_lyuaducsj_grfgue_xwihy_xamlh));

        viewHolder.driveSignInPref.setTheme(themeManager);
        viewHolder.driveSignInPref
                .setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_cxngyht_nrxdx));
        viewHolder.driveSignInPref
                .setSummary(getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_cxngyht_xnwu));
        viewHolder.driveSignInPref
                .setOnPreferenceClickListener(new GoogleSignInClickListener(this));

        viewHolder.driveBackupPref.setTheme(themeManager);
        viewHolder.driveBackupPref
                .setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_drsvisnqwc_lbtov));
        viewHolder.driveBackupPref
                .setSummary(getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_drsvisnqwc_vxsf));
        viewHolder.driveBackupPref
                .setOnPreferenceClickListener(new DriveInfoClickListener(this));

        viewHolder.driveRestorePref.setTheme(themeManager);
        viewHolder.driveRestorePref.setTitle((getContextHelper().getString(
                StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_fxrvy_skhl_lbtov)));
        viewHolder.driveRestorePref.setSummary((getContextHelper().getString(
                StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_fxrvy_skhl_knmprrh)));
        viewHolder.driveRestorePref.setOnPreferenceClickListener(new BackupPreferenceListener(this));

        // Sets the initial enabled state and summaries of the three Drive preferences from the
        // stored flag before the view is returned.
        refreshGoogleDriveState();

        setUserVisible(true);
        setVisibilityModes(new VisibilityMode[]{VisibilityMode.TABLET, VisibilityMode.PHONE});
        setSubtitle(getContextHelper().getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiai));

        setActionSubtitle(null);

        setProgressVisible(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each holder gets its callback right after creation. The cast assumes the context
        // helper's dialog manager is DialogManagerImpl.
        exportDialog = ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(MessageDialog.class);
        ((DialogManagerImpl.DialogHolder) exportDialog).listen(new DialogCallback<MessageDialog.Params, DialogResult>() {
            @Override
            public void onDialogResult(MessageDialog.Params p, DialogResult result) {
                // Only a positive answer asks for storage access. The request is kept in a field
                // so onDestroy can cancel it, and BackupStartListener is set as its callback
                // before checkPermissions is called.
                if (result.isPositive()) {
                    exportStorageAccess = getHostActivity2().getPermissionHelper()
                            .getRequest(0, PermissionGroup.STORAGE);
                    ((PermissionRequester.PermissionRequest) exportStorageAccess).callback = new BackupStartListener(SettingsBackupFragment.this);
                    ((PermissionRequester.PermissionRequest) exportStorageAccess).checkPermissions();
                }
            }
        });

        importDialog = ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(MessageDialog.class);
        ((DialogManagerImpl.DialogHolder) importDialog).listen(new DialogCallback<MessageDialog.Params, DialogResult>() {
            @Override
            public void onDialogResult(MessageDialog.Params p, DialogResult result) {
                // Same flow as the export dialog, but RestoreStartListener is the callback of the
                // permission request.
                if (result.isPositive()) {
                    importStorageAccess = getHostActivity2().getPermissionHelper()
                            .getRequest(0, PermissionGroup.STORAGE);
                    ((PermissionRequester.PermissionRequest) importStorageAccess).callback = new RestoreStartListener(SettingsBackupFragment.this);
                    ((PermissionRequester.PermissionRequest) importStorageAccess).checkPermissions();
                }
            }
        });

        clearDataDialog = ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(MessageDialog.class);
        ((DialogManagerImpl.DialogHolder) clearDataDialog).listen(new DialogCallback<MessageDialog.Params, DialogResult>() {
            @Override
            public void onDialogResult(MessageDialog.Params p, DialogResult result) {
                // The sync manager is reset, its periodic sync included, only when the service is
                // bound. The flags below are written either way, so Drive ends up disabled even
                // without a connection.
                if (result.isPositive()) {
                    ServiceConnector serviceConnector = getHostActivity2().getAppServices();
                    if (serviceConnector.isBound()) {
                        SyncManager syncManager = ((SyncService.SyncListenerDelegate) serviceConnector.binder).service2.syncManager;
                        syncManager.reset();
                    }

                    getContextHelper().getSettings().generalSettings.setGoogleDriveEnabled(false);
                    // After both flags are written, refreshGoogleDriveState re-reads the Drive
                    // flag and switches the preferences back to the signed-out layout.
                    getContextHelper().getSettings().cacheSettings.prefs.putBoolean2(CacheSettings.CacheKeys.clearGoogleDriveAccountKey, true);
                    refreshGoogleDriveState();
                }
            }
        });

        // The result value is ignored; any return from the Drive settings screen refreshes the
        // Drive preferences, whether sign-in worked or not.
        googleSignInLauncher = getContextHelper().changer2.createRequest(GoogleDriveSettingsFragment.class);
        ((BaseFragmentChanger.ShowRequest) googleSignInLauncher).setResultListener(new ResultListener() {
            @Override
            public void onResult(FragmentKey key, Object isSuccess) {
                refreshGoogleDriveState();
            }
        });

        // Drive export task from the shared exporter. On success it updates the import preference
        // and the title. A null result only shows an error message and leaves the import
        // preference as it was.
        googleDriveExportTask = ((ExporterImpl) getContextHelper().dataCache.getExporter()).getOrCreateTask(BackupRestorer2.class);
        ((TaskContext.CancellableTask) googleDriveExportTask).attachListener(new TaskListener.ResultListener<EmptyTask, FileInfo>() {
            @Override
            public void onResult(EmptyTask emptyTask, FileInfo fileInfo) {
                // Nothing is done unless isActive() returns true, so a late result leaves the
                // views untouched.
                if (isActive()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (fileInfo != null) {
                        signInToDrive(SettingsBackupFragment.this, fileInfo);
                        setTitle2(getContextHelper()
                                .getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiai_luftebs));
                    } else {
                        showMessage(getContextHelper()
                                .getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiai_yalc), -2);
                    }
                }
            }
        });

        // Local backup task. Unlike the Drive task, it passes a null result to signInToDrive too,
        // so a failed backup disables the import preference as well as showing the error text.
        localExportTask = ((ExporterImpl) getDataCache().getExporter()).getOrCreateTask(BackupCreator.class);
        ((TaskContext.CancellableTask) localExportTask).attachListener(new TaskListener.ResultListener<EmptyTask, FileInfo>() {
            @Override
            public void onResult(EmptyTask emptyTask, FileInfo fileInfo) {
                if (isActive()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    signInToDrive(SettingsBackupFragment.this, fileInfo);

                    if (fileInfo != null) {
                        String msg = getContextHelper()
                                .getString(StringIds.lx_mjtfcwkk_bdtkdp_vfcwoy_kncfvsb);
                        // replace swaps every '.' in the text, not just the last one, so a text
                        // ending in '.' ends in ':' before the fixed storage path is appended.
                        msg = msg.replace(".", ":");
                        showMessage(msg + " externalStorage/ExampleCo/SportsTracker/Backup/backup.dat", 0);
                    } else {
                        showMessage(getContextHelper()
                                .getString(StringIds.lx_mjtfcwkk_bdtkdp_vfcwoy_xtio), -2);
                    }
                }
            }
        });

        // Task that reads the current backup's info. Its result only sets the import preference's
        // summary and enabled state, with no dialog or message.
        backupInfoTask = ((ExporterImpl) (getContextHelper().dataCache.getExporter())).getOrCreateTask(BackupRestorer.class);
        ((TaskContext.CancellableTask) backupInfoTask).attachListener(new TaskListener.ResultListener<EmptyTask, FileInfo>() {
            @Override
            public void onResult(EmptyTask emptyTask, FileInfo fileInfo) {
                if (isActive()) {
                    signInToDrive(SettingsBackupFragment.this, fileInfo);
                }
            }
        });

        // Storage access is checked as soon as the activity exists, independent of the export and
        // import dialogs.
        storageAccess = getHostActivity2().getPermissionHelper()
                .getRequest(0, PermissionGroup.STORAGE);
        ((PermissionRequester.PermissionRequest) storageAccess).callback = new ActionResultListener(SettingsBackupFragment.this);
        ((PermissionRequester.PermissionRequest) storageAccess).checkPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a sync query started by signInToDrive(fragment) so its listener does not outlive
        // the screen.
        AppUtils.cancelHandle(signInTask);

        // Each request is cancelled only if it was created; the import and export requests exist
        // only after a positive dialog answer.
        if (importStorageAccess != null) ((PermissionRequester.PermissionRequest) importStorageAccess).cancel();
        if (storageAccess != null) ((PermissionRequester.PermissionRequest) storageAccess).cancel();
        if (exportStorageAccess != null) ((PermissionRequester.PermissionRequest) exportStorageAccess).cancel();

        // Detaching the click listeners before nulling the holder stops clicks from reaching
        // dialogs or tasks of a destroyed fragment.
        viewHolder.exportPref.setOnPreferenceClickListener(null);
        viewHolder.importPref.setOnPreferenceClickListener(null);
        viewHolder.driveSignInPref.setOnPreferenceClickListener(null);
        viewHolder.driveBackupPref.setOnPreferenceClickListener(null);
        viewHolder.driveRestorePref.setOnPreferenceClickListener(null);
        viewHolder = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /**
     * Drive-on and Drive-off states are exclusive: with Drive on, sign-in is disabled and backup
     * and restore are enabled, and the else branch inverts all three.
     */
    public void refreshGoogleDriveState() {
        // The raw preference is read with default false, so a flag that was never written counts
        // as Drive off.
        if (getContextHelper().getSettings().generalSettings.prefs.prefs.getBoolean("GOOGLE_DRIVE", false)) {
            GoogleSignInAccount account = GoogleSignIn
                    .getLastSignedInAccount(getContext());
            // Falls back to the generic sign-in summary when there is no last signed-in account or
            // its display name is null or empty.
            if (account != null
                    && !TextUtils.isEmpty(account.getDisplayName())) {
                viewHolder.driveSignInPref.setSummary(account.getDisplayName());
            }else {
                viewHolder.driveSignInPref
                        .setSummary(getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_cxngyht_xnwu));
            }

            viewHolder.driveBackupPref.setEnabled(true);
            viewHolder.driveSignInPref.setEnabled(false);
            viewHolder.driveRestorePref.setEnabled(true);
        } else {
            viewHolder.driveSignInPref
                    .setSummary(getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_cxngyht_xnwu));
            viewHolder.driveBackupPref.setEnabled(false);
            viewHolder.driveSignInPref.setEnabled(true);
            viewHolder.driveRestorePref.setEnabled(false);
        }
    }

    /**
     * Starts the sync data query with a spinner that blocks the screen until the task reports.
     */
    public static void signInToDrive(final SettingsBackupFragment settingsBackupFragment)
    {
        ExportModule exportModule = settingsBackupFragment.getContextHelper().dataCache;
        // The ScheduleSyncFactory is created once on the shared data cache and reused afterwards.
        // The cast below assumes whatever sits in that field is a ScheduleSyncFactory.
        if(exportModule.listener == null) {
            exportModule.listener = new ScheduleSyncFactory(exportModule);
        }
        // Kept in the fragment field so onDestroy can cancel the query.
        settingsBackupFragment.signInTask = ((ScheduleSyncFactory) exportModule.listener).getOrCreateTask(ScheduleSyncFactory.SyncDataQueryAction.class);
        ProgressDialog progressDialog = new ProgressDialog(settingsBackupFragment.getActivity());
        progressDialog.setMessage(settingsBackupFragment.getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_fxrvy_skhlmfz));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled by the user; it is handed to BackupTaskListener together
        // with the fragment.
        progressDialog.setCancelable(false);
        progressDialog.show();
        ((TaskContext.CancellableTask) settingsBackupFragment.signInTask).attachListener(new BackupTaskListener(settingsBackupFragment, progressDialog));
        progressDialog.show();
        // the task is started without arguments
        ((TaskContext.CancellableTask) settingsBackupFragment.signInTask).start(new EmptyTask[0]);
    }

    /**
     * Called by all three exporter task listeners; a null info marks that no backup is available.
     */
    public static void signInToDrive(SettingsBackupFragment settingsBackupFragment, FileInfo info) {
        // With info present the summary is the prefix text plus the backup date, formatted by
        // SimpleDateFormat.getDateTimeInstance() in the default locale's medium date and time
        // style, and import is enabled.
        if (info != null) {
            settingsBackupFragment.viewHolder.importPref
                    .setSummary(settingsBackupFragment.getContextHelper().getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiai_wevt)
                            + SimpleDateFormat.getDateTimeInstance().format(info.getDate()));
            settingsBackupFragment.viewHolder.importPref.setEnabled(true);
        } else {
            // Without info, import is disabled so the user cannot start a restore with nothing to
            // restore.
            settingsBackupFragment.viewHolder.importPref.setEnabled(false);
            settingsBackupFragment.viewHolder.importPref
                    .setSummary(settingsBackupFragment.getContextHelper().getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiai_xmsky_dxmh));
        }
    }


    /**
     * Shows a confirmation through importDialog; the callback registered on importDialog in
     * onActivityCreated handles the answer.
     */
    public class ExportClickListener implements PreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // A null title leaves the dialog with only the message and the positive button text.
            MessageDialog.Params params = new MessageDialog.Params(null, getContextHelper().getString(StringIds.lx_gjseupi_trhYodSnlj));
            params.positiveText = getContextHelper().getString(StringIds.lx_vztfiw_ktvh);
            ((DialogManagerImpl.DialogHolder) importDialog).show(params);
            return false;
        }
    }

    /**
     * Shows a confirmation through exportDialog; the callback registered on exportDialog in
     * onActivityCreated handles the answer.
     */
    public class ImportClickListener implements PreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            MessageDialog.Params params = new MessageDialog.Params(null,
                    getContextHelper().getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiai_widcop_fyxsman));
            params.positiveText = getContextHelper().getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiai_miwce);
            ((DialogManagerImpl.DialogHolder) exportDialog).show(params);
            return false;
        }
    }


}
