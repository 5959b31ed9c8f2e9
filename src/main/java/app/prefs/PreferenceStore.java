/*
 * Wraps the app's default SharedPreferences with typed getters and setters, and stores string
 * lists and string or integer maps as JSON text under a single key. Lists are saved as a JSON
 * array of strings; maps are saved as an array of objects with "key" and "value" fields, and the
 * get methods parse the same shapes back. Doubles are saved as their string form, so only
 * getDouble reads them correctly. The constructor registers the store as a preference listener,
 * and every change is then passed to each listener added through addListener. All writes go
 * through apply().
 */
package app.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.tracker.control.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenceStore implements SharedPreferences.OnSharedPreferenceChangeListener {
    public SharedPreferences prefs;
    /**
     * Guarded by the instance lock in addListener, removeListener and onSharedPreferenceChanged;
     * being a set, adding the same listener twice registers it once.
     */
    public HashSet<SharedPreferences.OnSharedPreferenceChangeListener> listeners
            = new HashSet<SharedPreferences.OnSharedPreferenceChangeListener>();

    public PreferenceStore(AppContext appContext) {
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext.getContext());
        // From here on, every change to the default preferences reaches onSharedPreferenceChanged
        // below, which forwards it to the listeners.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public synchronized void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reverses putStringMap: [{"key":"a","value":"1"}] gives {a=1}, and a later duplicate key
     * overwrites an earlier one. Returns null when the key is absent, and also when the stored
     * text is not such an array or an entry lacks a field, because any exception is caught.
     */
    public Map<String, String> getStringMap(String key) {
        try {
            if (prefs.contains(key)) {
                Map<String, String> map = new HashMap<String, String>();

                String s = prefs.getString(key, null);
                JSONArray array = new JSONArray(s);

                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String mapKey = obj.getString("key");
                    String value = obj.getString("value");
                    map.put(mapKey, value);
                }
                return map;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The loop runs while the lock is held, so a listener must not call addListener or
        // removeListener from inside this callback; that would change the set during iteration.
        for (SharedPreferences.OnSharedPreferenceChangeListener listener : listeners) {
            listener.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Returns null when the key is absent, when its text is empty, or when parsing fails; a stored
     * "[]" gives an empty list rather than null.
     */
    public List<String> getStringList(String key) {
        try {
            if (prefs.contains(key)) {
                String s = prefs.getString(key, null);
                if (!TextUtils.isEmpty(s)) {
                    List<String> list = new ArrayList<String>();
                    JSONArray array = new JSONArray(s);

                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        list.add(array.getString(i));
                    }
                    return list;
                } else {
                    return null;
                }

            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Like the other plain getters, this is a direct pass-through, so the key must have been
     * written with the matching put method.
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * A null list throws inside the try block, so nothing is written and the old value stays.
     */
    public void putStringList(String key, List<String> list) {
        try {
            JSONArray array = new JSONArray();
            for (String item : list) {
                array.put(item);
            }
            String s = array.toString();
            prefs.edit().putString(key, s).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry order follows the map's iteration order, so a HashMap may come back in a different
     * order. An entry with a null value gets no "value" field from org.json, which makes
     * getStringMap fail for the whole key.
     */
    public void putStringMap(String key, Map<String, String> map) {
        try {
            JSONArray array = new JSONArray();

            for (Map.Entry<String, String> entry : map.entrySet()) {
                JSONObject obj = new JSONObject();
                obj.put("key", entry.getKey());
                obj.put("value", entry.getValue());

                array.put(obj);
            }
            String s = array.toString();
            prefs.edit().putString(key, s).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * straight after sees the new value.
     */
    public void putLong2(String key, long longValue) {
        prefs.edit().putLong(key, longValue).apply();
    }

    public void putString2(String key, String stringValue) {
        prefs.edit().putString(key, stringValue).apply();
    }

    /**
     * The passed map is returned unchanged when the key is absent, so it serves as the default.
     * When the key exists, a new map is built instead: [{"key":"x","value":3}] gives {x=3}. On a
     * parse failure the result is null, not the passed map.
     */
    public Map<String, Integer> getIntMap(String key, Map<String, Integer> map) {
        try {
            if (prefs.contains(key)) {
                map = new HashMap<String, Integer>();
                String s = prefs.getString(key, null);
                JSONArray array = new JSONArray(s);

                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String mapKey = obj.getString("key");
                    int value = obj.getInt("value");
                    map.put(mapKey, value);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void putBoolean2(String key, boolean bValue) {
        prefs.edit().putBoolean(key, bValue).apply();
    }

    public void putInt2(String key, int intValue) {
        prefs.edit().putInt(key, intValue).apply();
    }

    /**
     * 2.5 is stored as the string "2.5"; getDouble must be used to read it back.
     */
    public void putDouble(String key, double value) {
        prefs.edit().putString(key, String.valueOf(value)).apply();
    }

    public void putIntMap(String key, Map<String, Integer> map) {
        try {
            JSONArray array = new JSONArray();

            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                JSONObject obj = new JSONObject();
                obj.put("key", entry.getKey());
                obj.put("value", entry.getValue());

                array.put(obj);
            }
            String s = array.toString();
            prefs.edit().putString(key, s).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double getDouble(String key, double defaultValue) {
        // The default is turned into text and parsed back, so a missing key returns it unchanged.
        // Unlike the list and map getters, there is no catch here, so unparsable text raises an
        // exception to the caller.
        return Double.valueOf(prefs.getString(key, String.valueOf(defaultValue)));
    }
}
