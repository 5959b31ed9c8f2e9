package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import app.crypto.AesCipher;

import java.io.File;

/**
 * Helpers shared across the app: units on screen, files, typefaces, permissions, dates.
 */
public final class AppUtils {
    /** The cipher that the app's string resolvers share, created with the first app context. */
    public static AesCipher cipher;

    private AppUtils() {
    }

    /**
     * Default folder for exported workouts, next to the app's backup folder on external storage.
     */
    public static File getExportDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "/Drabedex/SportsTracker/Export");
    }

    /** SQL that adds the column to the table: ALTER TABLE table ADD COLUMN column type. */
    public static String addColumnSql(String table, String column, String type) {
        return "ALTER TABLE " + table + " ADD COLUMN " + column + " " + type;
    }

    /** As addColumnSql(table, column, type), the rows already stored taking defaultValue. */
    public static String addColumnSql(String table, String column, String type, String defaultValue) {
        return addColumnSql(table, column, type) + " DEFAULT " + defaultValue;
    }

    /** The folder of the app's own copies of workout photos, created when missing. */
    public static File getPhotosDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /**
     * Roboto Light from the app's assets, loaded once by the first view that needs it.
     */
    public static Typeface cachedTypeface;

    /**
     * Whole file as UTF-8 text.
     */
    public static String readTextFile(java.io.File file) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Writes text as UTF-8, replacing the file's content.
     */
    public static void saveTextFile(String text, java.io.File file) throws java.io.IOException {
        java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static int dpToPx(int dp, android.content.Context context) {
        return Math.round(dpToPx((float) dp, context));
    }

    public static float dpToPx(float dp, android.content.Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The first child element of parent with the given tag name, or null when it has none. */
    public static org.w3c.dom.Element findFirstElement(org.w3c.dom.Element parent, String tagName) {
        for (org.w3c.dom.Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof org.w3c.dom.Element && tagName.equals(node.getNodeName()))
                return (org.w3c.dom.Element) node;
        }
        return null;
    }

    /** The text of parent's first child element with the given tag name, or null when it has none. */
    public static String getElementText(org.w3c.dom.Element parent, String tagName) {
        org.w3c.dom.Element element = findFirstElement(parent, tagName);
        return element != null ? element.getTextContent() : null;
    }

    /** The attribute read as a double; 0 when the element does not have it. */
    public static double getDoubleAttribute(org.w3c.dom.Element element, String name) {
        String text = element.getAttribute(name);
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    public static final String ACTION_SHOW_REMINDER = "com.drabedex.sportstracker.free.ACTION_SHOW_REMINDER";
    public static final String EXTRA_SCHEDULE_ENTRY_ID = "SCHEDULE_ENTRY_ID";

    /**
     * Arms an alarm at the next planned workout's time; then ReminderReceiver shows the reminder
     * for that schedule entry. With no planned workout ahead, a pending reminder is cancelled.
     */
    public static void scheduleNextReminder(Context context) {
        app.database.SyncDao<com.drabedex.sportstracker.data.schedule.ScheduleEntryDb, Integer> dao =
                app.database.DatabaseHelper.getClassDao(com.drabedex.sportstracker.data.schedule.ScheduleEntryDb.class);
        if (dao == null)
            return;

        android.content.Intent intent = new android.content.Intent(ACTION_SHOW_REMINDER);
        intent.setClassName(context, "com.drabedex.sportstracker.core.reminder.ReminderReceiver");
        android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            com.j256.ormlite.stmt.QueryBuilder<com.drabedex.sportstracker.data.schedule.ScheduleEntryDb, Integer> builder = dao.queryBuilder();
            builder.where().gt("date", new com.j256.ormlite.stmt.SelectArg(com.j256.ormlite.field.SqlType.LONG, System.currentTimeMillis()));
            builder.orderBy("date", true);
            com.drabedex.sportstracker.data.schedule.ScheduleEntryDb next = builder.queryForFirst();
            if (next != null) {
                intent.putExtra(EXTRA_SCHEDULE_ENTRY_ID, next.id);
                android.app.PendingIntent pendingIntent = android.app.PendingIntent.getBroadcast(context, 1, intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, next.getStartTime(), pendingIntent);
            } else {
                alarmManager.cancel(android.app.PendingIntent.getBroadcast(context, 1, intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } catch (java.sql.SQLException e) {
            com.drabedex.sportstracker.data.StLog.error(e);
        }
    }
}
