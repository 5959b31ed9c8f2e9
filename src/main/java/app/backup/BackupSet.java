/*
 * Holds a directory and a list of BackupInfo entries, each carrying a selection flag and, when
 * built from a WorkoutDb, its date, activity type, distance and file. isLastSelected reports the
 * flag of the final entry only. BackupInfo is an inner class, so each instance belongs to an
 * enclosing BackupSet.
 */
package app.backup;

import app.workout.data.ActivityType;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupSet {
    public File directory;
    public List<BackupInfo> backups = new ArrayList<BackupInfo>();

    public BackupSet() {

    }

    public BackupInfo getBackup(int position) {
        return backups.get(position);
    }


    /**
     * Each pass overwrites selected, so the result is the last entry's flag. For [true, false] it
     * returns false, and for an empty list it returns false.
     */
    public boolean isLastSelected() {
        boolean selected = false;
        for (BackupInfo backupInfo : backups) {
            selected = backupInfo.selected;
        }
        return selected;
    }

    public BackupSet(File file) {
        directory = file;
    }


    public class BackupInfo {
        public boolean selected;
        public long date;
        public ActivityType activityType;
        public float distanceMeters;
        public File file;

        public BackupInfo(boolean selected) {
            this.selected = selected;
        }

        /**
         * Copies date, distance and activity type from trackerDb, which must be non-null.
         */
        public BackupInfo(boolean selected, File file, WorkoutDb trackerDb) {
            this.selected = selected;
            this.file = file;

            date = trackerDb.getDate();
            distanceMeters = trackerDb.getDistanceMeters();
            activityType = trackerDb.getActivityType();
        }

        public File getFile() {
            return file;
        }
    }
}
