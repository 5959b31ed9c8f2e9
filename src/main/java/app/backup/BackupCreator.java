/*
 * Writes a zip archive named backup.dat into a backup directory on external storage. The archive
 * holds an info.json entry with the creation time and database version, a preferences.json entry
 * with the syncable settings, and every database table as JSON arrays split into slices of at most
 * 10000 rows. Before writing, an existing backup.dat is renamed to a name built from the date in
 * its own info entry, which is read through BackupRestorer.readBackup. getBackupDir resolves the
 * directory once and caches it in a static field that the restorer also uses. The finished file is
 * then handed to the media scanner.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import app.common.task.EmptyTask;
import app.database.DatabaseHelper;
import app.database.DatabaseTable2;
import app.sync.SyncTask;
import app.sync.base.TableHelper;
import app.sync.drive.SyncSettingsKeys;
import app.sync.serial.FileInfo;

import com.drabedex.sportstracker.data.StLog;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupCreator extends SyncTask<EmptyTask, FileInfo> {
    /**
     * Cached result of getBackupDir. Once it is non-null, later calls return it without checking
     * the storage state again.
     */
    public static File backupDir;

    public static File getBackupDir() {
        if (backupDir == null) {
            File externalDir;

            String externalStorageState = Environment.getExternalStorageState();
            boolean externalStorageAvailable =
                    Environment.MEDIA_MOUNTED.equals(externalStorageState) ||
                            Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState);
            boolean externalStorageWriteable =
                    Environment.MEDIA_MOUNTED.equals(externalStorageState);

            // A writeable state implies an available one, so this branch runs whenever the state
            // is not MEDIA_MOUNTED. For example, MEDIA_MOUNTED_READ_ONLY gives available true and
            // writeable false, so it probes the list below.
            if (!externalStorageAvailable || !externalStorageWriteable) {
                // Probe known SD card mount points, falling back to the default external storage
                String possibleSdcard[] = {"/storage/sdcard1",
                        "storage/extsdcard", "/storage/sdcard0/external_sdcard", "/storage/emmc",
                        "/storage/external_SD", "/storage/ext_sd",
                        "/storage/removable/sdcard1", "/storage/emulated/0", "/mnt/extsdcard",
                        "/mnt/sdcard/external_sd", "/mnt/external_sd", "mnt/media_rw/sdcard1 ",
                        "/mnt/emmc", "/data/sdext", "/data/sdex2", "/data/sdext3",
                        "/data/sdext4", "/sdcard1", "/sdcard2", "/storage/microsd",
                        "/removable/microsd", "/Removable/MicroSD", "/sdcard/sd", "/emmc",
                        "/mnt/sdcard/external_sd", "/mnt/external_sd", "/mnt/sdcard/bpemmctest",
                        "/mnt/sdcard/_ExternalSD", "/mnt/sdcard-ext", "/mnt/Removable/MicroSD",
                        "/mnt/external1", "/mnt/extSdCard", "/mnt/extsd",
                        "/mnt/usb_storage", "/mnt/extSdCard"};

                File sdCard = null;
                // Candidates are tried in array order and the first existing directory wins. If
                // none exists, the default external storage directory is used anyway.
                for (int i = 0; i < possibleSdcard.length; i++) {
                    File candidate = new File(possibleSdcard[i]);
                    if (candidate.exists() && candidate.isDirectory()) {
                        sdCard = candidate;
                        break;
                    }
                }
                if (sdCard == null) {
                    sdCard = Environment.getExternalStorageDirectory();
                }
                externalDir = sdCard;
            } else {
                externalDir = Environment.getExternalStorageDirectory();
            }

            // File(parent, child) joins the leading-slash child under the parent, so the result
            // sits below externalDir and not at the filesystem root.
            backupDir = new File(externalDir, "/Drabedex/SportsTracker/Backup");
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }
        }
        return backupDir;
    }

    /**
     * Registers the path with the media scanner through the service, which must be a Context. The
     * completion callback ignores its result.
     */
    public void scanFile(File file) {
        MediaScannerConnection.scanFile((Context) service, new String[]{file.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {}
                });
    }

    @Override
    public FileInfo execute(EmptyTask params) throws IOException, IllegalAccessException, JSONException {
        EmptyTask task = (EmptyTask) params;

        FileInfo        info = null;
        // Asks the runtime for a collection before the whole database is serialized into memory.
        Runtime.getRuntime().gc();

        DatabaseHelper sqliteHelper = getSyncManager();

        File backupDir = getBackupDir();


        // backup.dat always names the newest archive. Older ones keep dated names beside it.
        File backup = new File(backupDir, "backup.dat");

        if (backup.exists()) {
            try {
                FileInfo _info = BackupRestorer.readBackup(backup);
                if (_info != null) {
                    // The pattern has no colons, and the single space becomes an underscore below,
                    // giving names of the form backup_yyyy-MM-dd_HH-mm-ss.dat.
                    String filedate = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(_info.getDate());
                    File dir = backup.getParentFile();
                    File old = new File(dir, ("backup_" + filedate + ".dat").replace(" ", "_"));

                    if (backup.renameTo(old)) {
                        scanFile(old);
                    }
                }

            } catch (Exception ex) {
                StLog.error(ex);
            }
            // After a successful rename nothing remains here. Otherwise, including when the old
            // archive had no readable info entry, the previous backup.dat is deleted without a
            // dated copy.
            backup.delete();
        }
        backup.createNewFile();

        // Closing the zip stream in the finally block also closes this file stream. An exception
        // before that leaves a partial archive on disk.
        FileOutputStream fos = new FileOutputStream(backup);
        ZipOutputStream zos = new ZipOutputStream(fos);
        try {

        // The same timestamp and version go into info.json and into the FileInfo returned to the
        // caller.
        info = new FileInfo(backup, System.currentTimeMillis(), sqliteHelper.getDatabaseVersion());

        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", info.timestamp);
            jsonObject.put("dbVersion", info.dbVersion);

            // info.json is written first, and readBackup stops as soon as it finds that entry.
            writeEntry(zos, "info.json", jsonObject.toString());
        }
        {
            JSONObject jsonObject = new JSONObject();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((Context) service);
            Map<String, ?> all = preferences.getAll();

            for (Map.Entry<String, ?> item : all.entrySet()) {
                String key = item.getKey();
                Object value = item.getValue();

                // Only keys that SyncSettingsKeys accepts are stored; all other default
                // preferences are left out.
                if (!SyncSettingsKeys.isSyncableSetting(key)) {
                    continue;
                }

                TableHelper.putJsonValue(jsonObject, value, key);
            }
            writeEntry(zos, "preferences.json", jsonObject.toString());
        }
        final int MAX_SIZE = 10000;

        for (DatabaseTable2<?> table : sqliteHelper.getTables()) {
            String tableName = table.tableName;

            RuntimeExceptionDao<?, ?> dao = table.getDao();
            DatabaseTable2.TableConfig<?> tableConfig = table.getTableConfig();

            // Slice numbers start at 0 for each table, so a table called runs gives entries
            // runs_0.json, runs_1.json and so on.
            int slicePart = 0;

            JSONArray jsonArray = new JSONArray();
            for (Object value_ : dao) {
                JSONObject jsonObject = new JSONObject();

                for (DatabaseTable2.ColumnField column : tableConfig.getColumns()) {
                    Object value = column.field.get(value_);
                    // Null fields are left out of the row object, not written as JSON null.
                    if (value != null) {
                        String key = column.columnName;
                        // A foreign field holds the referenced object, so its table is found by
                        // the object's class and only that table's index column value is written.
                        // An index that is neither Integer nor Long is dropped.
                        if (column.foreign) {
                            // Foreign objects are stored by their index column value
                            DatabaseTable2 table1 = sqliteHelper.getTable(value.getClass());
                            DatabaseTable2.TableConfig<?> tableConfig1 = table1.getTableConfig();
                            Object index = tableConfig1.indexColumn.field.get(value);
                            if (index instanceof Integer) {
                                jsonObject.put(key, (int)index);
                            } else if (index instanceof Long) {
                                jsonObject.put(key, (long)index);
                            }
                        } else {
                            TableHelper.putJsonValue(jsonObject, value, key);
                        }
                    }
                }

                jsonArray.put(jsonObject);

                // With 25000 rows this writes _0 and _1 here with 10000 rows each, then _2 with
                // 5000 after the loop. With exactly 20000 rows the array is empty at the end, so
                // no third entry is written.
                if (jsonArray.length() >= MAX_SIZE) {
                    String content = jsonArray.toString();
                    writeEntry(zos, tableName + "_" + slicePart + ".json", content);
                    slicePart++;
                    jsonArray = new JSONArray();
                    // Drops the DAO's cached objects and the finished array so the rows of earlier
                    // slices can be collected before the next slice fills.
                    dao.clearObjectCache();
                    Runtime.getRuntime().gc();
                }
            }

            // A table with no rows produces no entry at all.
            if (jsonArray.length() > 0) {
                String content = jsonArray.toString();
                writeEntry(zos, tableName + "_" + slicePart + ".json", content);
            }

            dao.clearObjectCache();
        }

        } finally {
            zos.close();
        }

        // Reached only when the archive closed without an exception.
        scanFile(backup);

        return info;
    }

    /**
     * Each call adds one complete entry. Content is encoded with the platform default charset,
     * which is UTF-8 on Android.
     */
    public final void writeEntry(ZipOutputStream zos, String name, String content) throws IOException {
        ZipEntry zipEntry = new ZipEntry(name);
        zos.putNextEntry(zipEntry);
        zos.write(content.getBytes());
        zos.closeEntry();
    }
}
