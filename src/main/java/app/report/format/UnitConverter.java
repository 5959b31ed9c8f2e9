/*
 * Converts distances in meters and speeds in meters per second into the metric or imperial system
 * chosen in GeneralSettings, and formats them with localized string resources. The system is read
 * once in the constructor and read again whenever the UNIT_SYSTEM preference changes, through the
 * listener it registers on the settings' PreferenceStore. Any setting other than METRIC is treated
 * as IMPERIAL. The static helpers take the unit system as an argument instead of using the
 * instance field.
 */
package app.report.format;

import android.content.Context;
import android.content.SharedPreferences;

import app.maps.StringResourceIds;
import app.settings.GeneralSettings;

import java.text.DecimalFormat;
import java.text.NumberFormat;

@Deprecated
public class UnitConverter implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Context context;
    public GeneralSettings settings;
    public UnitSystem unitSystem;
    /**
     * unitSystem is derived from this value; the constructor and onSharedPreferenceChanged keep
     * the two in step.
     */
    public app.units.UnitSystem unitSystemType;
    public static final NumberFormat decimalFormat = DecimalFormat.getInstance();

    static {
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
    }

    public UnitConverter(Context context, GeneralSettings settings2) {
        this.context = context;
        settings = settings2;
        unitSystemType = settings.getUnitSystem();
        if (unitSystemType.equals(app.units.UnitSystem.METRIC)) {
            unitSystem = UnitSystem.METRIC;
        } else {
            unitSystem = UnitSystem.IMPERIAL;
        }
        // This adds the converter to the store's listener set, which keeps it referenced until
        // removeListener is called.
        settings.prefs.addListener(this);
    }

    public String getDistanceUnit() {
        return unitName(unitSystem);
    }

    public String getSpeedUnit() {
        if (unitSystem == UnitSystem.METRIC) {
            return "km/h";
        }
        if (unitSystem == UnitSystem.IMPERIAL) {
            return "mi/h";
        }
        return null;
    }

    public static String unitName(UnitSystem unitSystem) {
        if (unitSystem == UnitSystem.METRIC) {
            return "km";
        }
        if (unitSystem == UnitSystem.IMPERIAL) {
            return "mi";
        }
        return null;
    }

    /**
     * Input is meters: 5000 gives 5.0 in metric, or about 3.107 in imperial.
     */
    public double toCurrentUnits(double distance) {
        if (unitSystem == UnitSystem.METRIC) {
            return distance / 1000.0d;
        }
        if (unitSystem == UnitSystem.IMPERIAL) {
            return distance / 1609.344d;
        }
        return -1;
    }

    /**
     * The factors convert meters per second: 10 gives 36 km/h in metric, or about 22.37 mi/h in
     * imperial.
     */
    public double toSpeedUnits(float speed) {
        if (unitSystem == UnitSystem.METRIC) {
            return ((double) speed) * 3.6d;
        }
        if (unitSystem == UnitSystem.IMPERIAL) {
            return ((double) speed) * 2.236936292054d;
        }
        return -1;
    }

    /**
     * In metric, distances under 1 km are shown in meters: 750 m gives d = 0.75, which is
     * formatted as 750 with the meter string. Imperial always uses miles, so 100 m shows as about
     * 0.06.
     */
    public String formatDistanceWith(double distance, NumberFormat numberFormat) {
        double d = toCurrentUnits(distance);
        if (unitSystem == UnitSystem.METRIC) {
            if (d < 1.0d) {
                return context.getString(StringResourceIds.meter_string, numberFormat.format(1000.0d * d));
            } else {
                return context.getString(StringResourceIds.kilometers_string, numberFormat.format(d));
            }
        } else if (unitSystem == UnitSystem.IMPERIAL) {
            return context.getString(StringResourceIds.mila_string, numberFormat.format(d));
        } else {
            return null;
        }
    }

    /**
     * Uses the shared format, which always prints two decimals.
     */
    public String formatDistance(double distance) {
        return formatDistanceWith(distance, decimalFormat);
    }

    public String formatSpeed(float speed, NumberFormat numberFormat) {
        double speedUnits = toSpeedUnits(speed);
        if (unitSystem == UnitSystem.METRIC) {
            return context.getString(StringResourceIds.kilometers_per_hour, numberFormat.format(speedUnits));
        }
        if (unitSystem == UnitSystem.IMPERIAL) {
            return context.getString(StringResourceIds.miles_per_hour, numberFormat.format(speedUnits));
        }
        return null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this key causes a re-read; all other preference changes are ignored.
        if ("UNIT_SYSTEM".equals(key)) {
            unitSystemType = settings.getUnitSystem();
            if (unitSystemType.equals(app.units.UnitSystem.METRIC)) {
                unitSystem = UnitSystem.METRIC;
            } else {
                unitSystem = UnitSystem.IMPERIAL;
            }
        }
    }

    /**
     * Picks a unit label by size. In metric the thresholds are in meters: 1000 or more gives km, 1
     * or more gives m, and anything smaller, including zero, gives cm. The imperial thresholds
     * match 1760 yards per mile, a third of a yard per foot and a thirty-sixth per inch. Below
     * that last threshold the result is null.
     */
    public static String distanceUnitFor(UnitSystem unitSystem, double distance) {
        if (unitSystem == UnitSystem.METRIC) {
            if (distance >= 1000.0d) {
                return "km";
            }
            if (distance >= 1.0d) {
                return "m";
            }
            return "cm";
        } else if (unitSystem != UnitSystem.IMPERIAL) {
            return null;
        } else {
            if (distance >= 1760.0d) {
                return "mi";
            }
            if (distance >= 1.0d) {
                return "yd";
            }
            if (distance >= 0.333333333d) {
                return "ft";
            }
            if (distance >= 0.0277777778d) {
                return "in";
            }
            return null;
        }
    }

    /**
     * 2 miles gives 3218.688 meters.
     */
    public static double milesToMeters(double miles) {
        return 1609.344d * miles;
    }

    /**
     * Divides like toCurrentUnits, but for the system passed in: 1609.344 gives 1.0 for IMPERIAL
     * and about 1.609 for METRIC.
     */
    public static double toSystemUnits(double miles, UnitSystem unitSystem) {
        if (unitSystem == UnitSystem.METRIC) {
            return miles / 1000.0d;
        }
        if (unitSystem == UnitSystem.IMPERIAL) {
            return miles / 1609.344d;
        }
        return -1.0d;
    }
}
