/*
 * Callbacks for the Drive sync lifecycle: connection with a first-time flag, an error with its
 * connection result, start and success. @Keep protects the names from shrinking.
 */
package com.drabedex.sportstracker.core.synchronize;

import androidx.annotation.Keep;

import com.google.android.gms.common.ConnectionResult;

@Keep
public interface GoogleDriveSyncListener {
    @Keep
    void onSyncConnect(boolean connectedFirstTime);

    @Keep
    void onSyncError(Exception e, ConnectionResult connectionResult);

    @Keep
    void onSyncStarted();

    @Keep
    void onSyncSuccess();
}
