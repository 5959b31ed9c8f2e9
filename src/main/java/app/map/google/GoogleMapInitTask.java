/*
 * Initializes the Maps SDK after a 200 ms pause, ignoring interruption and initialization
 * failures, then sets the static GoogleMapView.initialized flag and calls createMapWhenReady(null)
 * on the given view.
 */
package app.map.google;

import com.google.android.gms.maps.MapsInitializer;

public class GoogleMapInitTask implements Runnable
{
    public final GoogleMapView controller;

    public GoogleMapInitTask(GoogleMapView controller)
    {
        this.controller = controller;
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
            MapsInitializer.initialize(controller.context);
        }
        catch (Exception e)
        {
        }
        GoogleMapView.initialized = true;
        controller.createMapWhenReady(null);
    }
}
