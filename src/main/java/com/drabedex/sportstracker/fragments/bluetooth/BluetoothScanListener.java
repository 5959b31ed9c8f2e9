/*
 * Callbacks for a Bluetooth scan: each device found, scan on/off changes, and errors.
 */
package com.drabedex.sportstracker.fragments.bluetooth;

import androidx.annotation.Keep;

import ble.BleDevice;
import ble.PreferenceStyleable;

@Keep
public interface BluetoothScanListener
{
  void onNewDevice(BleDevice device);

  void onStateChanged(boolean scanOn);

  void onError(PreferenceStyleable error);
}
