/*
 * Keeps one boolean flag under its key, reading and writing it through the base class's resolved
 * preferences; the null file name passed up selects the default shared preferences.
 */
package app.preference.types;

import android.content.Context;
import android.content.SharedPreferences;

public class BooleanPreference extends SharedPreference<Boolean> {

    public Boolean defaultValue;

    public BooleanPreference(String str, Boolean bool) {
        super(str, null);
        this.defaultValue = bool;
    }

    @Override
    public void writeValue(Context context, Boolean bool, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putBoolean(this.key, bool.booleanValue()).apply();
    }

    @Override
    public Boolean readValue(Context context, SharedPreferences sharedPreferences) {
        // defaultValue is unboxed here, so it must be non-null.
        return Boolean.valueOf(sharedPreferences.getBoolean(this.key, this.defaultValue.booleanValue()));
    }
}
