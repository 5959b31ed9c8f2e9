package app.wear.sync;

/**
 * Listens for raw messages - don't care the source
 */

public interface RawMessageListener {
    /**
     * Receives every message whose path has no registered request handler.
     */
    void onMessage(String path, byte[] data);
}
