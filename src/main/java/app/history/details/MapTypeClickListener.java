/*
 * Opens the map type popup menu for the fragment when the map type button is clicked.
 */
package app.history.details;

import android.view.View;

public class MapTypeClickListener implements View.OnClickListener {
    public final MapFragment fragment;

    public MapTypeClickListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MapFragment.showMapTypeMenu(fragment, v);
    }
}
