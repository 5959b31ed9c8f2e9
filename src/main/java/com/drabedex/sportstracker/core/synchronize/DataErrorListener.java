/*
 * Callback that receives a DriveSyncError; @Keep stops shrinking from removing or renaming it.
 */
package com.drabedex.sportstracker.core.synchronize;

import androidx.annotation.Keep;

import app.sync.drive.DriveSyncError;

@Keep
public interface DataErrorListener {
    @Keep
    void onDateError(DriveSyncError error);
}
