/*
 * Reads the metadata of the current backup. execute looks for backup.dat in the shared backup
 * directory and, if it exists, reads only its info.json entry through readBackup. Otherwise it
 * hands the directory to InfoFileReader. Any exception is logged and execute returns null.
 * BackupCreator also calls readBackup to date an older archive before replacing it.
 */
package app.backup;

import android.content.Context;
import android.text.TextUtils;

import app.common.task.EmptyTask;
import app.sync.SyncTask;
import app.sync.serial.FileInfo;
import app.sync.serial.InfoFileReader;
import app.util.AppUtils;

import com.drabedex.sportstracker.data.StLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestorer extends SyncTask<EmptyTask, FileInfo> {
    @Override
    public FileInfo execute(EmptyTask params) {
        EmptyTask task = (EmptyTask) params;
        FileInfo        info = null;

        try {
            File backupDir = BackupCreator.getBackupDir();

            File backup = new File(backupDir, "backup.dat");
            if (backup.exists()) {
                info = readBackup(backup);
            } else {
                info = new InfoFileReader((Context) service, getSyncManager()).readInfo(backupDir);
            }
        } catch (Exception ex) {
            StLog.error(ex);
        }

        return info;
    }

    /**
     * Returns null when the file is missing, has no info.json entry, or that entry is empty. IO
     * and JSON errors propagate to the caller.
     */
    public static FileInfo readBackup(File backup) throws IOException, JSONException {
        FileInfo info = null;
        if (backup.exists()) {
            FileInputStream is2 = new FileInputStream(backup);

            ZipInputStream zis = new ZipInputStream(is2);
            try {

            ZipEntry ze;

            // Only the info entry is read; the rest of the archive is skipped
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                if (!"info.json".equals(filename)) {
                    continue;
                }

                // Copies the entry in 2048-byte chunks until read reports no more data for the
                // current entry.
                byte[] bytes = new byte[2048];
                int length;
                String content = null;

                ByteArrayOutputStream os = null;
                try {
                    os = new ByteArrayOutputStream();
                    while ((length = zis.read(bytes)) > 0) {
                        os.write(bytes, 0, length);
                    }
                    // Decodes with the platform default charset, the same one
                    // BackupCreator.writeEntry uses to encode.
                    content = os.toString();
                } finally {
                    AppUtils.closeQuietly(os);
                }

                if (!TextUtils.isEmpty(content)) {
                    JSONObject jsonObject = new JSONObject(content);
                    // The FileInfo keeps the archive file and is then filled by readJson from the
                    // object BackupCreator wrote.
                    info = new FileInfo(backup);
                    info.readJson(jsonObject);
                }
                // Stops after the first info.json entry even if it was empty, so the table entries
                // are never read.
                break;
            }

            } finally {
                // Closes the zip stream and with it the underlying FileInputStream, also when
                // parsing throws.
                zis.close();
            }
        }

        return info;
    }
}
