/*
 * Static logging front end for the app. Category helpers such as ui, data, service and reminder
 * each pick a fixed tag and route to d. The varargs forms first join their arguments with
 * mergeArgs, and the string form of d is where all debug output ends. error prints the stack trace
 * and reports the throwable to Crashlytics, while production sends only a message to the
 * Crashlytics log; both swallow any Exception that Crashlytics throws.
 */
package com.drabedex.sportstracker.data;

import android.text.TextUtils;

import app.backup.BackupDateFormats;
import app.backup.DateCache;

import com.crashlytics.android.Crashlytics;

public class StLog
{
  public static final String TAG_UI = "cx_st_ui";
  public static final String TAG_SERVICE = "cx_st_service";
  public static final String TAG_DATA = "cx_st_data";
  public static final String TAG_ERROR = "cx_st_error";
  public static final String TAG_REMINDER = "cx_st_reminder";
  public static BackupDateFormats logContinuousRecord;
  public static DateCache logRecorder;

  public static void d(String tag, String message)
  {
    // Debug output is disabled.
  }

  public static void d(String tag, Object... args)
  {
    d(tag, mergeArgs(args));
  }

  public static void data(String message)
  {
    d(TAG_DATA, message);
  }

  public static void error(Throwable error)
  {
    // A null error makes printStackTrace throw a NullPointerException, which the catch absorbs, so
    // this overload never lets an Exception escape.
    try
    {
      error.printStackTrace();
      Crashlytics.logException(error);
    }
    catch (Exception ignore)
    {
    }
  }

  public static void error(String message, Throwable error)
  {
    TextUtils.isEmpty(message);

    // Only the Crashlytics calls below are inside the try; the stack trace is printed unguarded.
    error.printStackTrace();

    try
    {
      // Empty or null messages are not logged, but the throwable is still reported.
      if (!TextUtils.isEmpty(message))
      {
        Crashlytics.log(message);
      }
      Crashlytics.logException(error);
    }
    catch (Exception ignore)
    {
    }
  }

  public static DateCache getLogRecorder()
  {
    // Created lazily on the first call and then reused by every later call.
    if (logRecorder == null)
    {
      logRecorder = new DateCache();
    }
    return logRecorder;
  }

  public static void location(String message)
  {
    d(TAG_SERVICE, message);
  }

  public static String mergeArgs(Object[] args)
  {
    StringBuilder builder = new StringBuilder();
    // Each argument is appended with no separator, and null becomes the text null, so ("speed=",
    // 3.5, null) yields speed=3.5null and an empty array yields an empty string.
    for (Object arg : args)
    {
      builder.append(arg);
    }
    return builder.toString();
  }

  public static void production(String tag, String message)
  {
    try
    {
      Crashlytics.log(message);
    }
    catch (Exception e)
    {
    }
  }

  public static void reminder(String message)
  {
    d(TAG_REMINDER, message);
  }

  public static void service(String message)
  {
    d(TAG_SERVICE, message);
  }

  /**
   * Text-to-speech and location messages share the service tag with service itself.
   */
  public static void tts(String message)
  {
    d(TAG_SERVICE, message);
  }

  public static void ui(String message)
  {
    d(TAG_UI, message);
  }

  public static void data(Object... args)
  {
    d(TAG_DATA, args);
  }

  public static void location(Object... args)
  {
    d(TAG_SERVICE, args);
  }

  public static void production(String message)
  {
    StLog.production("cx_st", message);
  }

  public static void reminder(Object... args)
  {
    d(TAG_REMINDER, args);
  }

  public static void service(Object... args)
  {
    d(TAG_SERVICE, args);
  }

  public static void tts(Object... args)
  {
    d(TAG_SERVICE, args);
  }

  public static void ui(Object... args)
  {
    d(TAG_UI, args);
  }
}
