/*
 * Wraps one Android Location fix as a numbered point inside a LocationPath, adding a status, a
 * mean-sea-level altitude, bit flags for GPS fix, presence of a location and strong signal, and a
 * reference count. Neighbour lookups walk the owning path by index, so path and index must be set
 * before isLastCurve, isLastPath, findPrevious or findNext run. Distance and bearing between two
 * points that both have a path are computed once with Location.distanceBetween and stored in
 * sparse maps on both points. Invalid points with no references can shed caches and, through
 * clearCaches, their location. Points are written to and read from a Parcel in one fixed field
 * order.
 */
package com.drabedex.sportstracker.service.session.path;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.Formatting;
import app.core.tracker.control.location.path.PointStatus;
import app.core.tracker.control.location.path.SparseFloatMap;
import app.core.tracker.util.compare.EqualityCheck;
import app.text.TextBuilder;

import com.google.android.gms.maps.model.LatLng;

import org.osmdroid.util.GeoPoint;

@SuppressLint("ParcelCreator")
public class LocationPoint implements Parcelable
{
    /**
     * Bit masks for the flags byte: each flag owns one bit, so fix, location and strong signal
     * combine freely, e.g. fix plus location gives 3.
     */
    private static final int   FLAG_GPS_FIX      = 1;
    private static final int   FLAG_GPS_LOCATION = 2;
    private static final int   FLAG_GPS_STRONG   = 4;

    public int index;
    public LocationPath path;
    /**
     * New points start as NEW and only change through setStatus or the Parcel constructor.
     */
    public PointStatus  status     = PointStatus.NEW;
    public Location     location;
    /**
     * NaN marks a missing mean-sea-level altitude; hasMsl tests for it, so a real value of 0 still
     * counts as present.
     */
    public float        msl        = Float.NaN;
    /**
     * Raised by addReference and lowered by releaseReference; a count of zero on an INVALID point
     * is what lets setStatus and clearCaches drop its data.
     */
    public int          referenceCount;
    public int          segment;
    public byte         flags      = 0;
    public LatLng       latLng;
    public GeoPoint     geoPoint;
    /**
     * Both maps are keyed by the other point's index and created lazily on first lookup or store.
     */
    public SparseFloatMap distanceCache;
    public SparseFloatMap bearingCache;

    public LocationPoint(Location location)
    {
        this.location = location;
        // Keeps the location flag in step with the field, so a null location yields a point whose
        // hasLocation is false and whose Location is left out of the Parcel.
        setHasLocation(this.location != null);
    }

    public boolean isStatusValid()
    {
        return status.valid;
    }

    public boolean isInvalid()
    {
        return status == PointStatus.INVALID;
    }

    public boolean isLastCurve() {
        // Walks backwards to the nearest earlier point with a valid status and answers only for
        // that one; if none exists the result is false.
        for (int i = index - 1; i >= 0; --i) {
            LocationPoint p = path.getPoint(i);
            if (p != null && p.isStatusValid()) {
                return p.getStatus() == PointStatus.VALID_CURVE;
            }
        }
        return false;
    }

    public boolean isLastPath() {
        // Same backward walk as isLastCurve, but tests the nearest valid predecessor for
        // VALID_PATH.
        for (int i = index - 1; i >= 0; --i) {
            LocationPoint p = path.getPoint(i);
            if (p != null && p.isStatusValid()) {
                return p.getStatus() == PointStatus.VALID_PATH;
            }
        }
        return false;
    }

    public void setPath(LocationPath path)
    {
        this.path = path;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public synchronized double getAltitude()
    {
        return location != null  ? location.getAltitude() : 0;
    }

    public float getMsl()
    {
        return msl;
    }

    public synchronized Location getLocation()
    {
        return location;
    }

    @Override public boolean equals(Object o)
    {
        if(this == o) return true;
        // Equality and hashCode rest only on index, so two points with the same index count as
        // equal whatever their locations or paths.
        if (o == null || LocationPoint.class != o.getClass()) return false;
        LocationPoint that = (LocationPoint) o;
        return index == that.index;
    }

    public synchronized float getBearing()
    {
        return location != null ? location.getBearing() : 0;
    }

    public int getSegment()
    {
        return segment;
    }

    public synchronized GeoPoint getGeoPoint()
    {
        // Built lazily from the current location and kept until setStatus or clearCaches drops it;
        // stays null while location is null.
        if (geoPoint == null && location != null) {
            geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        }
        return geoPoint;
    }

    @Override public int hashCode()
    {
        return index;
    }

    public int getUnusedIndex()
    {
        return 0;
    }

    public int getIndex()
    {
        return index;
    }

    public synchronized LatLng getLatLng()
    {
        // Same lazy pattern as getGeoPoint, producing the Google Maps coordinate type instead.
        if (latLng == null && location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        return latLng;
    }

    public double getLatitude()
    {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude()
    {
        return location != null ? location.getLongitude() : 0;
    }

    public synchronized float getSpeed()
    {
        return location != null  ? location.getSpeed() : 0;
    }

    public synchronized boolean hasSpeed()
    {
        return location != null && location.hasSpeed();
    }

    public synchronized PointStatus getStatus()
    {
        return status;
    }

    public synchronized long getTime()
    {
        return location != null ? location.getTime() : 0;
    }

    public float getVerticalAccuracy()
    {
        // Location.getVerticalAccuracyMeters exists only from API 26, so older devices and points
        // without a location report 0.
        if(location != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return location.getVerticalAccuracyMeters();

        return 0;
    }

    public boolean hasAccuracy()
    {
        return location != null && location.hasAccuracy();
    }

    public boolean hasAltitude()
    {
        return location != null ? location.hasAltitude() : false;
    }

    public boolean hasMsl()
    {
        return !Float.isNaN(msl);
    }

    @Override public String toString()
    {
        if (location != null) {
            // Values that are absent are printed as false instead of a number, so a missing speed
            // reads speed=false.
            return TextBuilder.start("index=")
                              .append(Formatting.padRight(String.valueOf(index), 3))
                              .append(", status= ")
                              .append(status.name())
                              .append(", speed=")
                              .append(hasSpeed() ? Formatting.DECIMAL_FORMAT.format(getSpeed()) : false)
                              .append(", bearing=")
                              .append(hasBearing() ? getBearing() : false)
                              .append(", altitude=")
                              .append(hasAltitude() ? getAltitude() : false)
                              .append(", msl=")
                              .append(hasMsl() ? getMsl() : false)
                              .append(", accuracy=")
                              .append(getAccuracy())
                              .append(", verticalAccuracy=")
                              .append(getVerticalAccuracy())
                              .append(", lat=")
                              .append(location.getLatitude())
                              .append(", lang=")
                              .append(location.getLongitude())
                              .append(", hasGpsFix=")
                              .append(hasGpsFix())
                              .append(", hasGpsStrongSignal=")
                              .append(hasStrongSignal())
                              .append(", references=")
                              .append(referenceCount)
                              .toString();
        } else {
            return TextBuilder.start("index=").append(Formatting.padRight(String.valueOf(index), 3)).append(", status= ").append(Formatting.padRight(status.name(), 10)).append(", hasGpsFix=").append(hasGpsFix()).append(", hasGpsStrongSignal=").append(hasStrongSignal()).append(", references=").append(referenceCount).toString();
        }

    }

    public boolean hasLocation()
    {
        return (flags & FLAG_GPS_LOCATION) != 0;
    }

    public boolean hasBearing()
    {
        return location != null ? location.hasBearing() : false;
    }

    public boolean hasGpsFix()
    {
        return (flags & FLAG_GPS_FIX) != 0;
    }

    @Override public int describeContents()
    {
        return 0;
    }

    /**
     * The flags parameter shadows the field; the field is written as this.flags, while the
     * parameter is only passed through to Location.writeToParcel.
     */
    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(index);
        dest.writeInt(segment);
        // The status goes out as its ordinal and comes back through STATUSES, so reordering the
        // PointStatus constants changes the status a stored point reads back as.
        dest.writeInt(status.ordinal());
        dest.writeByte(this.flags);

        // The location is written only when its flag is set, and the Parcel constructor uses the
        // same flag to decide whether to read one, so flag and payload stay paired.
        if (hasLocation()) {
            Location l = location;
            // Below API 24 the Location is written field by field; this layout must match the
            // reader in the Parcel constructor field for field.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                dest.writeString(l.getProvider());
                dest.writeLong(l.getTime());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    dest.writeLong(l.getElapsedRealtimeNanos());
                dest.writeDouble(l.getLatitude());
                dest.writeDouble(l.getLongitude());

                // Presence bits for the optional values: 1 altitude, 2 speed, 4 bearing, 8
                // accuracy; for example altitude plus accuracy gives 9.
                byte extra = 0;
                boolean hasAccuracy = l.hasAccuracy();
                if (hasAccuracy) {
                    extra |= 8;
                }

                boolean hasAltitude = l.hasAltitude();
                if (hasAltitude) {
                    extra |= 1;
                }

                boolean hasBearing = l.hasBearing();
                if (hasBearing) {
                    extra |= 4;
                }

                boolean hasSpeed = l.hasSpeed();
                if (hasSpeed) {
                    extra |= 2;
                }
                dest.writeByte(extra);

                // Optional values follow in the fixed order altitude, speed, bearing, accuracy,
                // the order the reader expects, independent of the bit values.
                if (hasAltitude) {
                    dest.writeFloat((float) l.getAltitude());
                }

                if (hasSpeed) {
                    dest.writeFloat(l.getSpeed());
                }

                if (hasBearing) {
                    dest.writeFloat(l.getBearing());
                }

                if (hasAccuracy) {
                    dest.writeFloat(l.getAccuracy());
                }
            } else {
                // The extras bundle is emptied on the point's own Location before it is parcelled,
                // so those extras are lost in memory too, not only in the Parcel.
                if (l.getExtras() != null) {
                    l.getExtras().clear();
                }

                l.writeToParcel(dest, flags);
            }
        }

        // Written last whether or not a location was written, so the reader always ends with this
        // float.
        dest.writeFloat(msl);
    }

    public LocationPoint(LocationPath locationPath, Parcel parcel)
    {
        path = locationPath;
        index = parcel.readInt();
        segment = parcel.readInt();
        // Reads the fields in the order writeToParcel wrote them; an ordinal outside STATUSES
        // throws ArrayIndexOutOfBoundsException.
        status = STATUSES[parcel.readInt()];
        flags = parcel.readByte();
        if (hasLocation()) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Location location;
                location = new Location(parcel.readString());
                location.setTime(parcel.readLong());
                // The elapsed-time field is read only where it was written under the same API
                // check.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    location.setElapsedRealtimeNanos(parcel.readLong());
                location.setLatitude(parcel.readDouble());
                location.setLongitude(parcel.readDouble());
                byte extra = parcel.readByte();
                if ((extra & 0x1) != 0) {
                    location.setAltitude(parcel.readFloat());
                }

                if ((extra & 0x2) != 0) {
                    location.setSpeed(parcel.readFloat());
                }

                if ((extra & 0x4) != 0) {
                    location.setBearing(parcel.readFloat());
                }

                if ((extra & 0x8) != 0) {
                    location.setAccuracy(parcel.readFloat());
                }
                this.location = location;
            } else {
                // From API 24 the platform Location parcel format is used in both directions.
                this.location = Location.CREATOR.createFromParcel(parcel);
            }
        }
        msl = parcel.readFloat();
    }

    public void setStrongSignal(boolean yesno)
    {
        if (yesno) {
            flags |= FLAG_GPS_STRONG;
        } else {
            flags &= ~FLAG_GPS_STRONG;
        }
    }

    public boolean hasStrongSignal() {
        return (flags & FLAG_GPS_STRONG) != 0;
    }

    public void addReference()
    {
        referenceCount++;
    }

    public void setSegment(int newSegment)
    {
        segment = newSegment;
    }

    public float distanceTo(LocationPoint dest)
    {
        // Returns 0 when either side has no location, and also for identical coordinates, before
        // any cache is touched.
        if (location != null && dest != null && dest.location != null) {
            if (location.getLatitude() == dest.location.getLatitude() && location
                    .getLongitude() == dest.location.getLongitude()) {
                return 0;
            } else {
                // Caching applies only when both points belong to a path; otherwise the plain
                // Location.distanceTo result is returned and nothing is stored.
                if (path != null && dest.path != null) {
                    float cache = cachedDistance(dest);
                    // NEGATIVE_INFINITY is the cache-miss marker returned by cachedDistance.
                    if (cache == Float.NEGATIVE_INFINITY) {
                        // not in cache
                        float[] res = new float[2];
                        // One distanceBetween call yields both the distance in metres and the
                        // initial bearing in degrees, so both caches on both points are filled
                        // together.
                        Location.distanceBetween(location.getLatitude(),
                                                 location.getLongitude(),
                                                 dest.location.getLatitude(),
                                                 dest.location.getLongitude(),
                                                 res);

                        cache = res[0];
                        cacheDistance(dest, cache);

                        float bearing = res[1];
                        cacheBearing(dest, bearing);

                        // Derives the opposite direction by shifting 180 degrees toward the
                        // -180..180 range: 30 becomes -150, -90 becomes 90, and 0 becomes 180.
                        float destBearing = bearing > 0 ? bearing - 180 : bearing + 180;
                        dest.cacheBearing(this, destBearing);
                        dest.cacheDistance(this, cache);
                    }
                    return cache;
                } else {
                    return location.distanceTo(dest.location);
                }
            }
        } else {
            return 0;
        }
    }

    public final void setHasLocation(boolean hasLocation)
    {
        if (hasLocation) {
            flags |= FLAG_GPS_LOCATION;
        } else {
            flags &= ~FLAG_GPS_LOCATION;
        }
    }

    public void setMsl(float msl)
    {
        this.msl = msl;
    }

    public long timeDiffTo(LocationPoint dest)
    {
        if (location != null && dest != null && dest.location != null) {
            // From API 17 the monotonic elapsed-realtime clock is used when both values are
            // positive; nanoseconds become milliseconds, e.g. 5,500,000,000 minus 2,000,000,000
            // gives 3500.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                long t1 = location.getElapsedRealtimeNanos();
                long t2 = dest.location.getElapsedRealtimeNanos();
                if (t1 > 0 && t2 > 0) {
                    return (t2 - t1) / 1000000L;
                }
            }
            // Falls back to the difference of wall-clock fix times in milliseconds; the result is
            // positive when dest is later.
            return dest.location.getTime() - location.getTime();
        } else {
            return 0;
        }
    }

    public float speedTo(LocationPoint dest, float defaultSpeed)
    {
        if (location != null && dest != null && dest.location != null) {
            // Converts milliseconds to seconds; for 3500 ms and 70 m the result is 70 / 3.5 = 20
            // m/s.
            float time = timeDiffTo(dest) / 1000f;
            // Non-positive time or distance, as with reversed order or identical coordinates,
            // returns the supplied default instead of 0 or a negative speed.
            if (time <= 0) {
                return defaultSpeed;
            } else {
                float dist = distanceTo(dest);
                if (dist <= 0) {
                    return defaultSpeed;
                } else {
                    return dist / time;
                }
            }
        } else {
            return defaultSpeed;
        }
    }

    public synchronized void setStatus(PointStatus status)
    {
        this.status = status;
        // Only an INVALID point with no references drops its caches and map coordinates; the
        // location itself stays, and getLatLng or getGeoPoint rebuild from it on the next call.
        if(status == PointStatus.INVALID && referenceCount == 0) {
            if (bearingCache != null) {
                bearingCache.clear();
                bearingCache = null;
            }
            if (distanceCache != null) {
                distanceCache.clear();
                distanceCache = null;
            }
            latLng = null;
            geoPoint = null;
        }
    }

    /**
     * Поиск ближайшей точки с заданным условием
     * @param check
     * Проверка появления точки
     */
    public LocationPoint findPrevious(EqualityCheck<LocationPoint> check)
    {
        // Requires path to be set; skips gaps and points without a location, and returns the
        // nearest earlier point the check accepts, or null.
        for (int i = index - 1; i >= 0; --i) {
            LocationPoint p = path.getPoint(i);
            if (p != null && p.location != null && check.areEqual(this, p)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Поиск ближайшей точки с заданным условием
     * @param check
     * Проверка появления точки
     */
    public LocationPoint findNext(EqualityCheck<LocationPoint> check)
    {
        // Forward counterpart of findPrevious, bounded by the path's current point count.
        int max = path.getPointCount();
        for (int i = index + 1; i < max; ++i) {
            LocationPoint p = path.getPoint(i);
            if (p != null && p.location != null && check.areEqual(this, p)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Уменьшение счетчика после завершение использование
     */
    public void releaseReference() {
        referenceCount--;
    }

    public synchronized void clearCaches(boolean onlyBuffer)
    {
        if(bearingCache != null) {
            // With onlyBuffer true the maps are only detached, not emptied, so any other holder of
            // the same map keeps its entries.
            if(!onlyBuffer) {
                bearingCache.clear();
            }
            bearingCache = null;
        }

        if(distanceCache != null) {
            if(!onlyBuffer) {
                distanceCache.clear();
            }
            distanceCache = null;
        }

        // Beyond dropping caches, an unreferenced INVALID point also loses its location and clears
        // the location flag, so it is later parcelled without one.
        if(status == PointStatus.INVALID && referenceCount == 0) {
            location = null;
            setHasLocation(false);
            latLng = null;
            geoPoint = null;
        }
    }

    public void setGpsFix(boolean yesno)
    {
        if (yesno) {
            flags |= FLAG_GPS_FIX;
        } else {
            flags &= ~FLAG_GPS_FIX;
        }
    }

    public static final PointStatus[] STATUSES = PointStatus.values();
    public synchronized float getAccuracy()
    {
        return location != null ? location.getAccuracy() : 0;
    }

    public float cachedDistance(LocationPoint point)
    {
        // A lookup creates an empty map if none exists, so asking alone allocates storage.
        if (distanceCache == null) {
            distanceCache = SparseFloatMap.create();
        }

        SparseFloatMap cache = distanceCache;
        // A non-negative search position is treated as a hit; any other result reports
        // NEGATIVE_INFINITY as the miss marker.
        int position = SparseFloatMap.binarySearch(cache.keys, cache.size, point.index);
        if(position >= 0)
            return cache.values[position];

        else return Float.NEGATIVE_INFINITY;
    }

    /**
     * Bearing counterpart of cachedDistance, with the same lazy creation and miss marker.
     */
    public float cachedBearing(LocationPoint point)
    {
        if (bearingCache == null) {
            bearingCache = SparseFloatMap.create();
        }
        SparseFloatMap cache = bearingCache;
        int position = SparseFloatMap.binarySearch(cache.keys, cache.size, point.index);
        if(position >= 0)
            return cache.values[position];

        else return Float.NEGATIVE_INFINITY;
    }

    public void cacheDistance(LocationPoint point, float value) {
        if (distanceCache == null) {
            distanceCache = SparseFloatMap.create();
        }
        // Keyed by the other point's index alone.
        distanceCache.put(point.index, value);
    }

    public void cacheBearing(LocationPoint point, float value) {
        if (bearingCache == null) {
            bearingCache = SparseFloatMap.create();
        }
        bearingCache.put(point.index, value);
    }

    public float bearingTo(LocationPoint dest)
    {
        // Mirrors distanceTo: identical coordinates give 0, and a miss fills distance and bearing
        // caches on both points from one distanceBetween call.
        if (location != null && dest != null && dest.location != null) {
            if (location.getLatitude() == dest.location.getLatitude() && location
                    .getLongitude() == dest.location.getLongitude()) {
                return 0;
            } else {
                if (path != null && dest.path != null) {
                    float cache = cachedBearing(dest);
                    if (cache == Float.NEGATIVE_INFINITY) {
                        // not in cache
                        float[] res = new float[2];
                        Location.distanceBetween(location.getLatitude(),
                                                 location.getLongitude(),
                                                 dest.location.getLatitude(),
                                                 dest.location.getLongitude(),
                                                 res);
                        float distance = res[0];
                        cacheDistance(dest, distance);

                        cache = res[1];
                        cacheBearing(dest, cache);

                        float destBearing = cache > 0 ? cache - 180 : cache + 180;
                        dest.cacheBearing(this, destBearing);
                        dest.cacheDistance(this, distance);
                    }
                    return cache;
                } else {
                    // Without paths on both sides, the platform bearing is returned uncached.
                    return location.bearingTo(dest.location);
                }
            }
        } else {
            return 0;
        }
    }

}
