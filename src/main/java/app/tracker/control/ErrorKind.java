/*
 * Categories of tracker errors, delivered one at a time to ErrorListener.onError.
 */
package app.tracker.control;

public enum ErrorKind {
    EXCEPTION,
    GPS_PROVIDER_DISABLED,
    GPS_ISSUE,
    BATTERY_ISSUE;

}
