/*
 * Draws the user's position on an osmdroid map: an optional accuracy circle scaled from metres to
 * pixels, then either a heading marker rotated to the location's bearing or a plain marker turned
 * back against map rotation. setLocation stores the fix and copies its coordinates into geoPoint,
 * which draw projects to screen pixels on each frame. Nothing is drawn until a non-null location
 * has been set, and onDetach drops the map, paint and location references.
 */
package app.map.osm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import app.strings.DimenRes;

import java.util.LinkedList;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class LocationOverlay extends Overlay {
    /**
     * Half the location marker's size, used to centre that bitmap on the screen point.
     */
    public final PointF bitmapCenter;
    public MapView      mapView;
    public Location       location;
    public final Point tmpPoint     = new Point();
    public   Paint  bitmapPaint = new Paint();

    public Bitmap locationBitmap;
    public Bitmap headingBitmap;
    /**
     * These offsets centre the heading bitmap; for a 48 px wide bitmap headingOffsetX is 48 / 2 -
     * 0.5 = 23.5.
     */
    public float  headingOffsetX;
    public float  headingOffsetY;

    /**
     * Reused on every draw rather than allocated per frame.
     */
    public final Point         screenPoint  = new Point();
    public final GeoPoint        geoPoint     = new GeoPoint(0, 0);

    public boolean showAccuracy = true;
    public Paint  circlePaint  = new Paint();

    public LocationOverlay(MapView mapView) {
        new LinkedList<Runnable>();
        DisplayMetrics metrics = mapView.getContext().getResources().getDisplayMetrics();
        final float scaleFactor = metrics.density;
        this.mapView = mapView;
        IMapController c = this.mapView.getController();

        // Alpha starts at 0 here; draw sets it before each circle it paints.
        circlePaint.setARGB(0, 100, 100, 255);
        circlePaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        Resources res = this.mapView.getContext().getResources();
        Bitmap lLocationBitmap = BitmapFactory.decodeResource(res, app.R.drawable.location_marker);
        Bitmap lHeadingBitmap = BitmapFactory.decodeResource(res, app.R.drawable.location_marker_heading);
        locationBitmap = lLocationBitmap;
        headingBitmap = lHeadingBitmap;
        headingOffsetX = headingBitmap.getWidth() / 2f - 0.5f;
        headingOffsetY = headingBitmap.getHeight() / 2f - 0.5f;
        bitmapCenter = new PointF(locationBitmap.getWidth() * .5f, locationBitmap.getHeight() * .5f);

        new Handler(Looper.getMainLooper());
    }

    @Override
    public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
        // Only the non-shadow pass draws anything.
        if (shadow) {
            return;
        }
        if (this.location == null) {
            return;
        }
        final Location lLocation = this.location;
        // geoPoint holds the coordinates copied in by setLocation.
        mapView.getProjection().toPixels(this.geoPoint, this.screenPoint);

        if (showAccuracy) {
            float accuracy = lLocation.getAccuracy();
            double latitude = lLocation.getLatitude();
            double zoomLevel = mapView.getZoomLevelDouble();
            double wrappedLatitude = TileSystem.Clip(latitude, -90.0D, 90.0D);
            double mapSize = TileSystem.MapSize(zoomLevel);
            // accuracy in meters divided by the ground resolution (meters per pixel) at this latitude
            float radius = accuracy / (float) (Math.cos(TileSystem.Clip(wrappedLatitude, -90.0D, 90.0D) * Math.PI / 180.0D) * 2.0D
                    * Math.PI * 6378137.0D / mapSize);

            // The same paint draws twice, a faint filled disc at alpha 50 and then an outline at
            // alpha 150. Because the cosine term shrinks the metres per pixel, a given accuracy
            // draws a circle twice as wide at latitude 60 as at the equator.
            circlePaint.setAlpha(50);
            circlePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(screenPoint.x, screenPoint.y, radius, circlePaint);
            circlePaint.setAlpha(150);
            circlePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(screenPoint.x, screenPoint.y, radius, circlePaint);
        }
        if (lLocation.hasBearing()) {
            canvas.save();
            // Rotate the icon
            float mapOrientation = mapView.getMapOrientation();
            float heading = lLocation.getBearing(); //in degrees
            // Bearings of 360 or more are folded back once, so 370 becomes 10.
            if (heading >= 360) {
                heading = heading - 360f;
            }
            // The canvas turns about the marker's screen point, and save/restore confine the
            // rotation to this one bitmap.
            canvas.rotate(heading, screenPoint.x, screenPoint.y);
            canvas.drawBitmap(headingBitmap, screenPoint.x - headingOffsetX, screenPoint.y - headingOffsetY, bitmapPaint);
            canvas.restore();
        } else {
            canvas.save();
            // Unrotate the icon if the maps are rotated so that the location icon will remain pointed to "up"
            final float mapOrientation = -this.mapView.getMapOrientation();
            canvas.rotate(mapOrientation, screenPoint.x, screenPoint.y);
            // offset
            canvas.drawBitmap(locationBitmap, screenPoint.x - bitmapCenter.x, screenPoint.y - bitmapCenter.y, bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    public void onDetach(MapView mapView) {
        // Releases the map, paint and location references when the overlay is removed.
        this.mapView = null;

        circlePaint = null;
        location = null;
    }

    public void setLocation(Location loc) {
        // A null fix is ignored, so the last known position keeps being drawn.
        if (loc != null) {
            this.location = loc;
            geoPoint.setCoords(this.location.getLatitude(), this.location.getLongitude());
        }
    }

}
