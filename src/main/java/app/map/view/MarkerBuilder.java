/*
 * Chained setters describe a marker before MapController.addMarker; setSelected toggles its
 * selected icon and getTag returns the stored tag.
 */
package app.map.view;

import com.google.android.gms.maps.model.LatLng;

public interface MarkerBuilder
{
    MarkerBuilder setAnchor(float anchorU, float anchorV);
    MarkerBuilder setIcon(int icon);
    MarkerBuilder setClickListener(MarkerClickListener markerClickListener);
    MarkerBuilder setPosition(LatLng latLng);
    MarkerBuilder setSnippet(String title);
    MarkerBuilder setTag(Object snippet);
    MarkerBuilder setTitle(String title);
    MarkerBuilder setSelectedIcon(int selectedIcon);
    void setSelected(boolean selected);
    Object getTag();
}
