/*
 * Keeps one workout notification, under id 1025, in step with a running WorkoutSession. It shows
 * the activity, elapsed time and distance, plus a play or pause action and a stop action.
 * showNotification must run first to make the service foreground, because updateNotification and
 * onStateChanged repost only while isForeground is true. Screen on/off broadcasts update
 * screenInteractive, which also gates reposting. Timer states STOPPED and NONE tear down both the
 * notification and the receiver.
 */
package app.tracker.notification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import app.util.AppUtils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import app.maps.DrawableIds;
import app.maps.StringResourceIds;
import app.strings.StringIds;
import app.sync.drive.SyncServiceContext;
import app.tracker.control.AppContextImpl;
import app.tracker.control.TrackerService;
import app.tracking.log.LogWriter;
import timer.state.TimerState;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.service.WearTrackerService;
import com.drabedex.sportstracker.service.session.WorkoutSession;

public class WorkoutNotifier {

  /**
   * Supplies the string resolvers and the workout repository's duration and distance formatters
   * that buildNotification reads.
   */
  public final SyncServiceContext sessionComponent;
  public final NotificationManagerCompat notificationManager;
  public final PowerManager powerManager;
  /**
   * Set from PowerManager in the constructor and then by ScreenStateReceiver. While false, the
   * notification is not rebuilt on updates.
   */
  public boolean screenInteractive = false;
  /**
   * Only showNotification sets this, after startForeground returns. Only hideNotification clears
   * it.
   */
  public boolean isForeground;
  /**
   * Non-null only while registered. onStateChanged registers a new receiver only when this is
   * null.
   */
  public BroadcastReceiver screenReceiver;

  public PendingIntent playIntent;
  public PendingIntent pauseIntent;
  public PendingIntent stopIntent;

  public PendingIntent contentIntent;

  public TrackerService service;
  public WorkoutNotifier(TrackerService service) {
    this.service = service;
    sessionComponent = service.getAnalytics();
    powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
    notificationManager = NotificationManagerCompat.from(service);

    // isInteractive exists from API 21. Older devices fall back to isScreenOn.
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      screenInteractive = powerManager.isInteractive();
    } else {
      screenInteractive = powerManager.isScreenOn();
    }

    Intent intent = new Intent(service, AppContextImpl.getInstance(service).getMainClass());
    // contentIntent and stopIntent both target the main activity with request code 0. Their
    // different actions make Intent.filterEquals treat them as separate PendingIntents, so neither
    // overwrites the other.
    contentIntent = PendingIntent.getActivity(service, 0, intent, 0);

    Intent playIntent = new Intent(service, WearTrackerService.class);
    playIntent.setAction("play-workout");
    // The local variable shadows the field, so the field is assigned through this.
    this.playIntent = PendingIntent.getService(this.service, 0, playIntent, 0);


    Intent pauseIntent = new Intent(service, WearTrackerService.class);
    pauseIntent.setAction("pause-workout");
    this.pauseIntent = PendingIntent.getService(this.service, 0, pauseIntent, 0);

    // Stop is sent to the main activity, whereas play and pause go to WearTrackerService.
    Intent stopIntent = new Intent(service, AppContextImpl.getInstance(service).getMainClass());
    stopIntent.setAction("stop-workout");
    this.stopIntent = PendingIntent.getActivity(service, 0, stopIntent, 0);
  }

  /**
   * Builds the notification on channel application_running at priority 2 with the session date as
   * its timestamp. The expanded text shows three lines: activity, time and distance. The collapsed
   * text repeats only the time line.
   */
  public final Notification buildNotification(WorkoutSession session) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "application_running");
    builder.setPriority(2);
    builder.setWhen(session.getDate());
    builder.setAutoCancel(true);
    builder.setOngoing(true);

    StringBuilder t = new StringBuilder();
    t.append(sessionComponent.getPresenter().model.getString(StringIds.bt_qtrwidx_tcwzvrtr_yyby)).append(": ")
        .append(AppUtils.getActivityLabel(sessionComponent.getPresenter().model, session.getActivityType()))
        .append("\n");
    t.append(sessionComponent.getPresenter().model.getString(StringIds.bt_csduwjxgk_wzmn)).append(": ")
        .append(sessionComponent.getWorkoutRepo().durationFormatter.formatMillis(session.getDisplayState().getTime()))
        .append("\n");
    t.append(sessionComponent.getPresenter().model.getString(StringIds.bt_csduwjxgk_gzscagwj)).append(": ")
        .append(sessionComponent.getWorkoutRepo().formatDistance(session.getDisplayState().getDistance()));

    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.bigText(t);
    builder.setStyle(bigTextStyle);

    builder.setSmallIcon(DrawableIds.st_notification_ic);
    builder.setContentTitle(sessionComponent.getString(StringResourceIds.notification_running_title));
    builder.setContentText(
        sessionComponent.getPresenter().model.getString(StringIds.bt_csduwjxgk_wzmn)
            + ": "
            + sessionComponent.getWorkoutRepo().durationFormatter.formatMillis(session.getDisplayState().getTime()));

    builder.setContentIntent(contentIntent);

    // The session's control listener must be a WorkoutControl, otherwise this throws
    // ClassCastException.
    boolean isPause = ((WorkoutSession.WorkoutControl) session.getControlListener()).getCoarseState().isPaused();

    // Exactly two actions are attached. The first is play (labelled START) when the coarse state
    // is paused, otherwise pause. The second is always stop.
    if (isPause) {
      builder.addAction(
          DrawableIds.ic_play_arrow_white_36dp,
          sessionComponent.getString(StringResourceIds.btn_START), playIntent);
    } else {
      builder.addAction(
          DrawableIds.ic_pause_white_36dp,
          sessionComponent.getString(StringResourceIds.btn_PAUSE), pauseIntent);
    }
    builder.addAction(
        DrawableIds.ic_stop_white_36dp,
        sessionComponent.getString(StringResourceIds.btn_STOP), stopIntent);

    return builder.build();
  }

  /**
   * Reposts under the same id as startForeground, so it replaces the foreground notification in
   * place. Any exception, including from buildNotification, is logged and not rethrown.
   */
  public void updateNotification(WorkoutSession session) {
    try {
      if (screenInteractive && isForeground) {
        Notification notification = buildNotification(session);
        notificationManager.notify(1025, notification);
      }
    } catch (Exception e) {
      StLog.error(e);
    }
  }

  /**
   * Calls made while already foreground do nothing. If startForeground throws, isForeground stays
   * false, so the next call tries again.
   */
  public void showNotification(WorkoutSession session) {
    try {
      if (!isForeground) {
        Notification notification = buildNotification(session);
        service.startForeground(1025, notification);
        isForeground = true;
      }
    } catch (Exception e) {
      StLog.error(e);
    }
  }

  public void unregisterScreenReceiver() {
    // The field is cleared only after unregisterReceiver succeeds. On failure it keeps the old
    // receiver.
    if (screenReceiver != null && service != null && screenReceiver != null && service != null) {
      try {
        service.unregisterReceiver(screenReceiver);
        screenReceiver = null;
      } catch (Exception e) {
        StLog.error(e);
      }
    }
  }

  /**
   * A started state registers a screen receiver once; if registration fails, the field is reset so
   * a later started state retries. Unlike updateNotification, the repost branch here is not inside
   * a try, so exceptions from buildNotification reach the caller.
   */
  public void onStateChanged(WorkoutSession session, TimerState state) {
    if (state.isStarted()) {
      if (screenReceiver == null && service != null) {
        try {
          unregisterScreenReceiver();
          IntentFilter filter = new IntentFilter();
          filter.addAction(Intent.ACTION_SCREEN_OFF);
          filter.addAction(Intent.ACTION_SCREEN_ON);
          screenReceiver = new ScreenStateReceiver();
          service.registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
          StLog.error(e);
          screenReceiver = null;
        }
      }
    }

    // For example, a PAUSED state is neither STOPPED nor NONE, so it reposts with the play action,
    // provided the service is foreground and the screen is on.
    boolean cancel = state == TimerState.STOPPED || state == TimerState.NONE;
    if (cancel) {
      hideNotification();
      unregisterScreenReceiver();
    } else if (isForeground && screenInteractive) {
      Notification notification = buildNotification(session);
      notificationManager.notify(1025, notification);
    }
  }

  public void hideNotification() {
    try {
      if (isForeground) {
        // Passing true also removes the foreground notification.
        service.stopForeground(true);
        isForeground = false;
      }
      // Cancels id 1025 with no tag, covering a notification that was posted without foreground;
      // on API 19 and below the cancellation also goes to the side channel.
      notificationManager.cancel(null, 1025);
    } catch (Exception e) {
      StLog.error(e);
    }
  }

  /**
   * A non-static inner class, so it writes the enclosing notifier's screenInteractive directly.
   * Actions other than screen off and on are ignored.
   */
  public class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(Intent.ACTION_SCREEN_OFF)) {
        screenInteractive = false;
        LogWriter.getInstance().logLine("SCREEN", "OFF");
      } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
        screenInteractive = true;
        LogWriter.getInstance().logLine("SCREEN", "ON");
      }
    }
  }

}
