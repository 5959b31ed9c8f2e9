/*
 * Receives the host activity's ambient enter, update and exit events.
 */
package com.drabedex.sportstracker.wear;

import android.os.Bundle;

public interface AmbientListener {
    void onUpdateAmbient();

    void onEnterAmbient2(Bundle ambientDetails);

    void onExitAmbient2();
}
