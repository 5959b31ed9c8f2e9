package app.about;

import android.content.Intent;
import android.view.Menu;

import app.main.AppStart;
import app.settings.CacheSettings;
import app.settings.SettingsManager;
import app.settings.drive.GoogleDriveSettingsFragment;
import app.settings2.TtsSettingsFragment;
import app.strings.IdRes;
import app.strings.StringIds;
import app.workout.control.WorkoutFragment;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2 past the language step: profile, the last step (main screen, changelog once per version). */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @After
    public void release() {
        AppStart.release();
    }

    static ChangelogDialogFragment changelog(FreeMainActivity a) {
        for (Object f : AppStart.fragments(a))
            if (f instanceof ChangelogDialogFragment) return (ChangelogDialogFragment) f;
        return null;
    }

    @Test
    public void firstStartWalksEveryStepToTheMainScreen() throws Exception {
        FreeMainActivity a = AppStart.launch(null).get();
        StartPromptsTest.until(a, app.eula.EulaFragment.class);                  // after the welcome animation
        AppStart.clickDialog(IdRes.drabedexDialog_btnPositive);   // EULA: accept
        AppStart.clickDialog(IdRes.drabedexDialog_btnPositive);   // attention notice: OK
        Intent started = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started, shadowOf(StartupFlowTest.consent(started, false)).getResultCode(), null);
        AppStart.idle(500);
        ((GoogleDriveSettingsFragment) AppStart.top(a)).viewHolder.secondaryButton.performClick();   // Drive: not now
        AppStart.idle(500);
        ((LanguageFragment) AppStart.top(a)).viewHolder.applyButton.performClick();                // the language kept
        AppStart.idle(500);
        // profile: the second sex entry is picked, weight and height kept; Done stores them
        TtsSettingsFragment profile = (TtsSettingsFragment) AppStart.top(a);
        profile.viewHolder.sexPreference.performClick();
        AppStart.idle(300);
        profile.viewHolder.sexPreference.onOptionSelected(1);
        AppStart.idle(300);
        String sex = profile.viewHolder.sexPreference.getEntryValues()[1].toString();
        Menu menu = a.toolbar.getMenu();
        assertEquals(a.getHelper().getString(StringIds.lx_vztfiw_svchgt), menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        AppStart.idle(1000);
        SettingsManager s = a.getHelper().getSettings();
        assertEquals(sex, s.prefs.prefs.getString("SettingsTts_SEX", null));
        assertTrue(s.prefs.prefs.contains("SettingsTts_WEIGHT") && s.prefs.prefs.contains("SettingsTts_HEIGHT"));
        // the last step: the workout screen, this version's changelog, and the header's stats 3 s on
        assertTrue(AppStart.top(a) instanceof WorkoutFragment);
        for (int i = 0; i < 100 && (changelog(a) == null || a.menuHelper.lastUpdate == 0); i++) {
            AppStart.idle(200);
            Thread.sleep(100);
        }
        assertTrue(changelog(a) != null);
        assertEquals(1, s.cacheSettings.prefs.getInt(CacheSettings.CacheKeys.lastChangelogShownKey, 0));
        assertEquals(a.getHelper().getString(StringIds.bt_hfvuajxahnMvnd_ayfdql_rg_afkieimcjs), a.menuHelper.header.subtitle.getText().toString());

        // the next start goes straight to the main screen: the strings version is stored, the changelog seen
        FreeMainActivity next = AppStart.launch(null).get();
        AppStart.idle(1000);
        assertTrue(AppStart.top(next) instanceof WorkoutFragment);
        assertNull(changelog(next));
    }
}
