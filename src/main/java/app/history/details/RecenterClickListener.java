/*
 * Animates the map back to the route bounds when the recenter button is clicked.
 */
package app.history.details;

import android.view.View;

public class RecenterClickListener implements View.OnClickListener {
    public final MapFragment fragment;

    public RecenterClickListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks before any route with points has been drawn are ignored.
        if (fragment.bounds != null) {
            fragment.recenterMap(true);
        }
    }
}
