/*
 * Checks a view that lists battery-related settings rows. It reads power-save mode and the app's
 * battery-optimisation exemption from PowerManager to pick each row's message, and refresh reads
 * them again. Clicking a row's settings control first tells the listener the target, then starts
 * the matching settings activity. A listener that throws keeps the activity from starting and
 * shows a failure toast. Device-specific rows depend on Build.MANUFACTURER and are kept in a
 * static settingsItems field, which is cleared after each test.
 */
package com.drabedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.res.StringIds;
import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class BatterySettingsListViewTest {

    /**
     * JUnit creates a new test instance per test, so every test gets a fresh activity with no
     * started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<BatterySettingsListView.SettingsTarget> clicks = new ArrayList<>();

    @After
    public void resetItems() {
        // settingsItems is static, so it is reset after each test to keep a list built for one
        // manufacturer out of the next test.
        BatterySettingsListView.settingsItems = null;
    }

    @Test
    public void rowsShowThePowerStatesAndRefreshReadsThemAgain() {
        // With power-save on and the app not exempted from optimisation, both rows are visible and
        // show their on messages.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        BatterySettingsListView view = new BatterySettingsListView(activity, null);
        BatterySettingsListView.BatterySettingsViews rows = view.viewHolder;
        assertEquals(View.VISIBLE, rows.saverLayout.getVisibility());
        assertEquals(View.VISIBLE, rows.notOptimizedLayout.getVisibility());
        assertEquals(activity.getString(StringIds.cx_batteryWarning_saver_on), rows.saverMessage.getText().toString());
        assertEquals(activity.getString(StringIds.cx_batteryWarning_optimization_for_app_on), rows.notOptimizedMessage.getText().toString());

        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(false);
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        // refresh rereads both states: saver off and the app exempted give the off messages.
        view.refresh();
        assertEquals(activity.getString(StringIds.cx_batteryWarning_saver_off), rows.saverMessage.getText().toString());
        assertEquals(activity.getString(StringIds.cx_batteryWarning_optimization_for_app_off), rows.notOptimizedMessage.getText().toString());
    }

    @Test
    public void saverRowTellsTheListenerThenOpensTheSaverSettings() {
        BatterySettingsListView view = new BatterySettingsListView(activity, null);
        view.setOnClickSettingsListener(clicks::add);
        view.viewHolder.saverSettings.performClick();
        assertEquals(List.of(BatterySettingsListView.SettingsTarget.BATTERY_SAVER_SETTINGS), clicks);
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aFailingListenerShowsTheFailureAndOpensNothing() {
        BatterySettingsListView view = new BatterySettingsListView(activity, null);
        // A listener that throws stops the click before the settings activity is started.
        view.setOnClickSettingsListener(target -> { throw new IllegalStateException(); });
        view.viewHolder.saverSettings.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(StringIds.cx_batteryWarning_Failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceSpecificRowsAreBuiltAndOpenTheirScreen() {
        // Build.MANUFACTURER is a final static field, so it is set by reflection; settingsItems is
        // nulled so the rows are built again for Nokia.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Nokia");
        BatterySettingsListView.settingsItems = null;
        BatterySettingsListView view = new BatterySettingsListView(activity, null);
        view.setOnClickSettingsListener(clicks::add);

        // Below the optimisation row comes a divider, then the Nokia row.
        assertEquals(2, view.viewHolder.additionalSettings.getChildCount());
        // Child 0 is the divider, so the Nokia row is child 1.
        View row = view.viewHolder.additionalSettings.getChildAt(1);
        TextView title = row.findViewById(ViewIds.cxBatteryWarning_additional_title);
        assertEquals("Nokia battery settings", title.getText().toString());

        row.findViewById(ViewIds.cxBatteryWarning_additional_actionIcon).performClick();
        assertEquals(List.of(BatterySettingsListView.SettingsTarget.BATTERY_ADDITIONAL_SETTINGS), clicks);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, started.getAction());
        // Calling loadSettingsItems directly also returns at least the Nokia item.
        assertTrue(BatterySettingsListView.loadSettingsItems(activity).size() >= 1);
    }
}
