package gps.fix.monitor;

/**
 * GpsTracker.updateSignalLevel calls this only when the level actually changes.
 */
public interface SignalListener {
  /**
   * GPS signal level has been changed
   */
  void onSignalChanged(SignalLevel level);
}
