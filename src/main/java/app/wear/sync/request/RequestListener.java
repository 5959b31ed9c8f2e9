package app.wear.sync.request;

/**
 * Marker interface for listeners on a pending request
 */

public interface RequestListener {

}
