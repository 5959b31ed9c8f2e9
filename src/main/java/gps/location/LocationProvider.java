package gps.location;

public interface LocationProvider {

    /**
     * Both providers deliver their locations to it.
     */
    interface LocationReceiver {
        void handleLocation(android.location.Location location);
    }

    enum ProviderType {
        FUSED,
        LOCATION_API
    }

    /**
     * Attempts to change the operating mode of the provider.
     *
     * @param mode the new mode to change to
     * @return true if the new mode was applied, false if it was unchanged or could not be applied
     */
    boolean setMode(LocationMode mode);

    /**
     * Stops location updates and resets the mode to {@link LocationMode#OFF}.
     */
    void stop();

    /**
     * Retrieves the current {@link LocationMode}.
     *
     * @return the current mode
     */
    LocationMode getMode();
}
