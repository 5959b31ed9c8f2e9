/*
 * Backs a TableManager's remote tables with files in the cloud store. loadTable reads a named file
 * into a new TableState. reuseTable keeps the cached TableState until five minutes have passed
 * since the last fetch and the stored file carries a higher d().b value. saveTable writes the
 * table's JSON back. lastFetchTimes is shared by the load and reuse paths, so a fresh load also
 * holds off re-checks. Errors are logged and give null on load, the old table on reuse, and an
 * unchanged timestamp on save.
 */
package app.sync.cloud;

import app.database.DatabaseTable2;
import app.drive.DriveBackupManager;
import app.sync.cloud.model.TableManager;
import app.sync.cloud.model.TableState;

import b.f.c.b.a.c.a_2;

import com.drabedex.sportstracker.data.StLog;

import java.util.HashMap;

public class DriveTableListener implements TableManager.TableStorage {

    public DriveBackupManager cloud;
    /**
     * Maps a table class to the System.currentTimeMillis value of its last successful read; it is
     * set only after the file was found and parsed.
     */
    public HashMap<Class, Long> lastFetchTimes = new HashMap<>();

    public DriveTableListener(DriveBackupManager cloud) {
        this.cloud = cloud;
    }

    @Override
    public TableState loadTable(DatabaseTable2 table, String fileName) {
        try {
            a_2 file = cloud.findFileByName(fileName);
            if (file != null) {
                TableState result = new TableState(table);
                String content = cloud.readFileContent(file);
                result.fromJson(content);
                // The stored value is what reuseTable later compares against the file's d().b to
                // decide whether the cloud copy is newer.
                result.timestamp = file.d().b;
                lastFetchTimes.put(table.clazz, System.currentTimeMillis());
                Object[] logArgs = {"Google drive - load google drive table info = ", fileName};
                return result;
            }
        } catch (Exception e) {
            StLog.error(e);
        }
        return null;
    }

    @Override
    public TableState reuseTable(DatabaseTable2 sampleInfo, TableState oldTable, String fileName) {
        Long lastTime = lastFetchTimes.get(oldTable.objectClass);
        // the drive is checked again at most every 5 minutes
        if (lastTime != null && System.currentTimeMillis() - lastTime <= 300000L) {
            return oldTable;
        }
        try {
            a_2 file = cloud.findFileByName(fileName);
            if (file != null) {
                long fileVersion = file.d().b;
                // Only a strictly greater value replaces the table; on an equal value
                // lastFetchTimes is not refreshed, so the next call queries again.
                if (fileVersion > oldTable.timestamp) {
                    TableState newTable = new TableState(sampleInfo);
                    String data = cloud.readFileContent(file);
                    newTable.fromJson(data);
                    newTable.timestamp = file.d().b;
                    lastFetchTimes.put(sampleInfo.clazz, System.currentTimeMillis());
                    Object[] logArgs = {"Google drive - update google drive table info = ", fileName};
                    return newTable;
                }
            }
        } catch (Exception e) {
            StLog.error(e);
        }
        return oldTable;
    }

    @Override
    public void saveTable(TableState tableInfo, String fileName) {
        try {
            // On success the table takes the written file's d().b value, so the next reuseTable
            // does not reload the upload; a null result leaves the old timestamp.
            a_2 cloudFile = cloud.writeFile(fileName, tableInfo.toJson());
            if (cloudFile == null) {
                return;
            }
            tableInfo.timestamp = cloudFile.d().b;
        } catch (Exception e) {
            StLog.error(e);
        }
    }
}
