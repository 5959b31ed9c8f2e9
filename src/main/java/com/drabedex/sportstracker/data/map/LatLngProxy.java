/*
 * Wraps a latitude and longitude pair as a parcelable coordinate and converts it on demand to
 * osmdroid's GeoPoint and Google Maps' LatLng. Each converter builds its point once, under the
 * instance lock, and returns that cached object afterwards. Neither the constructors nor the
 * public fields reset these caches.
 */
package com.drabedex.sportstracker.data.map;

import a6.Coordinate;

import app.common.utils.system.android.parcelable.ParcelableCreator;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;
import com.google.android.gms.maps.model.LatLng;

import org.osmdroid.util.GeoPoint;

import com.drabedex.utils.system.android.parcelable.ParcelField;

public class LatLngProxy extends BaseParcelable implements Coordinate
{
    public static final ParcelableCreator CREATOR = new ParcelableCreator(LatLngProxy.class);
    @ParcelField public double latitude;
    @ParcelField public double longitude;

    public GeoPoint geoPoint;
    public LatLng latLng;

    public LatLngProxy()
    {
    }

    public LatLngProxy(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final double getLatitude()
    {
        return latitude;
    }

    @Override
    public final double getLongitude()
    {
        return longitude;
    }

    /**
     * Synchronized so two threads cannot both see null and build separate points; the same holds
     * for getLatLng.
     */
    public final synchronized GeoPoint getGeoPoint()
    {
        if (geoPoint == null)
            geoPoint = new GeoPoint(latitude, longitude);
        return geoPoint;
    }

    public final synchronized LatLng getLatLng()
    {
        if (latLng == null)
            latLng = new LatLng(latitude, longitude);
        return latLng;
    }
}
