/*
 * Restores a backup into the app's database and default shared preferences, running as a sync
 * task. execute looks in BackupCreator's backup folder and takes the archive path when backup.dat
 * is there, otherwise it reads the same folder as loose files. The archive path unpacks into a
 * reused temporary cache folder, reads info.json, applies preferences, then replaces each table
 * from numbered JSON chunks. The folder path reads info and per-table files through
 * InfoFileReader, then preferences. Both paths run the database data update after the tables are
 * imported and return the backup's FileInfo, or null when nothing usable was found.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import app.database.DatabaseTable2;
import app.sync.base.TableHelper;
import app.sync.drive.SyncSettingsKeys;
import app.common.task.EmptyTask;
import app.sync.serial.FileInfo;
import app.sync.serial.InfoFileReader;
import app.sync.SyncTask;

import app.text.TextBuilder;

import app.util.AppUtils;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.StLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestorer2 extends SyncTask<EmptyTask, FileInfo> {
    /**
     * Temporary extraction folder, created under the service's cache directory on the first
     * archive restore and reused afterwards; its contents are wiped at the start of each archive
     * restore.
     */
    public File backupDir;

    /**
     * Restores from per-table files stored directly in path. Returns null without touching data
     * when InfoFileReader finds no info; JSON and reflection errors propagate to the caller.
     */
    public final FileInfo restoreFromFolder(File path)
            throws java.lang.IllegalAccessException, java.lang.InstantiationException, org.json.JSONException {
        InfoFileReader infoFileReader = new InfoFileReader((Context) service, getSyncManager());
        FileInfo fileInfo = infoFileReader.readInfo(path);

        if (fileInfo != null) {
            int dbVersion = fileInfo.dbVersion;

            // A table is cleared only when its name.json file exists and reads as non-null text,
            // so tables with no file keep their current rows.
            for (DatabaseTable2 table : infoFileReader.database.getTables()) {
                String tableName = table.tableName;
                File xml = new File(path, TextBuilder.join(tableName, ".json"));

                if (xml.exists()) {
                    String text = infoFileReader.readInflatedText(xml);
                    if (text != null) {
                        TableHelper.clearTable(table);
                        TableHelper.importJson(infoFileReader.database, table, text);
                    }
                }
            }

            // The data update runs after every import so it sees the restored rows; a dbVersion of
            // 0 or below skips it.
            if (dbVersion > 0) {
                infoFileReader.database.updateData(dbVersion);
            }

            String prefsText = infoFileReader.readInflatedText(new File(path, "preferences.json"));
            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(infoFileReader.context).edit();
            // With no preferences file the text falls back to an empty object, so the loop writes
            // nothing but commit still runs.
            org.json.JSONObject root = new org.json.JSONObject(prefsText != null ? prefsText : "{}");

            Iterator<String> it = root.keys();

            while (it.hasNext()) {
                String key = it.next();
                Object obj = root.get(key);

                // Only keys accepted as syncable settings are restored; every other key in the
                // file is ignored.
                if (!SyncSettingsKeys.isSyncableSetting(key)) {
                    continue;
                }

                // org.json yields Integer or Long for whole numbers and Double for fractional
                // ones; a Double, or a nested object or array, matches no branch and is not
                // written.
                if (obj instanceof String) {
                    prefs.putString(key, (String) obj);

                } else if (obj instanceof Boolean) {
                    prefs.putBoolean(key, (Boolean) obj);

                } else if (obj instanceof Integer) {
                    prefs.putInt(key, (Integer) obj);

                } else if (obj instanceof Long) {
                    prefs.putLong(key, (Long) obj);

                } else if (obj instanceof Float) {
                    prefs.putFloat(key, (Float) obj);
                }
            }

            // commit writes synchronously, so the preferences are stored before the method
            // returns.
            prefs.commit();
        }

        return fileInfo;
    }

    /**
     * Any exception from either restore path is logged and swallowed and the result stays null, so
     * callers see failure only as a null FileInfo.
     */
    @Override
    public FileInfo execute(EmptyTask obj) {
        FileInfo fileInfo = null;

        try {
            long startTime = System.currentTimeMillis();

            File path = BackupCreator.getBackupDir();

            //backup.dat
            File backUpFile = new File(path, "backup.dat");
            // The presence of backup.dat alone chooses the archive restore.
            if (backUpFile.exists()) {
                fileInfo = restoreFromArchive(path);
            } else {
                fileInfo = restoreFromFolder(path);
            }

            Object[] objArr = new Object[3];
            objArr[0] = "Restore - completed [time=";
            objArr[1] = DateUtils.formatElapsedTime((System.currentTimeMillis() - startTime) / 1000L);
            objArr[2] = "]";

        } catch (Exception e) {
            StLog.error(e);
        }

        return fileInfo;
    }

    /**
     * Unpacks backupDir/backup.dat into the temporary folder and restores from the extracted
     * files. Returns null when the archive is missing, fails to unpack or has no readable
     * info.json; in those cases the database and preferences are left unchanged. The parameter
     * shadows the field of the same name.
     */
    public final FileInfo restoreFromArchive(File backupDir)
            throws java.lang.IllegalAccessException, java.lang.InstantiationException, org.json.JSONException {
        File zipFile = new File(backupDir, "backup.dat");

        if (this.backupDir == null) {
            SyncService syncService = (SyncService)service;
            File cacheDir = syncService.getCacheDir();

            this.backupDir = new File(cacheDir, "backup_tmp");
            if (!this.backupDir.exists()) {
                this.backupDir.mkdir();
            }
        }

        File tempDir = this.backupDir;
        // Wiping the folder first keeps files from an earlier extraction out of this restore; a
        // leftover chunk such as a stale _3.json file would otherwise be imported as extra rows.
        AppUtils.deleteRecursively(tempDir);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }

        // Set only after the whole archive is read without an exception; any failure part way
        // leaves it false and the method returns null.
        boolean unzip = false;

        if (zipFile.exists()) {
            ZipInputStream zis = null;

            try {
                byte[] buffer = new byte[1024];

                zis = new ZipInputStream(new FileInputStream(zipFile));
                ZipEntry ze = zis.getNextEntry();

                while (ze != null) {
                    String fileName = ze.getName();
                    File newFile = new File(tempDir, fileName);
                    // Skip entries that would be written outside the temporary folder
                    if (!newFile.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator)) {
                        ze = zis.getNextEntry();
                        continue;
                    }
                    Object[] objArr = new Object[2];
                    objArr[0] = "file unzip : ";
                    objArr[1] = newFile.getAbsoluteFile();
                    // Creates folders for nested entry names before the output file is opened.
                    File fileParent = new File(newFile.getParent());
                    fileParent.mkdirs();

                    FileOutputStream fos = new FileOutputStream(newFile);
                    try {
                        int len;
                        // Copies the current entry 1024 bytes at a time until read reports its
                        // end.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                    ze = zis.getNextEntry();
                }

                zis.closeEntry();
                zis.close();

                unzip = true;
                // Clearing the reference after a normal close keeps closeQuietly in the finally
                // block from closing the stream a second time.
                zis = null;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeQuietly(zis);
            }
        }

        if (!unzip) {
            return null;
        }

        //info.json
        FileInfo fileInfo = null;
        File infoFile = new File(tempDir, "info.json");
        if (infoFile.exists()) {
            String infoText = AppUtils.readText(infoFile);
            if (infoText != null) {
                JSONObject jsonObject = new JSONObject(infoText);
                // The FileInfo is tied to the folder holding backup.dat, not to the temporary
                // folder.
                fileInfo = new FileInfo(backupDir);
                fileInfo.readJson(jsonObject);
            }
        }

        if (fileInfo == null) {
            return null;
        }

        //preferences.json
        File prefsFile = new File(tempDir, "preferences.json");
        // Unlike the folder restore, a missing preferences file skips this block entirely and
        // nothing is committed.
        if (prefsFile.exists()) {
            String prefsText = AppUtils.readText(prefsFile);
            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences((Context) service).edit();
            JSONObject root = new JSONObject(prefsText);

            Iterator<String> it = root.keys();

            while (it.hasNext()) {
                String key = it.next();
                Object obj = root.get(key);

                if (!SyncSettingsKeys.isSyncableSetting(key)) {
                    continue;
                }

                if (obj instanceof String) {
                    prefs.putString(key, (String)obj);

                } else if (obj instanceof Boolean) {
                    prefs.putBoolean(key, (Boolean)obj);

                } else if (obj instanceof Integer) {
                    prefs.putInt(key, (Integer)obj);

                } else if (obj instanceof Long) {
                    prefs.putLong(key, (Long)obj);

                } else if (obj instanceof Float) {
                    prefs.putFloat(key, (Float)obj);
                }
            }
            prefs.commit();
        }

        //tables
        for (DatabaseTable2 table : getSyncManager().getTables()) {
            String tableName = table.tableName;

            Object[] objArr = new Object[2];
            objArr[0] = "Restore - restoring table: ";
            objArr[1] = tableName;

            // Every table is cleared even when the archive has no chunk for it, so such a table
            // ends up empty.
            TableHelper.clearTable(table);

            int index = 0;
            // Chunks are read as name_0.json, name_1.json and so on until the first missing index;
            // with files _0, _1 and _3 only the first two are imported.
            File tableFile = new File(tempDir, tableName + "_" + index + ".json");

            while (tableFile.exists()) {
                objArr = new Object[2];
                objArr[0] = "Restore - table file: ";
                objArr[1] = tableFile.getName();

                String tableText = AppUtils.readText(tableFile);
                if (tableText != null) {
                    TableHelper.importJson(getSyncManager(), table, tableText);
                }

                index += 1;
                tableFile = new File(tempDir, tableName + "_" + index + ".json");
            }
        }

        // As in the folder restore, the data update follows the table imports.
        if (fileInfo.getDbVersion() > 0) {
            getSyncManager().updateData(fileInfo.getDbVersion());
        }
        return fileInfo;
    }
}
