package app.about;

import android.content.Intent;
import android.view.Menu;

import app.main.User;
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

/** Past the Drive step (no language changes, so no language step): profile, the last step (main screen, changelog once per version). */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @After
    public void release() {
        User.finish();
    }

    static ChangelogDialogFragment changelog(FreeMainActivity a) {
        for (Object f : a.getSupportFragmentManager().getFragments())
            if (f instanceof ChangelogDialogFragment) return (ChangelogDialogFragment) f;
        return null;
    }

    @Test
    public void firstStartWalksEveryStepToTheMainScreen() throws Exception {
        FreeMainActivity a = User.launch(null);
        StartPromptsTest.until(a, app.eula.EulaFragment.class);                  // after the welcome animation
        User.clickDialog(IdRes.drabedexDialog_btnPositive);   // EULA: accept
        User.clickDialog(IdRes.drabedexDialog_btnPositive);   // attention notice: OK
        Intent started = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started, shadowOf(StartupFlowTest.consent(started, false)).getResultCode(), null);
        User.idle();
        ((GoogleDriveSettingsFragment) User.top(a)).viewHolder.secondaryButton.performClick();   // Drive: not now
        User.idle();
        // profile: the second sex entry is picked, weight and height kept; Done stores them
        TtsSettingsFragment profile = (TtsSettingsFragment) User.top(a);
        profile.viewHolder.sexPreference.performClick();
        User.idle();
        profile.viewHolder.sexPreference.onOptionSelected(1);
        User.idle();
        String sex = profile.viewHolder.sexPreference.getEntryValues()[1].toString();
        Menu menu = a.toolbar.getMenu();
        assertEquals(a.getHelper().getString(StringIds.lx_vztfiw_svchgt), menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        User.idle();
        SettingsManager s = a.getHelper().getSettings();
        assertEquals(sex, s.prefs.prefs.getString("SettingsTts_SEX", null));
        assertTrue(s.prefs.prefs.contains("SettingsTts_WEIGHT") && s.prefs.prefs.contains("SettingsTts_HEIGHT"));
        // the last step: the workout screen, this version's changelog, and the header's stats 3 s on
        assertTrue(User.top(a) instanceof WorkoutFragment);
        for (int i = 0; i < 100 && (changelog(a) == null || a.menuHelper.lastUpdate == 0); i++) {
            User.idle();
            Thread.sleep(100);
        }
        assertTrue(changelog(a) != null);
        assertEquals(1, s.cacheSettings.prefs.getInt(CacheSettings.CacheKeys.lastChangelogShownKey, 0));
        assertEquals(a.getHelper().getString(StringIds.bt_hfvuajxahnMvnd_ayfdql_rg_afkieimcjs), a.menuHelper.header.subtitle.getText().toString());

        // the next start goes straight to the main screen: the strings version is stored, the changelog seen
        FreeMainActivity next = User.launch(null);
        User.idle();
        assertTrue(User.top(next) instanceof WorkoutFragment);
        assertNull(changelog(next));
    }
}
