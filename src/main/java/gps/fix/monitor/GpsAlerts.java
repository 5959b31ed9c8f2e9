package gps.fix.monitor;

/**
 * Receives GPS problem alerts. The order in which they are checked is set by GpsMonitor.evaluate,
 * not by the order they are declared here.
 */
public interface GpsAlerts {
  /**
   * Constant names become AlertException messages, so renaming one changes the logged text.
   */
  enum Alert {
    /**
     * GPS provider is disabled.
     */
    GPS_PROVIDER_DISABLED,
    /**
     * There is no good location fix for over 2 minutes, while satellites are visible
     */
    NO_LOCATION_2_MIN,
    /**
     * There is no location signal since over 4 minutes of time, while satellites are visible
     */
    NO_LOCATION_4_MIN,
    /**
     * No satellites info has been received for over 2 minutes
     */
    NO_SATELLITES_INFO_2_MIN,
    /**
     * No satellites info has been received for over 4 minutes
     */
    NO_SATELLITES_INFO_4_MIN,
    /**
     * There is no satellite info nor location fixings for over 4 mins
     */
    NO_GPS_AND_SATELLITES_INFO_4_MIN,
    /**
     * There is no accurate location fix for over 4 minutes,
     * although the signal level is SIGNAL_2 or SIGNAL_3.
     */
    LOW_ACCURACY_4_MIN,
  }

  void onAlert(Alert alert);
}
