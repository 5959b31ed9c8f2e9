/*
 * Lets a fragment follow its host's ambient mode: on resume it joins the listener set of a
 * BaseWearActivity host, and on pause it leaves that set. Any other kind of host leaves it
 * unregistered, with isAmbient false.
 */
package com.drabedex.sportstracker.wear;

import android.app.Fragment;
import android.os.Bundle;

public abstract class AmbientFragment extends Fragment implements AmbientListener {

    private BaseWearActivity getHostActivity() {
        if (getActivity() instanceof BaseWearActivity) {
            return (BaseWearActivity) getActivity();
        }
        return null;
    }

    public final boolean isAmbient() {
        BaseWearActivity host = getHostActivity();
        return host != null && host.isAmbient();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseWearActivity host = getHostActivity();
        if (host != null) {
            host.ambientListeners.add(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseWearActivity host = getHostActivity();
        if (host != null) {
            host.ambientListeners.remove(this);
        }

        // A fragment paused while ambient gets one exit call here, since the host's later exit
        // event no longer reaches it.
        if (isAmbient()) {
            onExitAmbient2();
        }
    }

    @Override
    public void onUpdateAmbient() {
        // do nothing
    }

    @Override
    public void onEnterAmbient2(Bundle ambientDetails) {
        // do nothing
    }

    @Override
    public void onExitAmbient2() {
        // do nothing
    }
}
