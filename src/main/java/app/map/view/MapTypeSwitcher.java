/*
 * A view that lets the user choose between Google Maps and OpenStreetMap and applies the choice to
 * a map container. Tapping an option records it in mapType and moves the highlight; pressing OK
 * saves the choice, replaces the container's presenter with a new map view of that kind, clears
 * the old content and starts the new presenter. The host passed in must be a ContainerMapTypeHost,
 * because the OK handler casts it.
 */
package app.map.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.maps.MapType;
import app.map.google.GoogleMapView;
import app.map.osm.OsmMapLifecycle;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.MapColors;

import com.drabedex.sportstracker.ui.base.map.MapViewContainer;
import com.drabedex.view.ripple.RippleButton;

public class MapTypeSwitcher extends RelativeLayout
{
    public final MapTypeViews views;
    /**
     * Tapping the option already chosen changes nothing.
     */
    public MapType mapType = MapType.GOOGLE_MAPS;
    public MapTypeHost host;

    public MapTypeSwitcher(Context context, MapTypeHost host)
    {
        super(context);
        this.host = host;
        View inflate = LayoutInflater.from(context).inflate(LayoutRes.bt_gfphcna_leovccok, this);
        views = new MapTypeViews(inflate);
        // The listener fields are initialized before this constructor body runs, although declared
        // below it, so they are not null here.
        views.googleButton.setOnClickListener(typeClickListener);
        views.osmButton.setOnClickListener(typeClickListener);

        views.okButton.setText(android.R.string.ok);
        views.okButton.setOnClickListener(applyListener);
    }

    public View.OnClickListener typeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (view.getId() == IdRes.bt_gfp_prio_shcelthl_rmxrs_zorxln)
            {
                if (mapType != MapType.GOOGLE_MAPS)
                {
                    mapType = MapType.GOOGLE_MAPS;
                    views.googleCheck.setBackgroundColor(getResources().getColor(MapColors.flp_fcfcxrttr));
                    views.osmCheck.setBackground(null);
                }
            }

            if (view.getId() == IdRes.bt_gfp_prio_shcelthl_rmxrs_hsp)
            {
                if (mapType != MapType.OPEN_STREET_MAP)
                {
                    mapType = MapType.OPEN_STREET_MAP;
                    views.osmCheck.setBackgroundColor(getResources().getColor(MapColors.flp_fcfcxrttr));
                    views.googleCheck.setBackground(null);
                }
            }
        }
    };

    public View.OnClickListener applyListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            ContainerMapTypeHost typeHost = (ContainerMapTypeHost) MapTypeSwitcher.this.host;
            MapType type = mapType;
            // Saves the enum ordinal as a string, so reordering MapType changes what saved values
            // mean.
            PreferenceManager.getDefaultSharedPreferences(typeHost.container.getContext()).edit().putString(
                    "MAP_TYPE", String.valueOf(type.ordinal())).apply();

            if (type == MapType.OPEN_STREET_MAP)
            {
                MapViewContainer.setPresenter(typeHost.container, new OsmMapLifecycle(typeHost.container));
            }
            else
            {
                MapViewContainer.setPresenter(typeHost.container, new GoogleMapView(typeHost.container));
            }
            // Old map views are removed before onCreate of the new presenter, which receives the
            // container's activity.
            typeHost.container.content.removeAllViews();
            MapViewContainer.getPresenter(typeHost.container).onCreate(null, typeHost.container.activity);
            // A pending map-ready callback is handed to the new presenter and then cleared from
            // the container.
            if(MapViewContainer.getMapCallback(typeHost.container) != null)
            {
                MapViewContainer.getPresenter(typeHost.container).whenMapReady(MapViewContainer.getMapCallback(typeHost.container));
                typeHost.container.mapCallback = null;
            }
        }
    };

    /**
     * Looks up the picker's option buttons, check images and OK button in the inflated layout.
     */
    public class MapTypeViews
    {
        public LinearLayout googleButton;
        public LinearLayout osmButton;
        public ImageView googleCheck;
        public ImageView osmCheck;
        public RippleButton okButton;

        public MapTypeViews(View inflate)
        {
            googleButton = (LinearLayout) inflate.findViewById(IdRes.bt_gfp_prio_shcelthl_rmxrs_zorxln);
            googleCheck = (ImageView) inflate.findViewById(IdRes.bt_gfp_prio_shcelthl_rmxrs_zorxlnIfa);
            osmButton = (LinearLayout) inflate.findViewById(IdRes.bt_gfp_prio_shcelthl_rmxrs_hsp);
            osmCheck = (ImageView) inflate.findViewById(IdRes.bt_gfp_prio_shcelthl_rmxrs_hspImp);
            okButton = (RippleButton) inflate.findViewById(IdRes.bt_gfp_prio_shcelthl_owBcr);
        }
    }

    /**
     * Has no methods; the OK handler needs the ContainerMapTypeHost implementation.
     */
    public static interface MapTypeHost
    {
    }
}
