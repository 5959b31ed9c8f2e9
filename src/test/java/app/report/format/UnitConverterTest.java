/*
 * Checks that the converter from the app context formats distances and speeds in the unit system
 * from the general settings. It follows a change of that setting without being fetched again.
 */
package app.report.format;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.tracker.control.AppContextImpl;
import app.units.UnitSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void distancesAndSpeedsFollowTheUnitSystemSetting() {
        // Fixing the locale to US makes the decimal separator a dot in the expected strings.
        Locale.setDefault(Locale.US);
        AppContextImpl app = AppContextImpl.create(context, Locale.US);
        app.getSettings().generalSettings.setUnitSystem(UnitSystem.METRIC);
        UnitConverter converter = app.getLegacyStore();
        DecimalFormat oneDigit = new DecimalFormat("0.0");

        assertEquals("5.00 km", converter.formatDistance(5000));
        // Under one kilometre the metric distance is given in metres.
        assertEquals("750.00 m", converter.formatDistance(750));
        // 10 m/s × 3.6 = 36.0 km/h, formatted with the given one-digit pattern.
        assertEquals("36.0 km/h", converter.formatSpeed(10f, oneDigit));

        // The converter follows a change of the setting.
        app.getSettings().generalSettings.setUnitSystem(UnitSystem.IMPERIAL);
        // 5000 m / 1609.344 ≈ 3.107, shown as 3.11 mi.
        assertEquals("3.11 mi", converter.formatDistance(5000));
        // 750 m ≈ 0.466 mi, shown as 0.47; in imperial units, distances under one mile stay in
        // miles.
        assertEquals("0.47 mi", converter.formatDistance(750));
        // 10 m/s × 3600 / 1609.344 ≈ 22.37, shown as 22.4 mi/h.
        assertEquals("22.4 mi/h", converter.formatSpeed(10f, oneDigit));
    }
}
