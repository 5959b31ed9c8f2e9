/*
 * Runs each settings screen the way a user reaches it. The drawer opens settings, a row is
 * clicked, and the test finds the fragment or dialog it shows among the activity's fragments. It
 * then works that screen's preferences and checks what lands in shared preferences, the database,
 * the backup directory, started intents or the Drive sync manager. openSettings and open are the
 * shared path; open with row 0 clicks nothing and only looks up the screen already shown.
 */
package app.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import app.tracker.control.AppContextImpl;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import app.settings.CacheSettings;
import gps.location.LocationProvider;
import android.view.WindowManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import app.backup.BackupCreator;
import app.database.DatabaseTable2;
import app.db.TrackerDatabase;
import app.main.User;
import app.sync.base.TableHelper;
import app.workout.data.ActivityType;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import app.settings.drive.GoogleDriveSettingsFragment;
import app.strings.IdRes;
import app.workout.control.BatteryWarningDialog;
import app.workout.control.LocationSettingsDialog;

import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.view.BatterySettingsListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The settings jobs as a user runs them: drawer -> settings -> a row -> the screen or dialog it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @After
    public void tearDown() {
        User.finish();
    }

    private static FreeMainActivity openSettings() {
        FreeMainActivity a = User.start();
        User.openDrawerItem(a, IdRes.menu_settings);
        return a;
    }

    private static <T extends Fragment> T open(FreeMainActivity a, int row, Class<T> screen) {
        // The row is clicked only when it is non-zero, then the looper idles so the fragment
        // transaction runs before the lookup. The error lists the fragments that were shown
        // instead.
        if (row != 0) a.findViewById(row).performClick();
        User.idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (screen.isInstance(f)) return screen.cast(f);
        throw new AssertionError(screen.getSimpleName() + " not shown: " + a.getSupportFragmentManager().getFragments());
    }

    @Test
    public void profileUnitChangeShowsInWeightAndHeight() {
        FreeMainActivity a = openSettings();
        SettingsProfileFragment profile = open(a, IdRes.bemnnnsm_tjyPuffrlx, SettingsProfileFragment.class);
        SettingsProfileFragment.ProfileViewHolder v = profile.viewHolder;
        // performClick opens the option chooser and onOptionSelected picks the entry: 0 gives
        // metric summaries and 1 imperial.
        v.unitSystemPreference.performClick();
        v.unitSystemPreference.onOptionSelected(0);
        User.idle();
        assertEquals("70 kg", v.weightView.getSummary());
        String metricHeight = v.heightView.getSummary();

        v.unitSystemPreference.performClick();
        v.unitSystemPreference.onOptionSelected(1);
        User.idle();
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(a).getString("UNIT_SYSTEM", null));
        // 70 kg shown in pounds is 70 × 2.2046 ≈ 154.32, printed as "154.3 lb"; the height summary
        // changes too.
        assertEquals("154.3 lb", v.weightView.getSummary());
        assertFalse(metricHeight.equals(v.heightView.getSummary()));
        // stored in kilograms whatever is shown
        assertEquals("70", PreferenceManager.getDefaultSharedPreferences(a).getString("SettingsTts_WEIGHT", null));
    }

    @Test
    public void generalMapTypeAndKeepScreenOn() {
        FreeMainActivity a = openSettings();
        SettingsFragment2 general = open(a, IdRes.bemnnnsm_tjyUl, SettingsFragment2.class);
        general.prefs.mapTypePref.performClick();
        // Map type option 1 is stored as "1" and disables the tilt row.
        general.prefs.mapTypePref.onOptionSelected(1);
        User.idle();
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(a).getString("MAP_TYPE", null));
        assertFalse(general.prefs.mapTiltPref.isEnabled());

        // keep screen on restarts the activity, which then holds the screen on
        general.prefs.keepScreenOnPref.performClick();
        User.idle();
        // User.controller holds the current activity; after the restart it is a new instance whose
        // window carries FLAG_KEEP_SCREEN_ON.
        FreeMainActivity restarted = User.controller.get();
        assertTrue(restarted != a);
        assertTrue((restarted.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void voiceScreenLoadsEngineLocaleAndVoicesThenStoresTheSpeed() {
        // the device has one TTS engine, the user's default, with US English voice data
        Application app = RuntimeEnvironment.getApplication();
        // The engine is registered as a service with the TTS intent filter so a package manager
        // query finds it, and SettingsTts_ENGINE names it as the chosen engine.
        ComponentName engine = new ComponentName("com.example.tts", "com.example.tts.Engine");
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(engine);
        shadowOf(app.getPackageManager()).addIntentFilterForService(engine, filter);
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-one", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, new HashSet<>()));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SettingsTts_ENGINE", "com.example.tts").commit();
        // Async tasks run inline on the calling thread, so the fragment's background loading
        // finishes inside the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        FreeMainActivity a = openSettings();
        SettingsTtsFragment tts = open(a, IdRes.bemnnnsm_tjyTwj, SettingsTtsFragment.class);
        // Success is reported to the engine's init listener by hand. The fragment then starts the
        // voice data check, whose result is fed back as CHECK_VOICE_DATA_PASS with the single
        // voice "eng-USA".
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        Intent data = new Intent().putStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES, new ArrayList<>(List.of("eng-USA")));
        shadowOf(a).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, data);
        User.idle();

        assertTrue(tts.views.enginePref.isEnabled());
        assertEquals("com.example.tts", tts.views.enginePref.getValue());
        // That voice data gives the locale en_US.
        assertEquals("en_US", tts.views.localePref.getValue());
        assertTrue(tts.views.voicePref.isEnabled());
        tts.views.speedPref.performClick();
        // Speed option 4 is stored as 1.5, read back through a new settings object.
        tts.views.speedPref.onOptionSelected(4);
        assertEquals(1.5f, new AppContextImpl(app).getSettings().ttsSettings.getSpeed(), 0f);
    }

    @Test
    public void batteryRowOpensTheSystemBatterySaverScreen() {
        FreeMainActivity a = openSettings();
        open(a, IdRes.bemnnnsm_tjxfTlrwOyzDoly, BatteryWarningDialog.class);
        // The list sits inside the latest dialog and is found by its id; its saver row must start
        // the system battery saver settings.
        BatterySettingsListView list = (BatterySettingsListView) ShadowDialog.getLatestDialog().findViewById(IdRes.kamnjrk_fejbnj_sntmcsgeVrio);
        list.viewHolder.saverSettings.performClick();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void locationRowStoresTheChosenSource() {
        FreeMainActivity a = openSettings();
        LocationSettingsDialog dialog = open(a, IdRes.bemnnnsm_tjxfGgsSemnnnsm, LocationSettingsDialog.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dialog.views.sourcePreference.container.performClick();
        ListView choices = (ListView) dialog.views.sourcePreference.settings.dialog.findViewById(android.R.id.list);
        // Position 1 of the choice list picks the location API source, which the location cache
        // then loads.
        choices.performItemClick(null, 1, 1);
        assertEquals(LocationProvider.ProviderType.LOCATION_API, CacheSettings.locationStateCache.load(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void backupExportThenImportRestoresAWorkout() {
        // Storage permissions are granted first because export writes to the backup directory and
        // import reads from it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FreeMainActivity a = openSettings();
        TrackerDatabase db = TrackerDatabase.getInstance();
        WorkoutDb workout = new WorkoutDb();
        workout.setStartTime(1000000L);
        workout.setActivityType(ActivityType.RUNNING);
        db.getWorkoutsDao().create(workout);
        SettingsBackupFragment backup = open(a, IdRes.bemnnnsm_tjyBdtkdp, SettingsBackupFragment.class);
        User.idle();
        // With no backup present, the import row starts disabled.
        assertFalse(backup.viewHolder.importPref.isEnabled());

        confirm(backup.viewHolder.exportPref);
        assertTrue(new File(BackupCreator.getBackupDir(), "backup.dat").exists());
        // the import row now offers the backup just written
        assertTrue(backup.viewHolder.importPref.isEnabled());
        // Every table is cleared and the cache dropped so the count reads the emptied tables; the
        // import must bring the one workout back.
        for (DatabaseTable2 table : db.getTables())
            TableHelper.clearTable(table);
        db.clearCache();
        assertEquals(0, db.getWorkoutsDao().countOf());

        confirm(backup.viewHolder.importPref);
        db.clearCache();
        assertEquals(1, db.getWorkoutsDao().countOf());
    }

    /**
     * Clicks the row and idles so its confirmation dialog appears. It then presses that dialog's
     * positive button and idles again for the work it starts.
     */
    private static void confirm(View row) {
        row.performClick();
        User.idle();
        ShadowDialog.getLatestDialog().findViewById(IdRes.drabedexDialog_btnPositive).performClick();
        User.idle();
    }

    @Test
    public void driveSignInSyncRestoreNowThenDisable() {
        FreeMainActivity a = openSettings();
        WorkoutDb workout = new WorkoutDb();
        // Creation date 4242 gives the file name workouts-4242.data checked after sign-in.
        workout.setCreationDate(4242L);
        workout.setStartTime(1000000L);
        workout.setActivityType(ActivityType.CYCLING);
        TrackerDatabase.getInstance().getWorkoutsDao().create(workout);
        SettingsBackupFragment backup = open(a, IdRes.bemnnnsm_tjyBdtkdp, SettingsBackupFragment.class);
        backup.viewHolder.driveSignInPref.performClick();
        User.idle();
        GoogleDriveSettingsFragment drive = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof GoogleDriveSettingsFragment) drive = (GoogleDriveSettingsFragment) f;
        GoogleDriveSettingsFragment.SettingsViewHolder.getPrimaryButton(drive.viewHolder).performClick();
        User.idle();
        // The sync manager's handler has its own looper. It is idled between two main-looper idles
        // so the messages passed each way are handled.
        shadowOf(User.sync.syncManager.handler.getLooper()).idle();
        User.idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("GOOGLE_DRIVE", false));
        assertNotNull(User.sync.syncManager.googleDrive.findFileByName("workouts-4242.data"));

        // restore now: a full sync behind a spinner that closes when it is done
        backup = open(a, 0, SettingsBackupFragment.class);
        backup.viewHolder.driveRestorePref.performClick();
        // The spinner is checked right after the click, before idling; once the sync has run, the
        // single workout remains and the spinner is closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        User.idle();
        assertEquals(1, TrackerDatabase.getInstance().getWorkoutsDao().countOf());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Confirming the Drive backup row turns the GOOGLE_DRIVE preference off.
        confirm(backup.viewHolder.driveBackupPref);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("GOOGLE_DRIVE", true));
    }
}
