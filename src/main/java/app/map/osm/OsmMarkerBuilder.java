package app.map.osm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.map.view.MarkerBuilder;
import app.map.view.MarkerClickListener;

import com.google.android.gms.maps.model.LatLng;

import f.b.g.e_2;
import f.b.g.i.f_2;

import org.osmdroid.util.GeoPoint;

/**
 * Every setter writes straight through to the wrapped marker and returns this, so calls can be
 * chained.
 */
public class OsmMarkerBuilder implements MarkerBuilder {
    public final f_2  marker;
    public final Context       context;
    public Drawable            normalIcon;
    public Drawable            selectedIcon;
    public int                 iconResId;
    public Object              tag;
    public OsmRouteMap         controller;

    public OsmMarkerBuilder(e_2 mapView, OsmRouteMap controller) {
        context = mapView.getContext();
        marker = new f_2(mapView) {
            @Override
            public void q() {
                // Only show the info window when the marker has a title
                if (!TextUtils.isEmpty(d)) {
                    super.q();
                }
            }
        };

        this.controller = controller;
    }

    @Override
    public MarkerBuilder setIcon(int resId) {
        // Kept so that deselecting can put the normal icon back.
        normalIcon = context.getResources().getDrawable(resId);
        marker.a(normalIcon);
        return this;
    }


    @Override
    public MarkerBuilder setSelectedIcon(int resId) {
        iconResId = resId;
        return this;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public MarkerBuilder setTitle(String title) {
        marker.d = title;
        return this;
    }

    @Override
    public MarkerBuilder setAnchor(float lon, float lat) {
        marker.k = lon;
        marker.l = lat;
        return this;
    }

    @Override
    public MarkerBuilder setPosition(LatLng point) {
        marker.a(new GeoPoint(point.latitude, point.longitude));
        return this;
    }

    @Override
    public MarkerBuilder setSnippet(String description) {
        marker.e = description;
        return this;
    }

    @Override
    public MarkerBuilder setTag(Object value) {
        tag = value;
        return this;
    }

    /**
     * Does nothing until a selected icon resource is set. Selecting first deselects the marker the
     * controller last recorded, so that controller shows one selected icon at a time.
     */
    @Override
    public void setSelected(boolean selected) {
        if (marker == null) return;
        if (iconResId == 0) return;
        if (selected) {
            if (controller.pendingView != null)
                controller.pendingView.setSelected(false);
            controller.pendingView = this;
            // The selected drawable is loaded once, on first selection, and reused after that.
            if (selectedIcon == null) {
                selectedIcon = context.getResources().getDrawable(iconResId);
            }
            marker.a(selectedIcon);
        } else {
            // Deselecting leaves the controller's recorded marker unchanged.
            marker.a(normalIcon);
        }
    }

    @Override
    public MarkerBuilder setClickListener(final MarkerClickListener listener) {
        marker.s = new f_2.a_2() {
        };
        return this;
    }
}
