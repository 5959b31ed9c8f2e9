/*
 * Reads and writes general app preferences directly on the SharedPreferences held inside
 * PreferenceStore. The unit system is derived through a chain: getUnitSystem uses
 * getUnitSystemCode, which uses getLocale, which uses getLanguage. As a result, when no unit code
 * is stored, the default unit system follows the configured language string. Static helpers read
 * the default shared preferences from a plain Context, for callers that have no instance.
 */
package app.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import app.maps.MapType;
import app.maps.StringResourceIds;
import app.prefs.PreferenceStore;
import app.tracker.control.AppContext;
import app.units.UnitSystem;

import java.util.Locale;

public class GeneralSettings {
    public final AppContext context;
    public PreferenceStore prefs;

    public GeneralSettings(AppContext context, PreferenceStore prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    public void setGoogleDriveEnabled(boolean enabled) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        prefs.prefs.edit().putBoolean("GOOGLE_DRIVE", enabled).apply();
    }

    /**
     * Unit systems are stored as the string codes "0" (metric) and "1" (imperial), not as enum
     * names.
     */
    private static final String UNIT_SYSTEM_METRIC_KEY = ("0");
    private static final String UNIT_SYSTEM_IMPERIAL_KEY = ("1");

    public String getLanguage() {
        String lang = context.getContext().getString(StringResourceIds.language);
        return prefs.prefs.getString("LANGUAGE", lang);
    }

    public UnitSystem getUnitSystem() {
        // Only the code "0" means metric; "1" or any other stored string yields IMPERIAL.
        if ((UNIT_SYSTEM_METRIC_KEY).equals(getUnitSystemCode()))
            return UnitSystem.METRIC;
        else
            return UnitSystem.IMPERIAL;
    }

    public String getUnitSystemCode() {
        Locale locale = getLocale();
        String def;
        // Locale.US matches only language "en" with country "US" and no variant. For example,
        // language "en" on a device whose default country is US gives en_US, which defaults to
        // imperial, while "en_GB" defaults to metric.
        if (Locale.US.equals(locale))
            def = UNIT_SYSTEM_IMPERIAL_KEY;
        else
            def = UNIT_SYSTEM_METRIC_KEY;

        return prefs.prefs.getString("UNIT_SYSTEM", def);
    }

    public boolean isAutoSave() {
        return prefs.prefs.getBoolean("AUTO_SAVE", true);
    }

    public boolean isKeepScreenOn() {
        return prefs.prefs.getBoolean("KEEP_SCREEN_ON", false);
    }

    public boolean isLockButtons() {
        return prefs.prefs.getBoolean("LOCK_BUTTONS", false);
    }

    public boolean isShowWhenLocked() {
        return prefs.prefs.getBoolean("SHOW_WHEN_LOCKED", false);
    }

    /**
     * Splits the stored language on "_". "pt_BR" gives Locale("pt", "BR"), and "de" gives German
     * with the device's default country. A string with three or more parts, such as "a_b_c",
     * matches neither branch and is passed whole as the language, with the device's country.
     */
    public static Locale loadLocale(Context context) {
        String lang = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("LANGUAGE", context.getString(StringResourceIds.language));
        String country = Locale.getDefault().getCountry();
        String[] words = lang.split("_");

        if (words.length == 1) {
            lang = words[0];
        } else if (words.length == 2) {
            lang = words[0];
            country = words[1];
        }

        return new Locale(lang, country);
    }

    public static MapType getMapType(Context context) {
        // The stored code is used as an index into MapType.values(). A non-numeric code throws
        // NumberFormatException, and an index past the last constant throws
        // ArrayIndexOutOfBoundsException.
        return MapType.values()[Integer.valueOf(getMapTypeCode(context))];
    }

    public static String getMapTypeCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("MAP_TYPE", "0");
    }

    /**
     * Same splitting rules as loadLocale, but the language comes from the instance's getLanguage.
     */
    public Locale getLocale() {
        String lang = getLanguage();
        String country = Locale.getDefault().getCountry();

        String[] words = lang.split("_");

        if (words.length == 1) {
            lang = words[0];
        } else if (words.length == 2) {
            lang = words[0];
            country = words[1];
        }

        return new Locale(lang, country);
    }

    /**
     * A null argument, or any value other than METRIC or IMPERIAL, writes nothing and leaves the
     * stored code unchanged.
     */
    public void setUnitSystem(UnitSystem system) {
        if (UnitSystem.METRIC.equals(system))
            prefs.prefs.edit().putString("UNIT_SYSTEM", UNIT_SYSTEM_METRIC_KEY).apply();
        else if (UnitSystem.IMPERIAL.equals(system))
            prefs.prefs.edit().putString("UNIT_SYSTEM", UNIT_SYSTEM_IMPERIAL_KEY).apply();
    }
}
