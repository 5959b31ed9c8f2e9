/*
 * Declares the data passed between export and import callers and ExporterImpl's tasks:
 * ExportRequest carries the workout ids, target format and output directory, and ImportResult
 * carries a parsed workout or a status.
 */
package app.workout.export;

import app.sync.format.FileFormat;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

import java.io.File;
import java.util.List;

public interface Exporter {
    class ExportRequest {
        public List<Integer> workoutIds;
        public FileFormat format;
        public File file;

        public ExportRequest(List<Integer> workoutIds, FileFormat format, File file) {
            this.workoutIds = workoutIds;
            this.format = format;
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    class ImportResult {
        public static int defaultStatus;
        public WorkoutDb workout;
        public int status;

        public WorkoutDb getWorkout() {
            return workout;
        }

        public ImportResult(WorkoutDb workout) {
            this.workout = workout;
            // 5 marks a successful import
            status = 5;
        }

        public ImportResult(int status) {
            this.status = status;
        }

        /**
         * True only for status 5, which the workout constructor sets. The int constructor stores
         * whatever status it is given, so results built from defaultStatus count as failures
         * unless it equals 5.
         */
        public boolean isOk() {
            return status == 5;
        }

    }

}
