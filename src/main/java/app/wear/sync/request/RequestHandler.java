/*
 * Base for a handler that answers a message at its path by writing fields into the supplied
 * response data map.
 */
package app.wear.sync.request;

import com.google.android.gms.wearable.PutDataMapRequest;

/**
 * Implement to handle an incoming request
 */

public abstract class RequestHandler {
    public String path;

    public RequestHandler(String path) {
        this.path = path;
    }

    public abstract boolean handle(final String path, final byte[] payload, PutDataMapRequest response);
}
