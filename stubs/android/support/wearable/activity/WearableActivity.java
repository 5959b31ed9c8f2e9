package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands in for android.support.wearable.activity.WearableActivity of the wearable support library
 * (not served): an Activity that receives the ambient-mode callbacks once ambient mode is enabled
 * and tells whether it is in ambient mode.
 */
public class WearableActivity extends Activity {
    private boolean ambientEnabled;
    private boolean ambient;

    public final void setAmbientEnabled() {
        ambientEnabled = true;
    }

    public final boolean isAmbient() {
        return ambient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
        ambient = ambientEnabled;
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
        ambient = false;
    }
}
