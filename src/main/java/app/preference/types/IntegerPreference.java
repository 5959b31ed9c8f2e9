/*
 * Keeps one int under its key in the default shared preferences, as no file name is given to the
 * base class.
 */
package app.preference.types;

import android.content.Context;
import android.content.SharedPreferences;

public class IntegerPreference extends SharedPreference<Integer> {

    public Integer defaultValue;

    public IntegerPreference(String str, Integer num) {
        super(str, null);
        this.defaultValue = num;
    }

    @Override
    public void writeValue(Context context, Integer num, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putInt(this.key, num.intValue()).apply();
    }

    @Override
    public Integer readValue(Context context, SharedPreferences sharedPreferences) {
        // defaultValue is unboxed, so it must be non-null; it is returned when the key is absent.
        return Integer.valueOf(sharedPreferences.getInt(this.key, this.defaultValue.intValue()));
    }
}
