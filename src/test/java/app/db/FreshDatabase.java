package app.db;

import android.content.Context;

import app.database.DatabaseHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/** Test helper: the tracker database emptied and opened as the app opens it, and released again. */
public final class FreshDatabase {

    private FreshDatabase() {
    }

    public static TrackerDatabase open(Context context) {
        context.deleteDatabase(TrackerDatabase.DATABASE_NAME);
        DatabaseHelper.init(TrackerDatabase.class);
        return (TrackerDatabase) DatabaseHelper.getDefault(context);
    }

    public static void close() {
        OpenHelperManager.releaseHelper();
        DatabaseHelper.instance = null;
        TrackerDatabase.instance = null;
    }
}
