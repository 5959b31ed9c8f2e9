/*
 * Fetches a JSON version description on a background task, compares its version code with the
 * installed one and asks the listener to offer the update. The listener hears onLoadStart before
 * the request, then either onLoadCancel or onLoadDone afterwards. The last offered version code is
 * kept in the default preferences, so an unforced check offers each version only once.
 */
package app.common.update;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.util.AppUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the changelog server for the newest version (the file "version.json" under the base URL,
 * which the setting "update_check_url" replaces when it is stored) and tells the listener when it
 * is newer than the installed one. Without force, a version already offered once is not offered
 * again.
 */
public class UpdateChecker {
    public static final String URL_KEY = "update_check_url";
    public static final String OFFERED_KEY = "update_offered_version";

    public final String baseUrl;
    public final UpdateCheckListener listener;
    public final Activity activity;

    public UpdateChecker(String baseUrl, UpdateCheckListener listener, Activity activity) {
        this.baseUrl = baseUrl;
        this.listener = listener;
        this.activity = activity;
    }

    public void check(final boolean force) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The file name is appended with no separator, so the base URL or the stored setting must
        // end with a slash.
        final String url = prefs.getString(URL_KEY, baseUrl) + "version.json";
        // The installed version is read on the calling thread before the task starts.
        final VersionInfo installed = AppUtils.getVersionInfo(activity);
        listener.onLoadStart();
        new AsyncTask<Void, Void, VersionInfo>() {
            @Override
            protected VersionInfo doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each time out after ten seconds; any failure, a
                    // timeout or bad JSON included, makes the task return null.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; )
                            out.write(buffer, 0, n);
                        return AppUtils.fromJson(VersionInfo.class, new JSONObject(out.toString("UTF-8")));
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(VersionInfo latest) {
                if (latest == null || activity.isFinishing()) {
                    listener.onLoadCancel();
                    return;
                }
                listener.onLoadDone();
                // Example: installed 40, server 42. With 42 already stored as offered, only force
                // shows the dialog; with 41 stored, 42 is stored first and then the dialog shows.
                if (latest.versionCode > installed.versionCode
                        && (force || prefs.getInt(OFFERED_KEY, 0) < latest.versionCode)) {
                    prefs.edit().putInt(OFFERED_KEY, latest.versionCode).apply();
                    listener.showUpdateDialog(latest);
                }
            }
        }.execute();
    }
}
