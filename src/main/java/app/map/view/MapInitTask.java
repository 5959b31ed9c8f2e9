/*
 * Waits 200 ms, initializes the Maps SDK with the view's activity while swallowing any failure,
 * then marks MapViewExtended.initialized and calls initMapDelayed(null), so the flag is set
 * whether or not initialization succeeded.
 */
package app.map.view;

import com.drabedex.sportstracker.ui.base.map.MapViewExtended;
import com.google.android.gms.maps.MapsInitializer;

public class MapInitTask implements Runnable
{
    public final MapViewExtended mapViewEx;

    public MapInitTask(MapViewExtended mapViewEx)
    {
        this.mapViewEx = mapViewEx;
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(200);
        }
        catch (InterruptedException e)
        {
        }

        try
        {
            MapsInitializer.initialize(mapViewEx.activity);
        }
        catch (Exception e)
        {
        }
        MapViewExtended.initialized = true;
        mapViewEx.initMapDelayed(null);
    }
}
