/*
 * Tests a boolean toggle preference that reads and writes default shared preferences under its
 * key. The first test seeds the key with true and rebuilds the app core so its general settings
 * read that value. It then shows that each click flips the toggle, writes the new value back and
 * reports the key once. The other tests show that a click listener that consumes the click blocks
 * the write, and that a toggle with no key only flips in memory.
 */
package com.drabedex.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.settings.GeneralSettings;
import app.tracker.control.AppContextImpl;

@RunWith(RobolectricTestRunner.class)
public class TogglePreferenceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> changedKeys = new ArrayList<>();

    @Test
    public void toggleShowsTheStoredValueAndWritesTheFlippedOneBack() {
        // commit writes synchronously, so the settings built next already read true.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("KEEP_SCREEN_ON", true).commit();
        // The app core is a process-wide singleton: build it on this test's application.
        AppContextImpl.instance = null;
        GeneralSettings settings = AppContextImpl.getInstance(context).getSettings().generalSettings;
        TogglePreference toggle = new TogglePreference(context, null);
        toggle.setKey("KEEP_SCREEN_ON");
        // The listener is attached after the initial setChecked, so that value never reaches
        // changedKeys and exactly one key is expected after the click.
        toggle.setChecked(settings.isKeepScreenOn());
        toggle.setOnPreferenceChangedListener((prefs, key) -> changedKeys.add(key));
        assertTrue(toggle.isChecked());

        toggle.performClick();
        assertFalse(toggle.isChecked());
        // The settings object sees the flipped false value, which shows the toggle wrote back to
        // the same preferences it reads.
        assertFalse(settings.isKeepScreenOn());
        assertEquals(List.of("KEEP_SCREEN_ON"), changedKeys);

        toggle.performClick();
        assertTrue(settings.isKeepScreenOn());
    }

    @Test
    public void aClickListenerThatConsumesTheClickKeepsTheValue() {
        TogglePreference toggle = new TogglePreference(context, null);
        toggle.setKey("KEEP_SCREEN_ON");
        toggle.setOnPreferenceChangedListener((prefs, key) -> changedKeys.add(key));
        List<Preference> clicked = new ArrayList<>();
        // ArrayList.add returns true, so this listener reports the click as consumed, which stops
        // the toggle from flipping or storing anything.
        toggle.setOnPreferenceClickListener(preference -> clicked.add(preference));

        toggle.performClick();
        assertEquals(List.of(toggle), clicked);
        assertFalse(toggle.isChecked());
        // Robolectric gives each test fresh preferences, so the key seeded in the first test is
        // absent here.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("KEEP_SCREEN_ON"));
        assertTrue(changedKeys.isEmpty());
    }

    @Test
    public void aToggleWithoutKeyStoresNothing() {
        TogglePreference toggle = new TogglePreference(context, null);
        toggle.setOnPreferenceChangedListener((prefs, key) -> changedKeys.add(key));
        toggle.performClick();
        // Without a key the click still flips the checked state in memory, but nothing is written
        // and no change is reported.
        assertTrue(toggle.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getAll().isEmpty());
        assertTrue(changedKeys.isEmpty());
    }
}
