/*
 * Callback that receives a DriveError; @Keep preserves it through code shrinking.
 */
package com.drabedex.drive;

import androidx.annotation.Keep;

@Keep
public interface DriveErrorListener {
    @Keep
    void onDriveError(DriveError error);
}
