/*
 * Handles a pick from the map-type popup menu. It turns the chosen item into a GoogleMap type
 * constant and stores it on the fragment. If a map is attached, it applies the type there too, and
 * it always consumes the click. Any item other than the two checked ids gives the normal type.
 */
package app.places.map;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.core.tracker.ui.R;

import com.google.android.gms.maps.GoogleMap;

public class MapTypeMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final PlacesFragment fragment;

    public MapTypeMenuListener(PlacesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int selectedMapType = GoogleMap.MAP_TYPE_NORMAL;
        if (item.getItemId() == R.id.vego_lmsnv_lawvluimy) {
            selectedMapType = GoogleMap.MAP_TYPE_SATELLITE;
        }
        else if (item.getItemId() == R.id.vego_lmsnv_ayeiim) {
            selectedMapType = GoogleMap.MAP_TYPE_HYBRID;
        }

        // Nothing happens when the type is unchanged. With no map attached, only the field is
        // updated.
        if (selectedMapType != fragment.mapType) {
            fragment.mapType = selectedMapType;

            if (fragment.map != null) {
                fragment.map.setMapType(fragment.mapType);
            }
        }

        return true;
    }
}
