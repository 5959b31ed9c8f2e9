/*
 * Runs the chain of startup screens shown before the main workout screen. proceedAfterCheck is the
 * re-entry point: it shows the EULA screen until that passes, and otherwise runs an ads-consent
 * check. That check's ConsentCallback tries the later steps in order and stops at the first one
 * that opens a screen. Each screen's result listener calls proceedAfterCheck again, and steps
 * guarded by markClassShown come up at most once per flow, so repeated passes move forward until
 * control falls through to the workout screen, intent handling and the changelog checks. A changed
 * language recreates the activity instead, and resumeIfRecreated then continues through the static
 * recreatePending flag.
 */
package app.about;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.R;
import app.settings.drive.GoogleDriveSettingsFragment;
import app.eula.EulaFragment;
import app.pro.ProGateFragment;
import app.translate.TranslateAppFragment;
import app.settings2.TtsSettingsFragment;
import app.welcome.animation.WelcomeFragment;
import app.workout.control.WorkoutFragment;
import app.common.ValueCallback;
import app.common.assets.AssetLoader;
import app.common.json.JsonSerializationException;
import app.common.consent.AdsConsentHelper;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.dialog.DialogResult;
import app.common.dialog.FragmentKey;
import app.common.prefs.PreferenceStore;
import app.common.task.EmptyTask;
import app.translations.AppTranslations;
import app.common.update.ChangelogSource;
import app.common.update.UpdateCheckListener;
import app.common.update.UpdateChecker;
import app.common.update.VersionInfo;
import app.locale.Language;
import app.locale.LanguageChanges;
import app.locale.LanguageUpdater;
import app.settings.CacheSettings;
import app.settings.WeightSettings;
import app.fragments.ParamResultType;
import app.fragments.ResultListener;
import app.intent.results.ActivityResultListener;
import app.intent.results.IntentRequest;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;
import app.tracker.control.AppContextImpl;
import app.util.AppUtils;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.utils.system.android.eula.ads.AdsConsent;
import com.drabedex.utils.system.android.eula.ads.AdsConsentActivity;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

import java.util.HashSet;
import java.util.Locale;

public class StartupFlow {
    /**
     * Bound to request code 201; its listener handles the result of the ads-consent activity.
     */
    public final IntentRequest activityResultHandler;
    /**
     * Each request field opens the screen given to createRequest in the constructor. For example,
     * settingsProvider opens GoogleDriveSettingsFragment and rateProvider opens
     * TranslateAppFragment.
     */
    public final ParamResultType<EmptyTask, Boolean> settingsProvider;
    public final ParamResultType<EmptyTask, EmptyTask> sportsProvider;
    public final ParamResultType<LanguageChanges, Boolean> purchaseProvider;
    public final ParamResultType<EmptyTask, Boolean> profileProvider;
    public final ParamResultType<EmptyTask, EmptyTask> dataProvider;
    public final ParamResultType<EmptyTask, Boolean> startProvider;
    public final ParamResultType<EmptyTask, EmptyTask> ttsProvider;
    public final ParamResultType<EmptyTask, EmptyTask> rateProvider;
    /**
     * Passed to WorkoutFragment at the end of startup; a non-null value also skips the data-source
     * screen step.
     */
    public WorkoutParams workoutParams;
    public FragmentContext app;
    public BaseMainActivity activity;
    /**
     * Holds the steps ConsentCallback has already reached. markClassShown fills it, and this class
     * only ever adds to it.
     */
    public HashSet<Class> shownClasses = new HashSet<>();
    /**
     * Holder for the update dialog; its listener opens the store listing on a positive answer.
     */
    public DialogManager<MessageDialog.Params, DialogResult> dialogs;

    /**
     * Creates one show request per startup screen and binds each result listener; the constructor
     * itself shows nothing.
     */
    public StartupFlow(final FragmentContext context, final BaseMainActivity activity) {
        app = context;
        this.activity = activity;
        
        settingsProvider = app.changer2.createRequest(GoogleDriveSettingsFragment.class);
        // The Boolean result is ignored; any close of the Drive settings screen re-runs the
        // checks.
        settingsProvider.setResultListener(new ResultListener<Boolean>() {
            public void onResult(FragmentKey key, Boolean result) {

                proceedAfterCheck();
            }
        });
        sportsProvider = app.changer2.createRequest(TtsSettingsFragment.class);
        sportsProvider.setResultListener(new ResultListener<EmptyTask>() {
            public void onResult(FragmentKey key, EmptyTask result) {

                proceedAfterCheck();
            }
        });

        profileProvider = app.changer2.createRequest(EulaFragment.class);
        profileProvider.setResultListener(new ResultListener<Boolean>() {
            public void onResult(FragmentKey key, Boolean result) {

                // A false result from the EULA screen closes the host activity with the close
                // animation; a true result re-runs the checks.
                if (!result) {
                    app.host.finish();
                    app.host.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                } else {
                    proceedAfterCheck();
                }
            }
        });
        ttsProvider = app.changer2.createRequest(WelcomeFragment.class);
        ttsProvider.setResultListener(new ResultListener<EmptyTask>() {
            public void onResult(FragmentKey key, EmptyTask result) {

                proceedAfterCheck();
            }
        });
        dataProvider = app.changer2.createRequest(ActionBarFragment.class);
        dataProvider.setResultListener(new ResultListener<EmptyTask>() {
            public void onResult(FragmentKey key, EmptyTask result) {

                proceedAfterCheck();
            }
        });
        purchaseProvider = app.changer2.createRequest(LanguageFragment.class);
        purchaseProvider.setResultListener(new ResultListener<Boolean>() {
            public void onResult(FragmentKey key, Boolean result) {

                // A true result means the language changed. Recreation is posted so it runs after
                // this callback returns, and the flow later resumes through recreatePending.
                if (result) {
                    app.handler.post(new RecreateTask(StartupFlow.this));
                } else {
                    proceedAfterCheck();
                }
            }
        });
        dialogs = ((DialogManagerImpl) app.dialogManager).createDialogHolder(MessageDialog.class);
        dialogs.listen(new DialogCallback<MessageDialog.Params, DialogResult>() {

            public void onDialogResult(MessageDialog.Params params, DialogResult result) {

                // Only a positive answer acts. The market: URI is tried first, and if starting it
                // throws (for example when no app handles it), the https store page opens instead.
                if (result.isPositive()) {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);
                        AppUtils.applyOpenTransition(activity);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                             Uri.parse(
                                                               new StringBuilder().append("https://play.google.com/store/apps/details?id=")
                                                                                .append(activity.getPackageName())
                                                                                .toString()
                                                             ));
                        activity.startActivity(intent);
                        AppUtils.applyOpenTransition(activity);
                    }
                }
            }

        });

        rateProvider = app.changer2.createRequest(TranslateAppFragment.class);
        rateProvider.setResultListener(new ResultListener<EmptyTask>() {
            public void onResult(FragmentKey key, EmptyTask result) {

                proceedAfterCheck();
            }
        });
        // The consent activity's result is posted to the handler, so it is handled after
        // onActivityResult has returned true.
        activityResultHandler = app.changer.forRequestCode(201);
        activityResultHandler.setListener(new ActivityResultListener() {
            public boolean onActivityResult(final int requestCode, final int resultCode, Intent intent) {

                if (requestCode == 201) {
                    app.handler.post(new Runnable() {
                        public void run() {
                            // -1 is Activity.RESULT_OK and continues the checks, and -2 shows the
                            // ProGate screen without stacking it. Any other code, including a
                            // cancel (0), finishes the activity.
                            if (resultCode == -1) {
                                proceedAfterCheck();
                            } else if (resultCode == -2) {
                                ((BaseFragmentChanger.ShowRequest) startProvider).options.setAnimated(false).setPutOnStack(false);
                                ((BaseFragmentChanger.ShowRequest) startProvider).show(null);
                            } else {
                                activity.finish();
                            }
                        }
                    });
                    return true;
                } else {return false;}
            }
        });
        startProvider = app.changer2.createRequest(ProGateFragment.class);
        startProvider.setResultListener(new ResultListener<Boolean>() {

            public void onResult(FragmentKey key, Boolean result) {
                // The ProGate screen is removed first. The checks then restart on a later handler
                // turn through ProGateClosedTask.
                app.changer2.removeFragment();

                app.handler.post(new ProGateClosedTask(this));
            }
        });
    }

    /**
     * Static, so it outlives the activity being recreated within the process. RecreateTask sets it
     * and resumeIfRecreated clears it.
     */
    public static boolean recreatePending = false;
    /**
     * Receives the ads-consent result and tries the startup steps in order, returning after the
     * first one that opens a screen. That screen's listener calls proceedAfterCheck, which comes
     * back here for the next step.
     */
    public class ConsentCallback implements ValueCallback<Boolean> {
        @Override
        public void accept(Boolean value) {
            // True means consent must be collected: the consent activity starts under request code
            // 201, and no other step runs on this pass.
            if (value) {
                activityResultHandler.startActivity(new Intent(activity, AdsConsentActivity.class));
                return;
            }
            // markClassShown runs before the preference test, so the Drive step is used up on its
            // first pass even when GOOGLE_DRIVE is already stored.
            if (markClassShown(StartupFlow.this, GoogleDriveSettingsFragment.class) && !app.getSettings().generalSettings.prefs.prefs.contains("GOOGLE_DRIVE")) {
                activity.createComponent().setFlag(false);
                ((BaseFragmentChanger.ShowRequest) getSettingsProvider(StartupFlow.this)).options.setAnimated(false).setPutOnStack(false);
                ((BaseFragmentChanger.ShowRequest) getSettingsProvider(StartupFlow.this)).show(null);
                return;
            } else if (markClassShown(StartupFlow.this, LanguageFragment.class)) {
                LanguageUpdater langUpdate = app.getLocationRepo();
                // The version stored when strings were last checked, defaulting to 0.
                int oldVersionCode = langUpdate.app.getSettings().cacheSettings.prefs.getInt(CacheSettings.CacheKeys.stringsVersionKey, 0);
                int currentCode = langUpdate.getVersionCode();
                LanguageChanges changes;
                // With an old version of 0 or less, the current version is saved and the change
                // list stays empty. The exception is an old version of exactly 0 with a current
                // version of 10400 or 10500. For example, old 0 and current 10500 collects only
                // the entries for 10500, while old 10300 collects every entry above 10300.
                if (oldVersionCode <= 0 && (currentCode != 10400 || oldVersionCode != 0) && (currentCode != 10500 || oldVersionCode != 0)) {
                    langUpdate.saveVersion();
                    changes = new LanguageChanges();
                } else {
                    changes = new LanguageChanges();

                    if (oldVersionCode == 0) {
                        int versionCode = langUpdate.getVersionCode();
                        for (LanguageUpdater.VersionEntry entry : langUpdate.entries) {
                            if (entry.versionCode == versionCode) changes.addFromEntry(entry);
                        }
                    } else {
                        for (LanguageUpdater.VersionEntry entry : langUpdate.entries) {
                            if (entry.versionCode > oldVersionCode) changes.addFromEntry(entry);
                        }
                    }
                }

                if (!changes.isEmpty()) {
                    Locale locale = app.getSettings().generalSettings.getLocale();
                    Locale deviceLocale = AppContextImpl.getLocale();

                    // Drop the changes when the app already uses the device locale or that locale is not supported
                    boolean recreate;
                    if (!locale.getLanguage().equals(deviceLocale.getLanguage()) ||
                        !locale.getCountry().equals(deviceLocale.getCountry())) {
                        recreate = true;
                        // recreate is cleared only when a supported Language matches the device
                        // locale, which keeps the changes so the language screen opens below.
                        for (Language language : Language.ALL_LANGUAGES) {
                            if (language.matchesLocale(deviceLocale)) {
                                recreate = false;
                                break;
                            }
                        }
                    } else {
                        recreate = true;
                    }

                    // Saves the current version and empties changes, so the check below skips the
                    // language screen.
                    if (recreate) {
                        app.getLocationRepo().saveVersion();
                        changes = new LanguageChanges();
                    }
                }

                // The language screen opens only with a non-empty change set. With no changes,
                // the flow falls through to the next step.
                if (!changes.isEmpty()) {
                    activity.createComponent().setFlag(false);
                    ((BaseFragmentChanger.ShowRequest) getPurchaseProvider(StartupFlow.this)).options.setAnimated(false).setPutOnStack(false);
                    ((BaseFragmentChanger.ShowRequest) getPurchaseProvider(StartupFlow.this)).show(changes);
                    return;
                }
            }

            if (markClassShown(StartupFlow.this, TtsSettingsFragment.class)) {
                WeightSettings sportSettings = app.getSettings().weightSettings;
                // All three keys must be present; if any one is missing, the TTS settings screen
                // opens.
                boolean hasDefaultSettings = sportSettings.prefs.prefs.contains("SettingsTts_SEX")
                                             && sportSettings.prefs.prefs.contains("SettingsTts_WEIGHT")
                                             && sportSettings.prefs.prefs.contains("SettingsTts_HEIGHT");
                if (!hasDefaultSettings) {
                    activity.createComponent().setFlag(true);
                    activity.createComponent().setBusy(true);
                    ((BaseFragmentChanger.ShowRequest) getSportsProvider(StartupFlow.this)).options.setAnimated(false).setPutOnStack(false);
                    ((BaseFragmentChanger.ShowRequest) getSportsProvider(StartupFlow.this)).show(null);
                    return;
                }
            }

            if (markClassShown(StartupFlow.this, TranslateAppFragment.class)) {
                // Gates the translate step on the stored sync time: 24 % 12 == 0 starts loading
                // translations, but 25 does not. On false the step is still marked, so it is not
                // tried on a later pass.
                boolean proceedRate = PreferenceStore.loadLastSyncTime(app.host) % 12L == 0L;
                if (proceedRate) {
                    AppTranslations task = AppTranslations.getInstance();
                    // CheckResultCallback later either shows the translate screen or calls
                    // proceedAfterCheck. Because this step is now marked, that next pass moves on
                    // to the following step.
                    task.load(activity, new CheckResultCallback(this, task));
                    return;
                }
            }

            if (markClassShown(StartupFlow.this, ActionBarFragment.class)) {
                // All four conditions must hold: the sync time divides by 10 (30 yes, 31 no), the
                // device is not an Amazon device, the default preference wlwdata_di is false, and
                // workoutParams is null.
                boolean showDataSourceEn = PreferenceStore.loadLastSyncTime(app.host) % 10L == 0L
                                           && !AppUtils.isAmazonDevice()
                                           && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("wlwdata_di",
                                                                                                                  false);
                if (showDataSourceEn && getWorkoutParams(StartupFlow.this) == null) {
                    activity.createComponent().setFlag(true);
                    activity.createComponent().setBusy(true);
                    ((BaseFragmentChanger.ShowRequest) getDataProvider(StartupFlow.this)).options.setAnimated(false).setPutOnStack(false);
                    ((BaseFragmentChanger.ShowRequest) getDataProvider(StartupFlow.this)).show(null);
                    return;
                }
            }

            // Reached only when no earlier step opened a screen on this pass.
            activity.finishStartup();
            activity.createComponent().setFlag(true);
            activity.createComponent().setBusy(true);

            // A new request is created on each call, unlike the startup screens, whose requests
            // are held in fields.
            ParamResultType workoutFragment = app.changer2.createRequest(WorkoutFragment.class);
            ((BaseFragmentChanger.ShowRequest) workoutFragment).show(getWorkoutParams(StartupFlow.this));

            Intent intent = activity.getIntent();
            // Launch intents carrying a file_type extra go to import handling; every other intent
            // goes to notification handling.
            if (intent.hasExtra("file_type")) {
                activity.handleImportIntent(intent);
            } else {
                activity.handleNotificationIntent(intent);
            }

            // Starts the remote update check, whose result can show the update dialog through
            // ChangelogCallback.
            StartupFlow.this.showChangelog();

            int lastShowedChangelog = StartupFlow.this.app.getSettings().cacheSettings.prefs.getInt(CacheSettings.CacheKeys.lastChangelogShownKey, 0);
            // Stays 0 if the package lookup fails, and 0 is not above the default stored value of
            // 0, so no changelog loads in that case.
            int appVersionCode = 0;
            try {
                appVersionCode = StartupFlow.this.activity.getPackageManager().getPackageInfo(StartupFlow.this.activity.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shows the bundled changelog once per version: with 0 stored and versionCode 120, it
            // loads and 120 is stored, so the next start with 120 skips it. The version is stored
            // as soon as the task starts, whatever the load's outcome.
            if (appVersionCode > lastShowedChangelog) {
                new ChangelogLoadTask().execute();
                StartupFlow.this.app.getSettings().cacheSettings.prefs.putInt2(CacheSettings.CacheKeys.lastChangelogShownKey, appVersionCode);
            }
        }

        /**
         * Lets CheckResultCallback reach the enclosing flow and its providers.
         */
        public StartupFlow getFlow() {
            return StartupFlow.this;
        }
    }

    /**
     * Loads the bundled changelog off the main thread, then shows it in a dialog from
     * onPostExecute on the main thread.
     */
    public class ChangelogLoadTask extends AsyncTask<Void, Void, ChangelogSource.Changelog> {

        protected ChangelogSource.Changelog doInBackground(Void... params) {
            ChangelogSource.Changelog result = null;
            try {
                Locale locale = Locale.getDefault();
                String filename = "changelog_en";
                // A Polish default locale selects changelog_pl; every other language keeps
                // changelog_en.
                if (locale.getLanguage() != null) {
                    if ("pl".equalsIgnoreCase(locale.getLanguage())) {
                        filename = "changelog_pl";
                    }
                }
                AssetLoader openHelper = new AssetLoader(activity, AssetLoader.Source.ASSETS);
                result = openHelper.load(ChangelogSource.Changelog.class, filename);
            } catch (JsonSerializationException e) {result = null;
                e.printStackTrace();}
            return result;
        }

        @Override
        protected void onPostExecute(ChangelogSource.Changelog changelog) {
            if (changelog != null) {
                ((DialogManagerImpl) app.dialogManager)
                  .createDialogHolder(ChangelogDialogFragment.class)
                  .show(changelog);
            }
        }

    }

    /**
     * Listener for UpdateChecker; only showUpdateDialog acts, and the three load callbacks are
     * empty.
     */
    public class ChangelogCallback implements UpdateCheckListener {

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadDone() {

        }

        @Override
        public void onLoadCancel() {

        }

        @Override
        public void showUpdateDialog(VersionInfo info) {
            String title = app.getString(R.string.cx_appVersionUtils_NewAppVersionAvailable);
            // The message lists the current version, the new version and the change notes, with a
            // line break after each version.
            String content = app.getString(R.string.cx_appVersionUtils_CurrentAppVersion) + " " + AppUtils.getVersionInfo(app.host).version +
                             "\n" +
                             app.getString(R.string.cx_appVersionUtils_NewAppVersion) + " " + info.version + "\n" +
                             info.changes;
            try {
                MessageDialog.Params params =
                        new MessageDialog.Params(title,
                                content,
                                null,
                                app.getString(R.string.cx_appVersionUtils_GoToMarket),
                                true);
                // Shown through the dialogs holder, so its result goes to the store-opening
                // listener set up in the constructor.
                dialogs.show(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showChangelog() {
        // A new ChangelogCallback receives the result of each check.
        new UpdateChecker("https://cdn.example/changelog/app/", new ChangelogCallback(), activity).check(false);
    }

    /**
     * Static accessors through which ConsentCallback reads this flow's fields.
     */
    public static ParamResultType getSportsProvider(StartupFlow flow) {
        return flow.sportsProvider;
    }

    public static WorkoutParams getWorkoutParams(StartupFlow flow) {
        return flow.workoutParams;
    }

    public static ParamResultType getDataProvider(StartupFlow flow) {
        return flow.dataProvider;
    }

    public static ParamResultType getSettingsProvider(StartupFlow flow) {
        return flow.settingsProvider;
    }

    public static ParamResultType getPurchaseProvider(StartupFlow flow) {
        return flow.purchaseProvider;
    }

    /**
     * Records the class on every call and returns true only on its first call for this flow. For
     * example, the first call with LanguageFragment returns true, and each later call returns
     * false.
     */
    public static boolean markClassShown(StartupFlow flow, Class aClass) {
        boolean contains = flow.shownClasses.contains(aClass);
        flow.shownClasses.add(aClass);
        return !contains;
    }


    public void proceedAfterCheck() {
        // Does nothing once the activity is no longer alive, so late results are dropped.
        if (!activity.isActivityAlive()) return;
        activity.resetState();
        // The EULA screen reopens on each pass until both checks succeed. Unlike the later steps,
        // it is not guarded by markClassShown.
        boolean showProfileEn = !EulaFragment.isEulaAccepted(app) || !EulaFragment.isAttentionShown(app);
        if (!showProfileEn) {
            // A new ConsentCallback is made per pass; progress between passes is kept only in
            // shownClasses.
            AdsConsentHelper.create(activity, AdsConsent.class).check(activity, new ConsentCallback());
        } else {
            activity.createComponent().setFlag(false);
            ((BaseFragmentChanger.ShowRequest) profileProvider).options.setAnimated(false).setPutOnStack(false);
            ((BaseFragmentChanger.ShowRequest) profileProvider).show(null);
        }
    }

    /**
     * Clears the flag before continuing, so one recreation restarts the checks only once.
     */
    public void resumeIfRecreated() {
        if (StartupFlow.recreatePending) {
            StartupFlow.recreatePending = false;
            proceedAfterCheck();
        }
    }

    /** Posted when the ProGate screen has closed: the checks run again from the top. */
    public class ProGateClosedTask implements Runnable {
        public final ResultListener<Boolean> listener;

        public ProGateClosedTask(ResultListener<Boolean> listener) {
            this.listener = listener;
        }

        public void run() {
            proceedAfterCheck();
        }
    }
}
