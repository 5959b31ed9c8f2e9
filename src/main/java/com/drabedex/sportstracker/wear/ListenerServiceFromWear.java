/*
 * Handles messages sent from a wearable device. If the tracker service is not running, it starts
 * that service with an intent that carries the message path. Otherwise it leaves the message to
 * the base listener service's own handling.
 */
package com.drabedex.sportstracker.wear;

import android.content.Intent;

import com.drabedex.sportstracker.service.WearTrackerService;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class ListenerServiceFromWear extends WearableListenerService
{
  @Override
  public void onMessageReceived(final MessageEvent m)
  {
    if(!WearTrackerService.isRunning())
    {
      Object[] logArgs = {"ListenerServiceFromWear - WearTrackerService is not running - start service with message: ", m.getPath()};

      // The tracker service is not running, so start it and let it handle the message
      Intent serviceIntent = new Intent(this, WearTrackerService.class);
      // Only the message path goes into the intent; the message payload is not forwarded.
      serviceIntent.setAction("handle-wear-message");
      serviceIntent.putExtra("message-path", m.getPath());
      startService(serviceIntent);
    }
    else
    {
      Object[] logArgs = {"ListenerServiceFromWear -  WearTrackerService is running - skip message: ", m.getPath()};
      // The tracker service is already up, so the message goes through WearableListenerService's
      // default handling.
      super.onMessageReceived(m);
    }
  }
}
