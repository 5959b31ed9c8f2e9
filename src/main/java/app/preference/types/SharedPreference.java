/*
 * Base for typed preference entries: subclasses supply readValue and writeValue, while this class
 * resolves which SharedPreferences to use and routes load, save and isStored through it. An empty
 * or null preferencesName selects the default preferences, and any other name selects a named file
 * opened in private mode.
 */
package app.preference.types;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public abstract class SharedPreference<T> implements Serializable {
    /**
     * Transient and soft, so it is null after deserialization and may be cleared under memory
     * pressure; getPreferences re-resolves it in both cases.
     */
    public transient SoftReference<SharedPreferences> cachedPreferences;
    public String key;
    public String preferencesName;

    public abstract T readValue(Context context, SharedPreferences sharedPreferences);

    public abstract void writeValue(Context context, T t, SharedPreferences sharedPreferences);

    public SharedPreference(String str) {
        this.key = str;
    }

    public SharedPreference(String str, String str2) {
        this.key = str;
        this.preferencesName = str2;
    }

    public SharedPreferences getPreferences(Context context) {
        SharedPreferences sharedPreferences;
        SoftReference<SharedPreferences> softReference = this.cachedPreferences;
        if (softReference != null && (sharedPreferences = softReference.get()) != null) {
            return sharedPreferences;
        }
        if (TextUtils.isEmpty(this.preferencesName)) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sharedPreferences = context.getSharedPreferences(this.preferencesName, 0);
        }
        // Caching the resolved object avoids repeating the lookup on every load or save.
        this.cachedPreferences = new SoftReference<>(sharedPreferences);
        return sharedPreferences;
    }

    public void save(Context context, T t) {
        writeValue(context, t, getPreferences(context));
    }

    public T load(Context context) {
        return readValue(context, getPreferences(context));
    }

    public boolean isStored(Context context) {
        return getPreferences(context).contains(this.key);
    }
}
