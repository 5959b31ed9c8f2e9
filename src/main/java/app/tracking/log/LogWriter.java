/*
 * Collects log records for the workout in progress and appends them to its text file on one
 * background thread, and writes a JSON info file next to it. start sets the target files and
 * clears the shared buffer. log and logLine build records only while a file is set, and enqueue
 * buffers each one and schedules a delayed flush. finish posts the final session info, then a task
 * that ends the session, asks the media scanner to index both files and shuts the executor down.
 */
package app.tracking.log;

import app.util.AppUtils;
import app.core.common.resources.text.holder.AppSettings;
import app.core.common.resources.text.holder.ContextHolder;
import app.settings.CacheSettings;
import app.settings.GeneralSettings;
import app.tracker.control.AppContextImpl;
import app.workout.data.WorkoutData;

import android.Manifest;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.drabedex.sportstracker.core.log.LogInfo;
import com.drabedex.sportstracker.data.StLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogWriter {

  public static LogWriter instance;

  public static LogWriter getInstance() {
    if (instance == null) {
      instance = new LogWriter();
    }
    return instance;
  }

  public void start(Context context, WorkoutData workout) {
    try {
      // Without both storage permissions the method returns early and leaves any previous logFile
      // in place, so later log calls follow that earlier state.
      if (!AppUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) || !AppUtils
          .hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        return;
      }

      // Discards records left from an earlier session so they are not written into the new file.
      synchronized (buffer) {
        buffer.clear();
      }

      Toast.makeText(context, "Logging is enabled", Toast.LENGTH_SHORT).show();

      synchronized (buffer) {
        logFile = LogFiles.getTextFile(workout);
        infoFile = LogFiles.getInfoFile(workout);
      }

      // Writes an info file right away, so one exists even if finish is never called; finish posts
      // a second task with the final duration and distance.
      post(new SessionInfoTask(logFile, infoFile, workout.getDate(), workout.getDurationMillis(), workout.getDistanceMeters()));
    } catch (Exception ex) {
      StLog.error(ex);
    }
  }

  public void finish(WorkoutData workout) {
    try {
      if (logFile != null) {
        if (workout != null) {
          SessionInfoTask sessionInfoTask = new SessionInfoTask(
              logFile,
              infoFile,
              workout.getDate(),
              workout.getDurationMillis(),
              workout.getDistanceMeters()
          );
          post(sessionInfoTask);
        }
        // flushNow compares this with logFile to tell whether a new session has started since.
        finishedFile = logFile;
        // Queued behind every delayedFlush already posted, so records enqueued before finish are
        // written before the session is closed.
        post(flushNow);
      }
    } catch (Exception ex) {
      StLog.error(ex);
    }
  }

  public final void post(Runnable task) {
    // After flushNow shuts the executor down and clears the field, the next post creates a new
    // single-thread executor.
    if (executor == null) {
      executor = Executors.newSingleThreadExecutor();
    }
    executor.execute(task);
  }

  public <T> void log(LogType<T> type, T info) {
    try {
      if (logFile != null) {
        LogRecord r = type.encode(info);
        enqueue(r);
      }
    } catch (Exception ex) {
      StLog.error(ex);
    }
  }

  public void logLine(String type, String... values) {
    try {
      if (logFile != null && values != null) {
        // Each value fills one content column, in order, after the time, elapsed-time and type
        // columns; a null values array logs nothing.
        LogRecord r = new TimestampedRecord(type, values.length);
        for (int i = 0; i < values.length; ++i) {
          r.setText(i, values[i]);
        }
        enqueue(r);
      }
    } catch (Exception ex) {
      StLog.error(ex);
    }
  }

  public final void enqueue(LogRecord r) {
    if (logFile != null) {
      synchronized (buffer) {
        buffer.add(r);
      }
      if (logFile != null) {
        // One delayedFlush is posted per record; any that runs after an earlier flush has emptied
        // the buffer returns at once.
        post(delayedFlush);
      }
    }
  }

  public void flush() {
    FileWriter fw = null;
    BufferedWriter bw = null;
    PrintWriter out = null;
    try {
      if (!logFile.exists()) {
        logFile.createNewFile();
      }

      List<LogRecord> local;
      synchronized (buffer) {
        // Copies and clears under the lock, then writes outside it, so producers can keep adding
        // records during the disk write.
        local = new ArrayList<>(buffer);
        buffer.clear();
      }
      fw = new FileWriter(logFile, true);
      bw = new BufferedWriter(fw);
      out = new PrintWriter(bw);
      for (LogRecord interval : local) {
        out.println(serialize(interval));
      }
      out.close();
    } catch (IOException e) {
      StLog.error(e);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (Exception e) {
        }
      }
      if (bw != null) {
        try {
          bw.close();
        } catch (IOException e) {
        }
      }
      if (fw != null) {
        try {
          fw.close();
        } catch (IOException e) {
        }
      }
    }
  }

  // Every column, the last one too, is followed by a "|" separator
  public final String serialize(LogRecord interval) {
    // Null columns become empty. For example, an NMEA record gives wall time, elapsed time, NMEA
    // and the sentence, each followed by a bar.
    String[] data = interval.values;
    StringBuilder builder = new StringBuilder();
    Iterator<String> it = Arrays.asList(data).iterator();
    while (it.hasNext()) {
      String opt = it.next();
      if (opt != null) {
        builder.append(opt);
      }

      builder.append("|");
    }
    return builder.toString();
  }

  public final void scanFiles(String[] files) {
    ContextHolder holder = AppSettings.getInstance();
    if (holder == null || holder.getContext() == null) {
      return;
    }

    // The completion listener ignores the result; the scan registers both files with the media
    // store.
    MediaScannerConnection.scanFile(holder.getContext(), files, null,
        new MediaScannerConnection.OnScanCompletedListener() {
          @Override
          public void onScanCompleted(String path, Uri uri) {
          }
        }
    );
  }

  /**
   * Shared between the calling threads and the executor thread; every read or change of its
   * contents locks on it.
   */
  public final List<LogRecord> buffer = new ArrayList<>();
  public File logFile;
  public File infoFile;
  private File finishedFile;

  public Runnable delayedFlush = new Runnable() {
    @Override
    public void run() {
      if (logFile == null) {
        return;
      }
      synchronized (buffer) {
        if (buffer.isEmpty()) {
          return;
        }
      }
      try {
        // Waits five seconds on the executor thread so that records arriving meanwhile go out in
        // the same flush; this also delays every task queued behind it.
        Thread.sleep(5 * 1000);
        flush();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  };
  public Runnable flushNow = new Runnable() {
    @Override
    public void run() {
      try {
        synchronized (buffer) {
          // A session started after finish keeps its file and executor.
          if (logFile != finishedFile) {
            return;
          }
          // Records still in the buffer at this point are dropped, not written.
          buffer.clear();
        if (logFile != null) {
          scanFiles(new String[]{logFile.getPath(), infoFile.getPath()});
          logFile = null;
          infoFile = null;
        }
        executor.shutdown();
        executor = null;
        }
      } catch (Exception ex) {
        StLog.error(ex);
      }
    }
  };
  public ExecutorService executor;

  public static class SessionInfoTask implements Runnable {
    public File logFile;
    public File infoFile;
    public long startMillis;
    public long durationMillis;
    public float distance;

    public SessionInfoTask(File logFile, File infoFile, long startMillis, long durationMillis, float distance) {
      this.logFile = logFile;
      this.infoFile = infoFile;
      this.startMillis = startMillis;
      this.durationMillis = durationMillis;
      this.distance = distance;
    }

    /**
     * Workout values are captured when the task is built, but the end time is read when the task
     * runs on the executor.
     */
    @Override
    public void run() {
      try {
        LogInfo info = new LogInfo();
        info.setFileName(logFile.getName());
        info.setStart(startMillis);
        info.setEnd(System.currentTimeMillis());
        info.setDevice(Build.BRAND + " " + Build.MODEL);
        info.setApiVersion(Build.VERSION.SDK_INT);
        info.setWorkoutDistance(distance);
        info.setWorkoutDuration(durationMillis);

        int version = 0;
        try {
          Context context = AppSettings.getInstance().getContext();
          version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        info.setAppVersion(version);

        Context context = AppSettings.getInstance().getContext();
        if (context != null) {
          info.setMapType(GeneralSettings.getMapTypeCode(context));
          info.setLocationSource(
              CacheSettings.locationStateCache.readValue(
                  context, CacheSettings.locationStateCache.getPreferences(context)
              )
          );
        }

        AppContextImpl appContext = AppContextImpl.instance;
        if (appContext != null) {
          info.setAutoPause(
              appContext.settings.prefs.prefs
                  .getString("WORKOUT_AUTO_PAUSE_TIME", "0")
          );
        }

        // Serialized with an indent of two spaces, and the file is created first if it does not
        // exist.
        String text = AppUtils.toJsonObject(info).toString(2);
        if (!infoFile.exists()) {
          infoFile.createNewFile();
        }
        AppUtils.saveTextFile(text, infoFile);
      } catch (Exception ex) {
        StLog.error(ex);
      }
    }
  }
}
