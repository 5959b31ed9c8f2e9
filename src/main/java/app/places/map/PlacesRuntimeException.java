/*
 * Unchecked exception carrying a message and, optionally, the cause it wraps.
 */
package app.places.map;

public class PlacesRuntimeException extends RuntimeException {
  public PlacesRuntimeException(String message) {
    super(message);
  }

  public PlacesRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
