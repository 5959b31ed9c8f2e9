/*
 * Wraps a GPS alert in a runtime exception whose message is the alert's enum name.
 */
package gps.fix.monitor;

public class AlertException extends RuntimeException {
  public AlertException(GpsAlerts.Alert alert) {
    super(alert.name());
  }
}
