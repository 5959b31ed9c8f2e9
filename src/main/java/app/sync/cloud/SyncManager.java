/*
 * Syncs database objects, photos and preferences between the local database and a cloud store,
 * recording per-object ObjectState entries in DualCache's local and remote tables. syncTable,
 * pullTables, pullPhotos and pushPreferences write files and record them with the value of the
 * written file's d().b. syncTables, uploadPhotos and pullPreferences take planned changes or a
 * newer file and apply them locally. Most paths end in scheduleSave, which posts message 9 to the
 * scheduler's handler and, past a count, saves the dirty tables of both caches directly. syncAll
 * and pullObjects switch the database's object cache off for the run and back on in finally.
 */
package app.sync.cloud;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.database.DatabaseTable2;
import app.database.TaskHost;
import app.db.TrackerDatabase;
import app.drive.DriveBackupManager;
import app.sync.cloud.model.ObjectState;
import app.sync.cloud.model.TablePair;
import app.sync.cloud.model.TableState;
import app.sync.drive.SyncServiceContext;
import app.sync.drive.SyncSettingsKeys;
import app.sync.serial.ObjectSerializer;
import app.sync.serial.SerializedObject;
import app.sync.serial.SyncException;
import app.util.AppUtils;

import b.f.c.b.a.c.a_2;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {
    public ObjectSerializer serializer;
    public SyncServiceContext host;
    public DualCache caches;
    public DriveBackupManager cloudStore;
    public app.sync.drive.SyncManager scheduler;
    /**
     * Counts scheduleSave calls since the last direct save; it is reset to 0 when that save
     * happens.
     */
    public int failureCount = 0;

    public SyncManager(SyncServiceContext context, DriveBackupManager cloudStore, TaskHost host, app.sync.drive.SyncManager scheduler) {
        this.host = context;
        this.cloudStore = cloudStore;
        this.serializer = new ObjectSerializer(context);
        this.scheduler = scheduler;
        this.caches = new DualCache(context, cloudStore);
    }

    /**
     * Uploads each object of the class that the remote state does not contain; returns true if any
     * object was absent, even when it was skipped or its write returned null.
     */
    public boolean syncTable(Class tableClass) throws SyncException, IOException {
        TableState remote = caches.remoteInfo(tableClass);
        boolean changed = false;
        TrackerDatabase db = getDb();
        List<DatabaseObject> databaseObjectList = db.getTableDao(tableClass).queryForAll();
        for (DatabaseObject object : databaseObjectList) {
            if (!remote.containsObject(object)) {
                Class actualClass = object.getClass();
                // Objects of classes that are not root tables are not uploaded but still count as
                // a change.
                if (serializer.isRootTable(actualClass)) {
                    SerializedObject serialized = serializer.serialize(object);
                    ObjectState entry = caches.entryFor(object);
                    String entryName = entry.fileName;
                    a_2 file = cloudStore.writeFile(entryName, serialized.toJsonString());

                    if (file != null) {
                        // Records the entry in both caches with the written file's d().b as its
                        // fileDate.
                        caches.markSynced(entry, file.d().b);

                        scheduleSave();
                    }
                }
                changed = true;
            }
        }
        if (changed) {
            scheduleSave();
        }
        return changed;
    }

    public boolean uploadPhotos() {
        try {
            long t1 = System.currentTimeMillis();
            // Plans the photo table and downloads each changed file into the photos directory
            // under the entry's file name, recording it in the target table on success.
            TablePair table = caches.plan(WorkoutPhotoDb.class);
            if (table.changes.isEmpty()) {
                return false;
            }
            boolean success = false;
            a_2 appDataFolder = cloudStore.getAppDataFolder();
            if (appDataFolder == null) {
                return false;
            }
            File photosDir = AppUtils.getPhotosDir(host.context);
            for (ObjectState state : table.changes) {
                // Ready entries need no download.
                if (state.isReady()) {
                    continue;
                }
                File input = new File(photosDir, state.fileName);
                if (cloudStore.downloadFile(appDataFolder, state.fileName, input)) {
                    table.target.states.put(state.key, state);
                    table.target.notifyListener();
                    success = true;
                }
            }
            // The timestamp is copied even when some downloads failed.
            table.target.timestamp = table.source.timestamp;
            if (success) {
                scheduleSave();
            }
            return success;
        } catch (Exception e) {
            StLog.error(e);
            return false;
        }
    }

    public void pushPreferences() throws SyncException, IOException {
        String prefJson = serializer.serializeSettings().toString();
        // Settings go to the fixed file "preferences.data"; a null write result leaves both caches
        // untouched.
        a_2 fileInfo = cloudStore.writeFile("preferences.data", prefJson);
        if (fileInfo == null) {
            return;
        }
        TableState localPrefs = caches.localCache.getOrLoadTable(SharedPreferences.class);
        // pullPreferences later reads the local entry under Key(0, 0, 0) and compares its fileDate
        // with the file's d().b, so this upload is not downloaded again.
        localPrefs.putObject(0, "preferences.data", fileInfo.d().b);

        TableState remoteState = caches.remoteCache.getOrLoadTable(SharedPreferences.class);
        remoteState.putObject(0, "preferences.data", fileInfo.d().b);

        scheduleSave();
    }

    public void pullPreferences() throws IOException, JSONException {
        // Returns without any work when the drive is not ready.
        if (!cloudStore.isDriveReady()) {
            return;
        }
        long t1 = System.currentTimeMillis();
        String prefJson;
        a_2 fileInfo = cloudStore.findFileByName("preferences.data");
        if (fileInfo != null) {
            TableState localPrefs = caches.localCache.getOrLoadTable(SharedPreferences.class);
            long fileVersion = fileInfo.d().b;
            ObjectState local = localPrefs.states.get(new ObjectState.Key(0, 0, 0));

            // Example: local fileDate 500 and file value 600 trigger a download; 500 against 500
            // skips it, and a missing local entry always downloads.
            boolean updateFromCloud = local == null || fileVersion > local.fileDate;
            if (updateFromCloud) {
                prefJson = cloudStore.readFileContent(fileInfo);
                if (prefJson != null) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(serializer.context);
                    SharedPreferences.Editor editor = prefs.edit();
                    Map<String, ?> existing = prefs.getAll();
                    JSONObject json = new JSONObject(prefJson);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = json.get(key);
                        // only keys taking part in the sync are restored
                        if (!SyncSettingsKeys.isSyncableSetting(key)) {
                            continue;
                        }
                        // Only String, Boolean and number values are written. Numbers keep the
                        // type the setting already has locally, and decimals are written as
                        // floats. Values of any other type are dropped.
                        if (value instanceof Number) {
                            // Example: JSON 3 for a key stored locally as Long becomes putLong(3);
                            // for a local Float it becomes putFloat(3.0); 2.5 always becomes
                            // putFloat(2.5); with no local value, 3 reaches the Integer branch.
                            Object current = existing.get(key);
                            if (current instanceof Float || value instanceof Double) {
                                editor.putFloat(key, ((Number) value).floatValue());
                                continue;
                            }
                            if (current instanceof Long) {
                                editor.putLong(key, ((Number) value).longValue());
                                continue;
                            }
                        }
                        if (value instanceof String) {
                            editor.putString(key, (String) value);
                            continue;
                        }
                        if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                            continue;
                        }
                        if (value instanceof Integer) {
                            editor.putInt(key, (Integer) value);
                            continue;
                        }
                        if (value instanceof Long) {
                            editor.putLong(key, (Long) value);
                            continue;
                        }
                        if (value instanceof Float) {
                            editor.putFloat(key, (Float) value);
                        }
                    }
                    // Preferences are committed before the version is recorded, so a failure
                    // inside this block leaves the file to be read again next time.
                    editor.commit();

                    // Only the local cache records the downloaded version.
                    localPrefs = caches.localCache.getOrLoadTable(SharedPreferences.class);
                    localPrefs.putObject(0, "preferences.data", fileInfo.d().b);

                    scheduleSave();
                }
            }
        }
    }

    /**
     * Example: calls 1 to 11 raise the count to 11 and post; call 12 finds 11 > 10, saves both
     * caches, drops the pending message and resets to 0.
     */
    public void scheduleSave() {
        // after more than 10 posted saves the caches are saved right away
        if (failureCount > 10) {
            caches.localCache.saveDirtyTables();
            caches.remoteCache.saveDirtyTables();
            scheduler.handler.removeMessages(9);
            failureCount = 0;
        } else {
            failureCount++;
            // Removing before sending keeps at most one message 9 queued.
            scheduler.handler.removeMessages(9);
            scheduler.handler.sendEmptyMessage(9);
        }
    }

    public void syncAll() throws InterruptedException {
        try {
            long t1 = System.currentTimeMillis();
            TrackerDatabase db = getDb();
            List<Class> rootClasses = db.getRootClasses();
            // The object cache stays off for the whole sync and is restored in finally, even on
            // interruption.
            getDb().setObjectCache(false);
            syncTables(rootClasses);
        } finally {
            getDb().setObjectCache(true);
        }
    }

    /**
     * For each class, plans changes, loads them through a ParallelLoader and applies the results
     * in the planned order; returns true if any table changed.
     */
    public boolean syncTables(List<Class> classList) throws InterruptedException {
        boolean changed = false;
        for (Class tableClass : classList) {
            long t1 = System.currentTimeMillis();
            boolean errors = false;
            TrackerDatabase db = getDb();
            // Cleared per table, before that table's changes are loaded.
            db.clearSyncCache();

            DatabaseTable2 table = db.getTable(tableClass);
            TablePair tablePair = caches.plan(tableClass);

            ParallelLoader loader = new ParallelLoader(getCloud(), tablePair, table);
            ParallelLoader.LoadResult result;
            boolean tableChanged = false;
            while ((result = loader.nextResult()) != null) {
                // A failed load is skipped and marks the table as having errors, which later keeps
                // tablePair.apply from running.
                if (result.error != null) {
                    errors = true;
                    continue;
                }
                boolean applied;
                if (result.entry.isReady()) {
                    TableState target = tablePair.target;
                    ObjectState entry = result.entry;
                    long t2 = System.currentTimeMillis();
                    try {
                        DatabaseTable2 localTable = serializer.getDatabase().getTable(tableClass);
                        DatabaseObject object = (DatabaseObject) localTable.getDao().queryForId(entry.key.id);
                        // A row with the same id but a different creation date is left in place;
                        // the entry is recorded either way.
                        if (object != null && object.getCreateDate() == entry.key.objectDate) {
                            ObjectSerializer.deleteObject(object, localTable);
                        }
                        target.states.put(entry.key, entry);
                        target.notifyListener();
                        applied = true;
                    } catch (Exception e) {
                        StLog.error(e);
                        applied = false;
                    }
                    if (applied) {
                        scheduleSave();
                    }
                } else {
                    TableState target = tablePair.target;
                    TableState source = tablePair.source;
                    ObjectState entry = result.entry;
                    DatabaseObject object = result.object;
                    long t2 = System.currentTimeMillis();
                    applied = false;
                    // A null object, from empty file content, applies nothing.
                    if (object != null) {
                        if (entry.matchesObject(object)) {
                            // The object is written with the entry's dbVersion, and the entry is
                            // recorded only when the update reports success.
                            if (table.getDao().updateObjectBatch(object, entry.dbVersion)) {
                                target.states.put(entry.key, entry);
                                target.notifyListener();
                                applied = true;
                            }
                        } else {
                            // An entry that does not match its loaded object is dropped from the
                            // source table instead of being applied.
                            source.states.remove(entry.key);
                            source.notifyListener();
                        }
                        if (applied) {
                            scheduleSave();
                        }
                    }
                }
                if (applied) {
                    tableChanged = true;
                }
            }
            if (!errors) {
                tablePair.apply();
            }
            if (tableChanged) {
                scheduleSave();
            }
            // Accumulates across tables, so one changed table makes the whole call return true.
            changed = changed | tableChanged;
        }
        if (changed) {
            scheduleSave();
        }
        return changed;
    }

    /**
     * Uploads the local photo file of each photo whose key is absent from the remote state, then
     * records it in both caches.
     */
    public void pullPhotos() throws IOException {
        a_2 appDataFolder = cloudStore.getAppDataFolder();
        if (appDataFolder == null) {
            return;
        }
        File photosDir = AppUtils.getPhotosDir(host.context);

        TableState remoteState = caches.remoteCache.getOrLoadTable(WorkoutPhotoDb.class);

        boolean changed = false;
        List<WorkoutPhotoDb> photos = getDb().getWorkoutPhotoDao().queryForAll();
        for (WorkoutPhotoDb photo : photos) {
            String fileName = photo.getFileName();
            // Photos without a file name have nothing to upload.
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            // The key pairs the photo's id and date with 0 as its third part, matching the lookup
            // in the remote state.
            ObjectState.Key key = new ObjectState.Key(photo.getId(), photo.getDate(), 0);
            if (!remoteState.states.containsKey(key)) {
                File local = new File(photosDir, fileName);
                if (local.exists()) {
                    a_2 uploaded = cloudStore.uploadFile(local, appDataFolder);
                    if (uploaded != null) {
                        changed = true;
                        ObjectState entry = new ObjectState(key, fileName, WorkoutPhotoDb.class);
                        caches.markSynced(entry, uploaded.d().b);
                    }
                }
            }
        }
        if (changed) {
            scheduleSave();
        }
    }

    /**
     * Runs syncTable for every root class with the object cache off, restoring it in finally.
     */
    public void pullObjects() throws SyncException, IOException {
        getDb().setObjectCache(false);
        try {
            long t1 = System.currentTimeMillis();
            boolean changed = false;
            for (Class tableClass : getDb().getRootClasses()) {
                if (syncTable(tableClass)) {
                    changed = true;
                }
            }
            if (changed) {
                scheduleSave();
            }
        } finally {
            getDb().setObjectCache(true);
        }
    }

    public TrackerDatabase getDb() {
        return host.getAnalytics();
    }

    public void syncAllInBackground() {
        try {
            // pullTables catches its own exceptions, so pushPreferences still runs after a failed
            // table upload.
            pullTables(getDb().getRootClasses());
            pushPreferences();
            scheduleSave();
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    /**
     * Writes every object of each root class, whatever its remote state; all objects of a class
     * are serialized before any is written.
     */
    public void pullTables(List<Class> classList) {
        try {
            for (Class tableClass : classList) {
                if (serializer.isRootTable(tableClass)) {
                    TrackerDatabase db = serializer.getDatabase();
                    DatabaseTable2 table = db.getTable(tableClass);
                    List<DatabaseObject> databaseObjects = table.getDao().queryForAll();
                    ArrayList<SerializedObject> serialized = new ArrayList<SerializedObject>();
                    for (DatabaseObject object : databaseObjects) {
                        JSONObject json = serializer.serializeObject(table, object);
                        serialized.add(new SerializedObject(tableClass, object, json, table));
                    }
                    for (SerializedObject obj : serialized) {
                        DatabaseObject databaseObject = obj.object;
                        ObjectState entry = caches.entryFor(databaseObject);
                        a_2 resultFile = cloudStore.writeFile(entry.fileName, obj.json.toString());
                        // A null write result leaves the entry unrecorded; an exception stops the
                        // remaining classes and is only printed.
                        if (resultFile != null) {
                            caches.markSynced(entry, resultFile.d().b);
                        }
                    }
                }
            }
            scheduleSave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushObjects(ArrayList<DatabaseObject> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        // The root-table check uses the first object's class and decides for the whole list.
        Class firstType = objects.get(0).getClass();
        if (serializer.isRootTable(firstType)) {
            for (DatabaseObject object : objects) {
                ObjectState state = caches.entryFor(object);

                String entryName = state.fileName;

                // Only marks entries modified in both caches; nothing is uploaded here.
                caches.markModified(state);
            }
            scheduleSave();
        }
    }

    public DriveBackupManager getCloud() {
        return cloudStore;
    }

    public void clearCaches() {
        // Saves directly without resetting the scheduleSave count or removing a queued message 9.
        caches.localCache.saveDirtyTables();
        caches.remoteCache.saveDirtyTables();
    }
}
