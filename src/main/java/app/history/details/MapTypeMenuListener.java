/*
 * Handles a choice from the map type popup by turning the clicked item id into a map type number:
 * 2, 4, or 1 for any other id. A changed type is saved on the fragment and applied at once if a
 * map is attached; choosing the current type changes nothing.
 */
package app.history.details;

import androidx.appcompat.widget.PopupMenu;

import android.view.MenuItem;

import app.map.view.MapController;
import app.strings.R;

public class MapTypeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MapFragment fragment;

    public MapTypeMenuListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int type;
        if (item.getItemId() == R.id.vego_lmsnv_lawvluimy) {
            type = 2;
        } else if (item.getItemId() == R.id.vego_lmsnv_ayeiim) {
            type = 4;
        } else
            type = 1;
        if (type != fragment.mapType) {
            fragment.mapType = type;
            MapController m = fragment.map;
            if (m != null) {
                m.setMapType(fragment.mapType);
            }
        }
        // The click is always reported as handled.
        return true;
    }
}
