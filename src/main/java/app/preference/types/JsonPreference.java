/*
 * Stores an object as a JSON string under its key, converting through AppUtils on both write and
 * read; a missing key or empty string yields defaultValue.
 */
package app.preference.types;

import app.util.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.json.JsonSerializationException;

import org.json.JSONObject;

public class JsonPreference<T> extends SharedPreference<T> {

    public Class<T> valueClass;

    public T defaultValue;

    public JsonPreference(String str, Class<T> cls, T t) {
        super(str, null);
        this.valueClass = cls;
        this.defaultValue = t;
    }

    @Override
    public T readValue(Context context, SharedPreferences sharedPreferences) {
        // Presence is checked on getPreferences(context), which is the same object passed in when
        // called through load.
        if (!getPreferences(context).contains(this.key)) {
            return this.defaultValue;
        }
        String string = sharedPreferences.getString(this.key, null);
        if (TextUtils.isEmpty(string)) {
            return this.defaultValue;
        }
        try {
            return AppUtils.fromJson(this.valueClass, new JSONObject(string));
        } catch (Exception e) {
            // Malformed JSON or mapping failures are rethrown unchecked rather than falling back
            // to defaultValue.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeValue(Context context, T t, SharedPreferences sharedPreferences) {
        try {
            sharedPreferences.edit().putString(this.key, AppUtils.toJsonObject(t).toString()).apply();
        } catch (JsonSerializationException e) {
            // Serialization errors likewise surface as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }
}
