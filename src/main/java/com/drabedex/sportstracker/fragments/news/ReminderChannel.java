/*
 * Describes the reminder notification channel for the base channel class. Tapping opens the app's
 * main activity class, the id is the fixed "reminder_channel", the icon is shared with other
 * notifications and the name is a localized string looked up through the app context.
 */
package com.drabedex.sportstracker.fragments.news;

import app.common.notification.channel.base.NotificationChannelBase;
import app.strings.DimenRes;
import app.strings.StringIds;
import app.tracker.control.AppContextImpl;

public class ReminderChannel extends NotificationChannelBase {
  @Override
  public Class<?> getActivityClass() {
    return AppContextImpl.getInstance(this).getMainClass();
  }

  @Override
  public int getIconRes() {
    return DimenRes.st_notification_ic;
  }

  @Override
  public String getChannelName() {
    return AppContextImpl.getInstance(this).getString(StringIds.bt_uup_hjqw);
  }

  @Override
  public String getChannelId() {
    return "reminder_channel";
  }
}
