/*
 * Wraps one osmdroid Marker behind MarkerBuilder, converting Google LatLng positions and handing
 * click callbacks this builder. Builders for the same OsmRouteMap share selection through its
 * markerBuilder field: selecting one deselects the previous one, so at most one shows its selected
 * icon. The tag lives on the builder, not the marker, and getTag returns it.
 */
package app.map.osm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.map.view.MarkerBuilder;
import app.map.view.MarkerClickListener;

import com.google.android.gms.maps.model.LatLng;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class OsmMarkerBuilder implements MarkerBuilder {
    public final Marker  marker;
    public final Context       context;
    public Drawable            normalIcon;
    public Drawable            selectedIcon;
    public int                 iconResId;
    public Object              tag;
    public OsmRouteMap         controller;

    public OsmMarkerBuilder(MapView mapView, OsmRouteMap controller) {
        context = mapView.getContext();
        marker = new Marker(mapView) {
            @Override
            public void showInfoWindow() {
                // Only show the info window when the marker has a title
                if (!TextUtils.isEmpty(mTitle)) {
                    super.showInfoWindow();
                }
            }
        };

        this.controller = controller;
    }

    @Override
    public MarkerBuilder setIcon(int resId) {
        // Kept as normalIcon so setSelected(false) can restore it.
        normalIcon = context.getResources().getDrawable(resId);
        marker.setIcon(normalIcon);
        return this;
    }


    @Override
    public MarkerBuilder setSelectedIcon(int resId) {
        // Only the id is stored; the drawable is loaded on first selection and then cached in
        // selectedIcon.
        iconResId = resId;
        return this;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public MarkerBuilder setTitle(String title) {
        marker.setTitle(title);
        return this;
    }

    @Override
    public MarkerBuilder setAnchor(float lon, float lat) {
        marker.setAnchor(lon, lat);
        return this;
    }

    @Override
    public MarkerBuilder setPosition(LatLng point) {
        // GeoPoint takes latitude first, matching the LatLng fields.
        marker.setPosition(new GeoPoint(point.latitude, point.longitude));
        return this;
    }

    @Override
    public MarkerBuilder setSnippet(String description) {
        marker.setSnippet(description);
        return this;
    }

    @Override
    public MarkerBuilder setTag(Object value) {
        tag = value;
        return this;
    }

    @Override
    public void setSelected(boolean selected) {
        if (marker == null) return;
        // An id of 0 means no selected icon was set, so selecting changes nothing, not even the
        // controller's current selection.
        if (iconResId == 0) return;
        if (selected) {
            // Deselects the previous builder first; if that is this builder, it briefly reverts to
            // normalIcon and is then selected again.
            if (controller.markerBuilder != null)
                controller.markerBuilder.setSelected(false);
            controller.markerBuilder = this;
            if (selectedIcon == null) {
                selectedIcon = context.getResources().getDrawable(iconResId);
            }
            marker.setIcon(selectedIcon);
        } else {
            marker.setIcon(normalIcon);
        }
    }

    @Override
    public MarkerBuilder setClickListener(final MarkerClickListener listener) {
        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker clicked, MapView mapView) {
                // The listener receives this builder rather than the osmdroid Marker, and its
                // return value is what osmdroid gets back for the click.
                return listener.onMarkerClick(OsmMarkerBuilder.this);
            }
        });
        return this;
    }
}
