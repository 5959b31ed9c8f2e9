package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import app.common.json.JsonSerializationException;
import app.common.utils.system.android.parcelable.ParcelableField;
import app.crypto.AesCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared across the app: units on screen, files, typefaces, permissions, dates.
 */
public final class AppUtils {
    /** The cipher that the app's string resolvers share, created with the first app context. */
    public static AesCipher cipher;

    private AppUtils() {
    }

    /**
     * Default folder for exported workouts, next to the app's backup folder on external storage;
     * created when missing, as the export writes its files straight into it.
     */
    public static File getExportDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "/Drabedex/SportsTracker/Export");
        dir.mkdirs();
        return dir;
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

    /**
     * Writes the object's fields into a JSON object: those marked with ParcelableField, under the
     * annotation's name, or, when the class marks none, every field that is neither static nor
     * transient. Enums are written by name, lists as arrays, other objects as nested objects.
     */
    public static JSONObject toJsonObject(Object object) throws JsonSerializationException {
        JSONObject json = new JSONObject();
        try {
            for (Field field : jsonFields(object.getClass())) {
                Object value = field.get(object);
                if (value != null)
                    json.put(jsonName(field), toJsonValue(value));
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new JsonSerializationException(e);
        }
        return json;
    }

    /** Reads an object of the class back from what toJsonObject wrote; missing keys keep the defaults. */
    public static <T> T fromJson(Class<T> cls, JSONObject json) throws JsonSerializationException {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : jsonFields(cls)) {
                String name = jsonName(field);
                if (!json.has(name))
                    continue;
                ParcelableField annotation = field.getAnnotation(ParcelableField.class);
                Class<?> elementClass = annotation != null ? annotation.listClass() : Object.class;
                if (elementClass == Object.class && field.getGenericType() instanceof ParameterizedType) {
                    Type argument = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    if (argument instanceof Class)
                        elementClass = (Class<?>) argument;
                }
                field.set(object, fromJsonValue(field.getType(), elementClass, json.get(name)));
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new JsonSerializationException(e);
        }
    }

    private static List<Field> jsonFields(Class<?> cls) {
        List<Field> marked = new ArrayList<>();
        List<Field> all = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic())
                    continue;
                field.setAccessible(true);
                all.add(field);
                if (field.isAnnotationPresent(ParcelableField.class))
                    marked.add(field);
            }
        }
        return marked.isEmpty() ? all : marked;
    }

    private static String jsonName(Field field) {
        ParcelableField annotation = field.getAnnotation(ParcelableField.class);
        return annotation != null && !annotation.name().isEmpty() ? annotation.name() : field.getName();
    }

    private static Object toJsonValue(Object value) throws JsonSerializationException {
        if (value instanceof Enum)
            return ((Enum<?>) value).name();
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value)
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            return array;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof String || value instanceof Character)
            return value instanceof Character ? value.toString() : value;
        return toJsonObject(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromJsonValue(Class<?> type, Class<?> elementClass, Object value) throws JSONException, JsonSerializationException {
        if (value == JSONObject.NULL)
            return null;
        if (type.isEnum())
            return Enum.valueOf((Class<Enum>) type, (String) value);
        if (Collection.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(fromJsonValue(elementClass, Object.class, array.get(i)));
            return list;
        }
        if (type == int.class || type == Integer.class)
            return ((Number) value).intValue();
        if (type == long.class || type == Long.class)
            return ((Number) value).longValue();
        if (type == float.class || type == Float.class)
            return ((Number) value).floatValue();
        if (type == double.class || type == Double.class)
            return ((Number) value).doubleValue();
        if (type == boolean.class || type == Boolean.class || type == String.class || type == Object.class)
            return value;
        if (type == char.class || type == Character.class)
            return ((String) value).charAt(0);
        return fromJson(type, (JSONObject) value);
    }

    /** Whether the app holds the runtime permission. */
    public static boolean hasPermission(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether location should replace current: any fix beats none; one over two minutes newer wins
     * and one over two minutes older loses; otherwise the more accurate wins, a newer one that is
     * no less accurate wins, and a newer one up to 200 m less accurate wins when both come from the
     * same provider.
     */
    public static boolean isBetterLocation(android.location.Location location, android.location.Location current) {
        if (current == null)
            return true;
        long timeDelta = location.getTime() - current.getTime();
        if (timeDelta > 120000)
            return true;
        if (timeDelta < -120000)
            return false;
        int accuracyDelta = (int) (location.getAccuracy() - current.getAccuracy());
        if (accuracyDelta < 0)
            return true;
        if (timeDelta > 0 && accuracyDelta == 0)
            return true;
        return timeDelta > 0 && accuracyDelta <= 200
                && java.util.Objects.equals(location.getProvider(), current.getProvider());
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

    /**
     * Rounds to one decimal, half up: 4.96 gives 5.0 and 3.14 gives 3.1.
     */
    public static double roundToTenth(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /**
     * Closes without throwing; null is ignored.
     */
    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * The kind of the active connection: none when nothing is connected; Wi-Fi and Ethernet are
     * fast; on mobile networks 2G is slow, LTE and later fast, the rest medium.
     */
    @SuppressWarnings("deprecation")
    public static app.common.network.ConnectionType getConnectionType(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected())
            return app.common.network.ConnectionType.NO_CONNECTION;
        if (info.getType() != android.net.ConnectivityManager.TYPE_MOBILE)
            return app.common.network.ConnectionType.FAST_CONNECTION;
        switch (info.getSubtype()) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
            case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                return app.common.network.ConnectionType.SLOW_CONNECTION;
            case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_NR:
                return app.common.network.ConnectionType.FAST_CONNECTION;
            default:
                return app.common.network.ConnectionType.MEDIUM_CONNECTION;
        }
    }

    /** Whether any network connection is up. */
    public static boolean isNetworkConnected(Context context) {
        return getConnectionType(context).connected;
    }

    /** Roboto Light from the app's assets, loaded on the first call and kept in cachedTypeface. */
    public static Typeface getRobotoLightTypeface(android.content.Context context) {
        if (cachedTypeface == null)
            cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        return cachedTypeface;
    }

    /** Roboto Medium from the app's assets, loaded once by the first view that needs it. */
    public static Typeface robotoMediumTypeface;

    /** Roboto Regular: the system's sans-serif face. */
    public static Typeface getRobotoRegularTypeface(android.content.Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /** Sets the typeface on the view when both are there; a null one leaves the view as it is. */
    public static void setTypefaceSafely(android.widget.TextView textView, Typeface typeface) {
        if (textView != null && typeface != null)
            textView.setTypeface(typeface);
    }

    /** The date of the given time in the user's short date format. */
    public static String formatDate(long millis, android.content.Context context) {
        return android.text.format.DateFormat.getDateFormat(context).format(new java.util.Date(millis));
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteRecursively(child);
        file.delete();
    }

    /** Copies the input to the output and closes the input; the output stays open. */
    public static void copyStream(java.io.InputStream in, java.io.OutputStream out) throws java.io.IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        } finally {
            closeQuietly(in);
        }
    }

    /** Has the media scanner index the file, so it shows over USB and in galleries. */
    public static void scanFile(Context context, File file) {
        android.media.MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    /** As saveTextFile, telling by the result whether the file was written. */
    public static boolean writeText(String text, File file) {
        try {
            saveTextFile(text, file);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** As readTextFile, giving null when the file cannot be read. */
    public static String readText(File file) {
        try {
            return readTextFile(file);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Whether an active network connects or is connecting. */

    /**
     * The readable name of an activity or map type, from its constant: MOUNTAIN_BIKING gives
     * "Mountain biking". The tree holds no translated names for them, so the caller's context is
     * not read.
     */
    public static String getActivityLabel(Object context, Enum<?> type) {
        String words = type.name().replace('_', ' ').toLowerCase(Locale.US);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /** Cancels a task handle that may not have been created yet. */
    public static void cancelTask(app.sync.task.Cancellable<?, ?> task) {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * LG devices on Android 4.1 open the options menu from the Menu key's down event themselves
     * and then fail; the activity handles that key on its up event instead.
     */
    public static boolean hasMenuKeyBug() {
        return android.os.Build.VERSION.SDK_INT == 16 && "LGE".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /** Cancels a task handle; a null handle is left alone. */
    public static void closeQuietly(app.common.task.TaskListener<?, ?> task) {
        if (task != null) {
            task.cancel();
        }
    }

    /** The file's path, cut at the front to its last maxLength characters behind "...". */
    public static String shortenPath(File file, int maxLength) {
        String path = file.getAbsolutePath();
        if (path.length() <= maxLength) {
            return path;
        }
        return "..." + path.substring(path.length() - maxLength);
    }

    /** "name label version (Android release, device model)", for mail subjects. */
    public static String buildUserAgent(String appName, String label, Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // unknown version: left empty
        }
        return appName + " " + label + " " + version + " (Android " + android.os.Build.VERSION.RELEASE + ", "
                + android.os.Build.MODEL + ")";
    }

    /**
     * Cancels a task handle; a null handle (never started) is skipped.
     */
    public static void cancelHandle(app.common.task.TaskListener<?, ?> handle) {
        if (handle != null) {
            handle.cancel();
        }
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /** The installed app's version code and name; both stay empty when the package can't be read. */
    public static app.common.update.VersionInfo getVersionInfo(Context context) {
        app.common.update.VersionInfo info = new app.common.update.VersionInfo(0, "");
        try {
            android.content.pm.PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.versionCode = packageInfo.versionCode;
            info.version = packageInfo.versionName;
        } catch (Exception e) {
            // unknown version: left empty
        }
        return info;
    }
    /**
     * Asks the user to rate the app: the positive button opens the store listing and marks the app
     * rated, so the drawer no longer offers it.
     */
    public static android.app.Dialog createRatingDialog(final android.app.Activity activity, app.tracker.control.AppContext context) {
        return new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(app.R.string.cx_appRating_PleaseRateApp)
                .setPositiveButton(app.R.string.cx_appRating_RateOnGp, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        app.common.prefs.RatingDialog.setAppRated(activity);
                        android.net.Uri uri = android.net.Uri.parse("market://details?id=" + activity.getPackageName());
                        try {
                            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, uri));
                        } catch (Exception e) {
                            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                                    android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }


    /**
     * Plays the app's open animations (fade in over fade out) for an activity just started.
     */
    public static void applyOpenTransition(android.app.Activity activity) {
        activity.overridePendingTransition(app.strings.AnimRes.bt_uhtuprxq_osvn_egnjr, app.strings.AnimRes.bt_uhtuprxq_osvn_eqcy);
    }

    /**
     * Fills target[i] with converter.convert(source.get(i)), for every item of source.
     */
    public static <S, D> void convertAll(app.net.Converter<S, D> converter, List<S> source, D[] target) {
        for (int i = 0; i < source.size(); i++) {
            target[i] = converter.convert(source.get(i));
        }
    }

    /** Sets the typeface with the given style (Typeface.BOLD, ...) on the view. */
    public static void setTypefaceWithStyle(android.widget.TextView textView, Typeface typeface, int style) {
        textView.setTypeface(typeface, style);
    }

    /** Formats a time of day as "HH:mm" in 24-hour form, else as "h:mm AM/PM". */
    public static String formatTime(int hour, int minute, Boolean is24Hour) {
        if (is24Hour)
            return String.format(Locale.US, "%02d:%02d", hour, minute);
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%d:%02d %s", h, minute, hour < 12 ? "AM" : "PM");
    }

    /**
     * The icon of an activity type. The tree holds no art per type, so every type shares one
     * plain placeholder shape.
     */
    public static int getActivityIconRes(Enum<?> type) {
        return app.R.drawable.hdetails_activity_icon;
    }

    /** The activity type's icon, a mutable copy tinted grey so other uses of it keep their color. */
    public static android.graphics.drawable.Drawable getTintedIcon(Context context, Enum<?> type) {
        android.graphics.drawable.Drawable icon = androidx.core.graphics.drawable.DrawableCompat.wrap(
            androidx.core.content.ContextCompat.getDrawable(context, getActivityIconRes(type))).mutate();
        androidx.core.graphics.drawable.DrawableCompat.setTint(icon, 0xFF808080);
        return icon;
    }

    /** A time format of the given java.text.DateFormat style (SHORT, MEDIUM...) for the default locale. */
    public static java.text.DateFormat getTimeFormat(Context context, int style) {
        return java.text.DateFormat.getTimeInstance(style, Locale.getDefault());
    }

    /** The readable name of a period, from its constant: HALF_YEAR gives "Half year". */
    public static String getPeriodLabel(app.workout.period.Period period, Context context) {
        return getActivityLabel(context, period);
    }
}
