/*
 * Merges the two GoogleApiClient callback interfaces so one object handles connection, suspension
 * and failure.
 */
package app.tracker.control;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleApiListenerSet extends GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
}
