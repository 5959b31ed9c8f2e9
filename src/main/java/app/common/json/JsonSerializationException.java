package app.common.json;

/**
 * An object could not be written to or read from JSON.
 */
public class JsonSerializationException extends Exception {
    public JsonSerializationException(String message) {
        super(message);
    }

    public JsonSerializationException(Throwable cause) {
        super(cause);
    }
}
