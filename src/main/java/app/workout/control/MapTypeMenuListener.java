package app.workout.control;

import android.view.MenuItem;

import app.strings.IdRes;

public class MapTypeMenuListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    public final RouteMapFragment host;

    public MapTypeMenuListener(RouteMapFragment host) {

        this.host = host;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Defaults to 1, and the two listed items select 2 and 4. Clicks change nothing while
        // host.mapController is null.
        int type= 1;
        if(item.getItemId()== IdRes.vego_lmsnv_lawvluimy)type= 2;
        if(item.getItemId()== IdRes.vego_lmsnv_ayeiim)type= 4;
        if(host.mapController!=null)host.mapController.setMapType(type);
        return true;
    }
}
