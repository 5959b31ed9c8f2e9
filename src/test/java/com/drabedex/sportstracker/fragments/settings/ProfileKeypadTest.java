/*
 * Robolectric tests that reach the profile settings screen through the main activity's drawer and
 * work its weight and height dialogs. openProfile navigates there and returns the fragment. type
 * clicks a row, presses keypad keys in the newest dialog and confirms with the positive button.
 * The stored values are then read back as strings from the default SharedPreferences. Each test
 * begins with User.start, and tearDown pairs it with User.finish after every test.
 */
package com.drabedex.sportstracker.fragments.settings;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.main.User;
import app.res.ViewIds;
import app.settings2.SettingsProfileFragment;
import app.strings.IdRes;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings -> Profile -> weight and height dialogs, typed on their keypad and stored by Done. */
@RunWith(RobolectricTestRunner.class)
public class ProfileKeypadTest {

    /**
     * Runs after each test, whether it passed or failed, to match the User.start that every test
     * calls.
     */
    @After
    public void tearDown() {
        User.finish();
    }

    @Test
    public void keypadDigitsSetTheStoredWeightAndHeight() {
        FreeMainActivity a = User.start();
        SettingsProfileFragment profile = openProfile(a);

        // shown in pounds and feet: 154.3 lb typed over as 160 and 5 tenths, 5 ft 10 in as 6 ft 02 in
        type(profile.viewHolder.weightView, ViewIds.key_1, ViewIds.key_6, ViewIds.key_0, ViewIds.key_5);
        type(profile.viewHolder.heightView, ViewIds.key_6, ViewIds.key_0, ViewIds.key_2);

        // stored in kilograms and metres
        assertEquals(160.5 * 0.45359237, Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(a).getString("SettingsTts_WEIGHT", null)), 1e-9);
        // 6 ft at 0.3048 m plus 2 in at 0.0254 m: 1.8288 + 0.0508 = 1.8796 m.
        assertEquals(6 * 0.3048 + 2 * 0.0254, Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(a).getString("SettingsTts_HEIGHT", null)), 1e-9);
    }

    @Test
    public void weightDialogReadsAsOneNumberInPounds() {
        openProfile(User.start()).viewHolder.weightView.performClick();
        User.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before any key is pressed, these fields read "." and empty, and the unit reads "lb", the
        // unit the other test's digits are typed in.
        assertEquals(".", ((TextView) dialog.findViewById(IdRes.uegayhVcna_yiujtVaeojLmvnp)).getText().toString());
        assertEquals("", ((TextView) dialog.findViewById(IdRes.uegayhVcna_leffnmVtfzeLukid)).getText().toString());
        assertEquals("lb", ((TextView) dialog.findViewById(IdRes.uegayhVcna_nnlk)).getText().toString());
    }

    private static SettingsProfileFragment openProfile(FreeMainActivity a) {
        User.openDrawerItem(a, IdRes.menu_settings);
        // This click follows opening the settings drawer item; User.idle runs before the lookup so
        // that what the click posted has taken effect.
        a.findViewById(IdRes.bemnnnsm_tjyPuffrlx).performClick();
        User.idle();
        return User.find(a, SettingsProfileFragment.class);
    }

    private static void type(View row, int... keys) {
        row.performClick();
        User.idle();
        // The newest dialog is the one the row click just opened; each key is the id of a view
        // inside it, clicked in the given order before Done stores the value.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int key : keys)
            dialog.findViewById(key).performClick();
        User.clickDialog(IdRes.drabedexDialog_btnPositive);
    }
}
