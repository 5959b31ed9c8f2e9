/*
 * Callback registered through WearConnection.addListener to receive a DataMap.
 */
package com.drabedex.sportstracker.wear.a;

import com.google.android.gms.wearable.DataMap;

public interface DataListener
{
  void onDataReceived(DataMap data);
}
