/*
 * A point of a recorded location path, wrapping an Android Location with a status, an MSL
 * altitude, flag bits, and its index within a LocationPath and Stretch. Distance and bearing to
 * another point of a path come from a single Location.distanceBetween call and are cached in both
 * points, in pooled FloatCache objects keyed by the other point's index. A reference count
 * together with the INVALID status decides when caches, the GeoPoint and the Location are
 * released. In a parcel the point is stored as index, sequence, status ordinal, flags, an optional
 * location, then msl. The reading constructor must consume them in exactly that order.
 */
package com.drabedex.sportstracker.service.session.path;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import common.base.tracker.service.session.path.FloatCache;
import common.base.tracker.service.session.path.Platform;
import app.core.tracker.control.location.path.PointStatus;
import common.base.tracker.utils.function.PairPredicate;
import common.base.utils.Strings;

import java.text.DateFormat;
import java.util.Date;

import org.osmdroid.util.GeoPoint;

@SuppressLint("ParcelCreator")
public abstract class BaseLocationPoint implements Parcelable
{
    /**
     * Cached once so parcel reads can map a written ordinal back to a status without copying the
     * array each time. Writer and reader therefore depend on the same enum order.
     */
    public static final PointStatus[] statusValues = PointStatus.values();
    /**
     * Used only by toString to print the point's time in the default locale.
     */
    public static final DateFormat timeFormat = DateFormat.getTimeInstance();

    // bits of the flags field
    private final static byte BIT_GFP_FIX            = 0x01;
    private final static byte BIT_HAS_LOCATION       = 0x02;
    private final static byte BIT_GPS_STRONG_SIGNAL  = 0x04;
    // bits of the location byte written to the parcel before API 24
    private final static byte A_BIT_HAS_G_ALTITUDE   = 0x01;
    private final static byte A_BIT_HAS_SPEED        = 0x02;
    private final static byte A_BIT_HAS_BEARING      = 0x04;
    /**
     * Each set bit means one float follows the byte in the parcel. The reader consumes them as
     * altitude, speed, bearing, accuracy, and the writer emits them in that order.
     */
    private final static byte A_BIT_HAS_ACCURACY     = 0x08;

    /**
     * Bearings in degrees to other points, keyed by their index. Taken from the FloatCache pool on
     * first use and handed back by clearLocation or setStatus.
     */
    public FloatCache bearingCache;
    public FloatCache distanceCache;
    public GeoPoint geoPoint;
    /**
     * While above zero, an INVALID point keeps its location and caches in clearLocation and
     * setStatus.
     */
    public int references;
    public PointStatus status = PointStatus.NEW;
    /**
     * NaN means no MSL altitude is known, and hasMslAltitude tests for it. The value is still
     * parcelled.
     */
    public float msl = Float.NaN;
    /**
     * Holds the BIT_ constants. It is written to the parcel unchanged, so BIT_HAS_LOCATION there
     * decides whether location data follows.
     */
    public byte flags = 0;
    public Location location;
    public LocationPath path;
    public Stretch  stretch; // reference to stretch
    /**
     * Position in the path. It serves as the cache key, the start of findNext and findPrevious,
     * and the sole basis of equals and hashCode.
     */
    public int index;
    public int sequence;

    /**
     * A null location clears BIT_HAS_LOCATION, so writeToParcel will not try to write it.
     */
    public BaseLocationPoint(Location location)
    {
        this.location = location;
        setHasLocation(location != null);
    }

    /**
     * Path and stretch come from the caller because writeToParcel does not store them. Only the
     * point's own fields are read.
     */
    public BaseLocationPoint(LocationPath locationPath, Parcel in, Stretch stretch)
    {
        this.path = locationPath;
        this.stretch = stretch;
        index = in.readInt();
        sequence = in.readInt();
        // An ordinal outside the enum range throws ArrayIndexOutOfBoundsException.
        status = statusValues[in.readInt()];
        flags = in.readByte();
        if(hasLocation())
        {
            // The writer makes the same choice from Platform.sdkInt, so a parcel is only readable
            // on the API level family it was written on.
            if(Platform.sdkInt < Build.VERSION_CODES.N) {
                String provider = in.readString();
                location = new Location(provider);
                location.setTime(in.readLong());

                // The elapsed-realtime field exists only from API 17, matching the conditional
                // write.
                if(Platform.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    location.setElapsedRealtimeNanos(in.readLong());
                }

                location.setLatitude(in.readDouble());
                location.setLongitude(in.readDouble());

                // Presence bits decide which optional floats follow. Fields whose bit is clear are
                // left unset on the new Location.
                final byte zFlags = in.readByte();
                if ((zFlags & A_BIT_HAS_G_ALTITUDE) != 0) {
                    // Altitude was narrowed to float when written, so its double precision is not
                    // restored.
                    location.setAltitude(in.readFloat());
                }
                if ((zFlags & A_BIT_HAS_SPEED) != 0) {
                    location.setSpeed(in.readFloat());
                }
                if ((zFlags & A_BIT_HAS_BEARING) != 0) {
                    location.setBearing(in.readFloat());
                }
                if ((zFlags & A_BIT_HAS_ACCURACY) != 0) {
                    location.setAccuracy(in.readFloat());
                }
            } else {
                // From API 24 the Location's own parcel format is used.
                location = Location.CREATOR.createFromParcel(in);
            }
        }
        // Read last and unconditionally, because the writer stores msl even when there is no
        // location.
        msl = in.readFloat();
    }

    public synchronized Location getLocation()
    {
        return location;
    }

    /**
     * With forceDispose the caches are simply dropped instead of being recycled to the pool. The
     * location itself is discarded only for an INVALID, unreferenced point. Clearing the flag as
     * well keeps a later writeToParcel from touching the null location.
     */
    public synchronized void clearLocation(boolean forceDispose)
    {
        if(bearingCache != null) {
            if(!forceDispose) {
                bearingCache.recycle();
            }
            bearingCache = null;
        }
        if(distanceCache != null) {
            if(!forceDispose) {
                distanceCache.recycle();
            }
            distanceCache = null;
        }
        if(status == PointStatus.INVALID && references == 0) {
            location = null;
            setHasLocation(false);
            clearGeoPoint();
        }
    }

    /**
     * Built lazily from the location. Once built, it is returned as is until clearGeoPoint resets
     * it.
     */
    public synchronized GeoPoint getGeoPoint()
    {
        if (geoPoint == null && location != null) {
            geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        }
        return geoPoint;
    }

    public synchronized PointStatus getStatus()
    {
        return status;
    }

    public void addReference() {
        references++;
    }

    public void releaseReference() {
        references--;
    }

    /**
     * For an INVALID point with no references, this recycles both caches and drops the GeoPoint
     * but keeps the Location, unlike clearLocation.
     */
    public synchronized void setStatus(PointStatus status)
    {
        this.status = status;
        if(status == PointStatus.INVALID && references == 0) {
            if(bearingCache != null) {
                bearingCache.recycle();
                bearingCache = null;
            }
            if(distanceCache != null) {
                distanceCache.recycle();
                distanceCache = null;
            }
            clearGeoPoint();
        }
    }

    public synchronized long getTime()
    {

        // Returns 0 when there is no location, and toString then formats the epoch.
        return location != null ? location.getTime() : 0;
    }

    /**
     * Milliseconds from this point to `to`, positive when `to` is later. Elapsed-realtime nanos
     * are preferred when both are positive: a gap of 1,500,000,000 ns gives 1500. Otherwise
     * wall-clock fix times are subtracted, and 0 is returned when either location is missing.
     */
    public long timeDifferenceTo(BaseLocationPoint to)
    {
        if (location != null && to != null && to.location != null) {
            if (Platform.sdkInt >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                long ena = location.getElapsedRealtimeNanos();
                long enb = to.location.getElapsedRealtimeNanos();
                if(ena > 0 && enb > 0) {
                    return (enb - ena) / 1000000;
                }
            }
            return to.location.getTime() - location.getTime();
        }
        return 0;
    }

    public double getLatitude()
    {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude()
    {
        return location != null ? location.getLongitude() : 0;
    }

    public synchronized float getAccuracy()
    {
        return location != null ? location.getAccuracy() : 0;
    }

    public float getVerticalAccuracy()
    {
        // Vertical accuracy is only read from API 26. On older platforms, or without a location,
        // the result is 0.
        return location != null && Platform.sdkInt >= android.os.Build.VERSION_CODES.O
               ? location.getVerticalAccuracyMeters() : 0;
    }

    public synchronized float getBearing()
    {
        return location != null ? location.getBearing() : 0f;
    }

    public synchronized float getSpeed()
    {
        return location != null ? location.getSpeed() : 0f;
    }

    public synchronized double getAltitude()
    {
        return location != null ? location.getAltitude() : 0.0;
    }

    public boolean hasAltitude()
    {
        return location != null && location.hasAltitude();
    }

    public boolean hasAccuracy()
    {
        return location != null && location.hasAccuracy();
    }

    public boolean hasMslAltitude()
    {
        return !Float.isNaN(msl);
    }

    public boolean hasLocation()
    {
        return (flags & BIT_HAS_LOCATION) != 0;
    }

    /**
     * Final because the constructor calls it, so no subclass override can run before subclass
     * fields are set.
     */
    public final void setHasLocation(boolean hasLocation)
    {
        if (hasLocation) {
            flags |= BIT_HAS_LOCATION;
        } else {
            flags &= ~BIT_HAS_LOCATION;
        }
    }

    public boolean hasBearing()
    {
        return location != null && location.hasBearing();
    }

    public boolean hasGpsFix()
    {
        return (flags & BIT_GFP_FIX) != 0;
    }

    public boolean hasGpsStrongSignal()
    {
        return (flags & BIT_GPS_STRONG_SIGNAL) != 0;
    }

    public synchronized boolean hasSpeed()
    {
        return location != null && location.hasSpeed();
    }

    /**
     * Bearing in degrees from this point to `point`. Identical coordinates return 0 without
     * touching the cache.
     */
    public float bearingTo(BaseLocationPoint point)
    {
        if (!(location == null || point == null || point.location == null)) {
            if (location.getLatitude() == point.location.getLatitude() && location.getLongitude() == point.location.getLongitude()) {
                return 0;
            }

            if (path != null && point.path != null) {
                if(bearingCache == null)
                    bearingCache = FloatCache.obtain();

                // negative infinity marks a value that is not cached yet
                int cacheIndex = FloatCache.binarySearch(bearingCache.keys, bearingCache.size, point.index);
                // binarySearch returns a negative index for an absent key, which is treated the
                // same as the NEGATIVE_INFINITY "not cached" marker.
                float bearing = cacheIndex < 0 ? Float.NEGATIVE_INFINITY : bearingCache.values[cacheIndex];
                if(bearing == Float.NEGATIVE_INFINITY) {
                    // One distanceBetween call yields both distance and bearing. Both values are
                    // cached in both points, so a later distanceTo or reverse lookup needs no new
                    // computation.
                    float [] distAndBear = new float [2];
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(), point.location.getLatitude(), point.location.getLongitude(), distAndBear);
                    cacheDistance(point, distAndBear[0]);
                    cacheBearing(point, distAndBear[1]);
                    // The opposite direction stores this bearing turned by 180 degrees, kept
                    // within -180..180. For example, 30 gives -150, -120 gives 60, and 0 gives
                    // 180.
                    point.cacheBearing(this, distAndBear[1] > 0 ? distAndBear[1] - 180 : distAndBear[1] + 180);
                    point.cacheDistance(this, distAndBear[0]);
                    bearing = distAndBear[1];
                }
                return bearing;
            } else {
                // Points outside a path are computed directly each time, with no caching.
                return location.bearingTo(point.location);
            }
        }
        return 0;
    }

    /**
     * Distance in meters. It uses the same two-way caching as bearingTo and fills both caches, so
     * a bearingTo after distanceTo, or the reverse, is answered from the cache.
     */
    public float distanceTo(BaseLocationPoint point)
    {
        if(location != null && point != null && point.location != null)
        {
            if(location.getLatitude() == point.location.getLatitude() && location.getLongitude() == point.location.getLongitude()) {
                return 0;
            }

            if(path != null && point.path != null) {
                if(distanceCache == null)
                    distanceCache = FloatCache.obtain();

                // negative infinity marks a value that is not cached yet
                int cacheIndex = FloatCache.binarySearch(distanceCache.keys, distanceCache.size, point.index);
                float distance = cacheIndex < 0 ? Float.NEGATIVE_INFINITY : distanceCache.values[cacheIndex];
                if(distance == Float.NEGATIVE_INFINITY) {
                    float [] distAndBear = new float [2];
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(), point.location.getLatitude(), point.location.getLongitude(), distAndBear);
                    cacheDistance(point, distAndBear[0]);
                    cacheBearing(point, distAndBear[1]);
                    point.cacheBearing(this, distAndBear[1] > 0 ? distAndBear[1] - 180 : distAndBear[1] + 180);
                    point.cacheDistance(this, distAndBear[0]);
                    return distAndBear[0];
                }
                return distance;
            } else {
                return location.distanceTo(point.location);
            }
        } else {
            return 0;
        }
    }

    /**
     * Scans forward from index + 1 to the path's end, skipping null points and points without a
     * location. Returns the first point the predicate accepts with this point as first argument,
     * or null. It needs a non-null path and this object to be a LocationPoint.
     */
    public LocationPoint findNext(PairPredicate<LocationPoint> test)
    {
        int pathSize = path.size();
        for(int i = index + 1; i < pathSize; i++) {
            LocationPoint lp = path.getPoint(i);
            if(lp != null && lp.location != null && test.test((LocationPoint) this, lp)) {
                return lp;
            }
        }
        return null;
    }

    /**
     * Same as findNext but walks backward down to index 0.
     */
    public LocationPoint findPrevious(PairPredicate<LocationPoint> test)
    {
        for(int i = index - 1; i >= 0; i--) {
            LocationPoint lp = path.getPoint(i);
            if(lp != null && lp.location != null && test.test((LocationPoint) this, lp)) {
                return lp;
            }
        }
        return null;
    }

    /**
     * Stored under the target's index, with the cache taken from the pool on first use.
     */
    public void cacheBearing(BaseLocationPoint to, float bearing) {
        if(bearingCache == null)
            bearingCache = FloatCache.obtain();
        bearingCache.put(to.index, bearing);
    }

    public void cacheDistance(BaseLocationPoint to, float dist) {
        if(distanceCache == null)
            distanceCache = FloatCache.obtain();
        distanceCache.put(to.index, dist);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public void clearGeoPoint()
    {
        this.geoPoint = null;
    }

    /**
     * Equality compares only the exact class and index, so points at the same index of different
     * paths are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseLocationPoint that = (BaseLocationPoint) o;

        return index == that.index;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, since both use only index.
        return index;
    }

    @Override
    public String toString()
    {
        // The detailed form prints "false" in place of any missing speed, bearing, altitude or MSL
        // value.
        if(location != null) {
            return "index=" + Strings.pad(String.valueOf(index), 3) +
                   ", date= " + timeFormat.format(new Date(getTime()))+
                   ", status= " + status.name() +
                   ", speed=" + (hasSpeed() ? Strings.decimalFormat.format(getSpeed()) : "false") +
                   ", bearing=" + (hasBearing() ? getBearing() : "false") +
                   ", alt=" + (hasAltitude() ? getAltitude() : "false") +
                   ", msl=" + (hasMslAltitude() ? msl : "false") +
                   ", hAcc=" + getAccuracy() +
                   ", vAcc=" + getVerticalAccuracy() +
                   ", gpsFix=" + hasGpsFix() +
                   ", GpsStrong=" + hasGpsStrongSignal() +
                   ", \nstretch= " + (stretch != null ? stretch.toString() : "null");
        } else {
            // Without a location, it shows the reference count instead of fix data.
            return "index=" + Strings.pad(String.valueOf(index), 3) +
                   ", status= " + Strings.pad(status.name(), 10) +
                   ", hasGpsFix=" + hasGpsFix() +
                   ", hasGpsStrongSignal=" + hasGpsStrongSignal() +
                   ", references=" + references;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(sequence);
        dest.writeInt(status.ordinal());
        dest.writeByte(this.flags);
        // Relies on BIT_HAS_LOCATION agreeing with a non-null location.
        if(hasLocation()) {
            if(Platform.sdkInt < Build.VERSION_CODES.N) {
                dest.writeString(location.getProvider());
                dest.writeLong(location.getTime());

                if(Platform.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    dest.writeLong(location.getElapsedRealtimeNanos());
                }

                dest.writeDouble(location.getLatitude());
                dest.writeDouble(location.getLongitude());

                byte zFlags = 0;
                // The bits are collected in any order, but the floats below are written as
                // altitude, speed, bearing, accuracy to match the reader.
                final boolean hasAccuracy = location.hasAccuracy();
                if(hasAccuracy) {
                    zFlags |= A_BIT_HAS_ACCURACY;
                }
                final boolean hasAltitude = location.hasAltitude();
                if(hasAltitude) {
                    zFlags |= A_BIT_HAS_G_ALTITUDE;
                }
                final boolean hasBearing = location.hasBearing();
                if(hasBearing) {
                    zFlags |= A_BIT_HAS_BEARING;
                }
                final boolean hasSpeed = location.hasSpeed();
                if(hasSpeed) {
                    zFlags |= A_BIT_HAS_SPEED;
                }
                dest.writeByte(zFlags);
                if (hasAltitude) {
                    // Narrowed to float, so the reader gets a float-precision altitude.
                    dest.writeFloat((float) location.getAltitude());
                }
                if (hasSpeed) {
                    dest.writeFloat(location.getSpeed());
                }
                if ( hasBearing) {
                    dest.writeFloat(location.getBearing());
                }
                if (hasAccuracy) {
                    dest.writeFloat(location.getAccuracy());
                }
            } else {
                // Clears the extras in place, so they are missing both from the parcel and from
                // this point's live Location afterwards.
                Bundle extras = location.getExtras();
                if(extras != null) {
                    extras.clear();
                }
                location.writeToParcel(dest, flags);
            }
        }
        // Always written last, even without a location, to match the reader.
        dest.writeFloat(msl);
    }
}
