/*
 * Receives Google API client connection callbacks and forwards each one, with its argument, to the
 * proxy of listeners, a ProxyBroadcaster typed on GoogleApiListenerSet. The field is initialised
 * along with the object, so it exists before any callback arrives.
 */
package app.tracker.control;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ProxyBroadcaster;

import com.google.android.gms.common.ConnectionResult;

public class ConnectionListener implements GoogleApiListenerSet {
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        listeners.proxy.onConnected(bundle);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        listeners.proxy.onConnectionFailed(connectionResult);
    }

    @Override
    public void onConnectionSuspended(int i) {
        listeners.proxy.onConnectionSuspended(i);
    }

    public ProxyBroadcaster<GoogleApiListenerSet> listeners = new ProxyBroadcaster<>(GoogleApiListenerSet.class);


    public void setEnabled(boolean enabled) {

    }
}
