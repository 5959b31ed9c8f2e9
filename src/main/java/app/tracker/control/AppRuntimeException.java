/*
 * Unchecked exception that carries only a message string.
 */
package app.tracker.control;

public class AppRuntimeException extends RuntimeException {

    public AppRuntimeException(String s) {
        super(s);
    }
}
