/*
 * Persists an enum value as its ordinal int, with -1 for null, and maps it back through
 * enumClass's constants.
 */
package app.preference.types;

import android.content.Context;
import android.content.SharedPreferences;

public class EnumPreference<T extends Enum> extends SharedPreference<T> {

    public Class<T> enumClass;

    public T defaultValue;

    public EnumPreference(String str, Class<T> cls, T t) {
        super(str, null);
        this.enumClass = cls;
        this.defaultValue = t;
    }

    @Override
    public void writeValue(Context context, T t, SharedPreferences sharedPreferences) {
        // Reordering the enum's constants changes what stored ordinals read back as.
        sharedPreferences.edit().putInt(this.key, t != null ? t.ordinal() : -1).apply();
    }

    @Override
    public T readValue(Context context, SharedPreferences sharedPreferences) {
        String str = this.key;
        Class<T> cls = this.enumClass;
        T t = this.defaultValue;
        try {
            int i = sharedPreferences.getInt(str, -1);
            // A missing key or -1 keeps defaultValue; an out-of-range ordinal, e.g. 5 in a
            // three-constant enum, throws and is caught, also yielding defaultValue.
            if (i >= 0) {
                t = cls.getEnumConstants()[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
