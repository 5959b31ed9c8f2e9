package app.common.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Remembers whether the user went to rate the app from the rating dialog.
 */
public class RatingDialog {
    public static final String RATED_KEY = "app_rated";

    public static boolean isAppRated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RATED_KEY, false);
    }

    public static void setAppRated(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(RATED_KEY, true).apply();
    }
}
