/*
 * Serializable snapshot of an Android Location, so recorded points can go through object streams
 * and later be turned back into Location objects. The constructor copies provider, time and
 * position, the optional altitude, speed, bearing and accuracy along with their presence flags,
 * and the serializable extras. toLocation rebuilds a Location from these fields but leaves out the
 * extras.
 */
package com.drabedex.sportstracker.location;

import android.location.Location;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class MockPointV2 implements Serializable
{
    /**
     * A fixed version id lets files written earlier keep deserializing while the field layout
     * stays compatible; changing it makes those files fail to load.
     */
    public static final long serialVersionUID = 1L;

    public String mProvider;
    public long mTime = 0;
    public double mLatitude = 0;
    public double mLongitude = 0;
    public boolean mHasAltitude = false;
    public double mAltitude = 0;
    public boolean mHasSpeed = false;
    public float mSpeed = 0;
    public boolean mHasBearing = false;
    public float mBearing = 0;
    public boolean mHasAccuracy = false;
    public float mAccuracy = 0;
    /**
     * This stays null when the source Location had no extras; otherwise it holds only the extras
     * whose values are Serializable.
     */
    public HashMap<String, Object> extrasMap;

    public MockPointV2() {}

    /**
     * Each value is copied even when its has flag is false; the flag, not the value, later decides
     * whether the value counts.
     */
    public MockPointV2(Location location)
    {
        mProvider = location.getProvider();
        mTime = location.getTime();
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mHasAltitude = location.hasAltitude();
        mAltitude = location.getAltitude();
        mHasSpeed = location.hasSpeed();
        mSpeed = location.getSpeed();
        mHasBearing = location.hasBearing();
        mBearing = location.getBearing();
        mHasAccuracy = location.hasAccuracy();
        mAccuracy = location.getAccuracy();
        try
        {
            final Bundle extras = location.getExtras();
            if (extras != null)
            {
                Set<String> keys = extras.keySet();
                extrasMap = new HashMap<>();
                for (String key : keys)
                {
                    Object obj = extras.get(key);
                    // A value that is not Serializable is dropped, so it cannot stop the point
                    // from being written.
                    if (obj instanceof Serializable)
                    {
                        extrasMap.put(key, obj);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An error while reading extras keeps every field copied above, but extrasMap may be
            // left partly filled.
            e.printStackTrace();
        }
    }

    public float getAccuracy()
    {
        return mAccuracy;
    }

    public double getAltitude()
    {
        return mAltitude;
    }

    public float getBearing()
    {
        return mBearing;
    }

    public double getLatitude()
    {
        return mLatitude;
    }

    public double getLongitude()
    {
        return mLongitude;
    }

    public String getProvider()
    {
        return mProvider;
    }

    public float getSpeed()
    {
        return mSpeed;
    }

    public long getTime()
    {
        return mTime;
    }

    public boolean hasAltitude()
    {
        return mHasAltitude;
    }

    public boolean hasBearing()
    {
        return mHasBearing;
    }

    public boolean isHasAccuracy()
    {
        return mHasAccuracy;
    }

    public boolean isHasSpeed()
    {
        return mHasSpeed;
    }

    @Override public String toString()
    {
        // mTime holds milliseconds since the epoch, as Location.getTime returns, so it converts
        // straight to a Date.
        return "time=" + new Date(mTime) +
                ", lati=" + mLatitude +
                ", long=" + mLongitude +
                ", alt=" + mAltitude +
                ", speed=" + mSpeed +
                ", bearing=" + mBearing +
                ", acc=" + mAccuracy +
                '}';
    }

    @SuppressWarnings("deprecation")
    public Location toLocation()
    {
        Location l = new Location(mProvider);
        l.setLatitude(mLatitude);
        l.setLongitude(mLongitude);
        l.setTime(mTime);
        // Location's setters for speed, accuracy, bearing and altitude also mark the value as
        // present. Skipping them when the flag is false keeps the rebuilt Location reporting no
        // such value.
        if (mHasSpeed)
        {
            l.setSpeed(mSpeed);
        }
        if (mHasAccuracy)
        {
            l.setAccuracy(mAccuracy);
        }
        if (mHasBearing)
        {
            l.setBearing(mBearing);
        }
        if (mHasAltitude)
        {
            l.setAltitude(mAltitude);
        }
        return l;
    }
}
