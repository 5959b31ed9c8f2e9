/*
 * Builds the per-workout log file paths inside one directory on external storage, naming each file
 * after the workout's start time so that its text, log and info files share a base name.
 * getLogDirectory creates the directory when needed. logFilesExist reports whether a workout
 * already has a text or log file, and only checks when both storage permissions are held.
 */
package app.tracking.log;

import app.util.AppUtils;
import app.workout.data.WorkoutData;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFiles {

  /**
   * The pattern gives names like year-month-day_hour-minute-second, with no colons or spaces in
   * the file name.
   */
  public final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

  public static File getLogDirectory() {
    File dir = Environment.getExternalStorageDirectory();
    dir = new File(dir, "/ExampleVendor/SportsTracker/Logs");
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir;
  }

  public static File getTextFile(WorkoutData workout) {
    File dir = getLogDirectory();
    return new File(dir, formatDate(workout) + ".txt");
  }

  public static File getLogFile(WorkoutData workout) {
    File dir = getLogDirectory();
    return new File(dir, formatDate(workout) + ".log");
  }

  public static File getInfoFile(WorkoutData workout) {
    File dir = getLogDirectory();
    return new File(dir, dateFormat.format(new Date(workout.getDate())) + ".info");
  }

  public static String formatDate(WorkoutData workout) {
    return dateFormat.format(new Date(workout.getDate()));
  }

  /**
   * Returns false without touching the file system when either permission is missing; the .info
   * file is not part of the check.
   */
  public static boolean logFilesExist(Context context, WorkoutData workout) {
    if (AppUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
      if (AppUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        File log = getTextFile(workout);
        if (log.exists()) {
          return true;
        }
        log = getLogFile(workout);
        if (log.exists()) {
          return true;
        }
      }
    }
    return false;
  }
}
