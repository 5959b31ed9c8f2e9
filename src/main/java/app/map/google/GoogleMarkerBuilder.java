/*
 * Collects marker settings in a MarkerOptions until GoogleMapController.addMarker creates the
 * Marker and stores it here, after which setSelected can swap icons. Selection goes through the
 * controller's selectedMarker, so selecting one marker deselects the one before it.
 */
package app.map.google;

import app.map.view.MarkerBuilder;
import app.map.view.MarkerClickListener;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMarkerBuilder implements MarkerBuilder
{
    public final MarkerOptions options;
    public GoogleMapController controller;
    public Marker marker;
    public MarkerClickListener clickListener;
    public BitmapDescriptor icon;
    public BitmapDescriptor selectedIcon;
    public int selectedIconRes;
    public Object tag;

    public GoogleMarkerBuilder(GoogleMapController googleMapController)
    {
        this.controller = googleMapController;
        options = new MarkerOptions();
    }

    @Override
    public MarkerBuilder setTitle(String title)
    {
        options.title(title);
        return this;
    }

    @Override
    public MarkerBuilder setIcon(int icon)
    {
        // The descriptor is kept so setSelected(false) can restore it.
        this.icon = BitmapDescriptorFactory.fromResource(icon);
        options.icon(this.icon);
        return this;
    }

    @Override
    public MarkerBuilder setAnchor(float anchorU, float anchorV)
    {
        options.anchor(anchorU, anchorV);
        return this;
    }

    @Override
    public MarkerBuilder setPosition(LatLng latLng)
    {
        options.position(latLng);
        return this;
    }

    @Override
    public MarkerBuilder setSnippet(String title)
    {
        options.snippet(title);
        return this;
    }

    @Override
    public MarkerBuilder setTag(Object snippet)
    {
        // Kept on the builder only, not on the Marker.
        tag = snippet;
        return this;
    }

    @Override
    public MarkerBuilder setSelectedIcon(int selectedIcon)
    {
        // Only the resource id is stored; the descriptor is loaded on first selection and reused.
        selectedIconRes = selectedIcon;
        return this;
    }

    @Override
    public void setSelected(boolean selected)
    {
        // Before addMarker, or without a selected icon, selection changes nothing, including the
        // controller's selectedMarker.
        if(marker == null || selectedIconRes == 0)
        {
            return;
        }

        if(selected)
        {
            // Selecting the already selected marker deselects and then reselects it, so it ends up
            // selected.
            GoogleMarkerBuilder selectedMarker = controller.selectedMarker;
            if (selectedMarker != null)
            {
                selectedMarker.setSelected(false);
            }
            controller.selectedMarker = this;
            if(selectedIcon == null)
            {
                selectedIcon = BitmapDescriptorFactory.fromResource(selectedIconRes);
            }
            // Z index 1 draws the selected marker above unselected ones at 0.
            marker.setZIndex(1f);
            marker.setIcon(selectedIcon);
        }
        else
        {
            marker.setZIndex(0f);
            marker.setIcon(icon);
        }
    }

    @Override
    public Object getTag()
    {
        return tag;
    }

    @Override
    public MarkerBuilder setClickListener(MarkerClickListener markerClickListener)
    {
        this.clickListener = markerClickListener;
        return this;
    }
}
