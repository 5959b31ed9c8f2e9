/*
 * Implements MapController on an osmdroid MapView: it follows the user's position, turns the map
 * by the negated bearing, and draws workout route stages as polylines. setRoute binds each stage
 * to a chain of SegmentUpdater runnables that ends in a CurrentSegmentUpdater. The chain runs one
 * link at a time on handler, and each link rebuilds its polyline only when its range's version has
 * changed, starting from the previous link's last point so the lines join. Every overlay it adds
 * is recorded in overlays, so clear can remove them while leaving the location and touch overlays.
 * A one-finger fling on TouchOverlay stops following until resumeFollowing is called.
 */
package app.map.osm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import app.common.ValueCallback;
import app.geo.util.GeoDistance;
import app.map.view.MapController;
import app.map.view.MarkerBuilder;
import app.map.view.PolylineBuilder;
import app.core.tracker.control.location.path.PointRange;
import app.util.AppUtils;
import app.workout.control.WorkoutTheme;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.sportstracker.service.session.WorkoutSessionRouteStageV2;
import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.drabedex.sportstracker.service.session.path.PathSegment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.cachemanager.CacheManager;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;

public class OsmRouteMap implements MapController {
    /**
     * Runs the segment update chain; new Handler() binds it to the looper of the thread that
     * builds this object.
     */
    public Handler handler;
    /**
     * Reused by position across setRoute calls.
     */
    public List<RouteStage> stages = new ArrayList<>();
    public MapView mapView;
    public OsmMapLifecycle container;
    /**
     * Latest point given to updateLocation, kept even while not following so resumeFollowing can
     * return to it.
     */
    public LocationPoint lastPoint;
    public OsmMarkerBuilder markerBuilder;
    public List<OsmMarkerBuilder> markers = new ArrayList<>();

    public boolean followUser = true;
    public final LocationOverlay locationOverlay;

    /**
     * Last centred position, updated in place; null forces the next update to re-centre.
     */
    public GeoPoint lastCenter;

    public Handler orientationHandler;
    /**
     * Target of the stepwise rotation in orientationCallback.
     */
    public float   targetOrientation;
    // Rotates the map step by step towards targetOrientation
    public Handler.Callback orientationCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Each message turns the map a tenth of the remaining angle, at least 1 degree, and
            // re-posts itself after 20 ms; within 2 degrees it snaps to the target. With 40
            // degrees left the step is 4, with 5 left it is 1. While the host is not resumed
            // nothing turns and nothing is re-posted.
            if (container.container.getLifeCycle().isResumed()) {
                float mapOrientation = mapView.getMapOrientation();
                float delta = angleDelta(mapOrientation, targetOrientation);
                double speed = delta > 0 ? Math.max(1, delta * .1) : Math.min(-1, delta * .1);
                if (Math.abs(delta) > 2) {
                    mapView.setMapOrientation((float) (mapOrientation + speed), false);
                    mapView.postInvalidate();
                    orientationHandler.sendEmptyMessageDelayed(0, 20);
                } else {
                    mapView.setMapOrientation(targetOrientation);
                }
            }
            return true;
        }
    };

    // Signed difference from source to target angle, in degrees
    public final float angleDelta(float source, float target) {
        // Differences beyond -180..180 are wrapped onto the shorter way round: from 10 to 280 the
        // raw difference is 270, and 270 % 180 - 180 gives -90.
        float result = target - source;
        if (result > 180) {
            result = result % 180 - 180;
        } else if (result < -180) {
            result = result % 180 + 180;

        }
        return result;
    }

    /**
     * Overlays added through addOverlay or createPolyline; only these are removed by clear.
     */
    public List<Overlay> overlays = new ArrayList<>();

    public OsmRouteMap(MapView mapView, OsmMapLifecycle container) {
        handler = new Handler();
        this.mapView = mapView;
        this.container = container;

        // Handles the what-0 messages that drive the stepwise rotation.
        orientationHandler = new Handler(orientationCallback);

        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(false);
        mapView.setZoomRounding(true);
        // Zoom is limited to 3..22, rounded to whole levels, and starts at 19.
        mapView.setMinZoomLevel((double) 3);
        mapView.setMaxZoomLevel((double) 22);

        this.mapView.getController().setZoom((double) 19);

        locationOverlay = new LocationOverlay(mapView);
        // Neither of these overlays goes into overlays, so clear leaves both in place.
        mapView.getOverlayManager().add(locationOverlay);
        mapView.getOverlayManager().add(new TouchOverlay());
    }

    @Override
    public void onResume() {
        BoundingBox box = mapView.getBoundingBox();
        // Pre-downloads zoom 17 to 19 of the visible area, only while the view may use the network.
        if (!mapView.useDataConnection()) {
            return;
        }
        CacheManager tm = new CacheManager(mapView);

        Context context = mapView.getContext();
        tm.downloadAreaAsync(context, box, 17, 19);
    }

    @Override
    public void updateLocation(LocationPoint point, boolean animate) {
        // Stored first so a later resumeFollowing can replay it.
        lastPoint = point;
        if (followUser) {
            locationOverlay.setLocation(point.getLocation());
            // The map re-centres only for the first point, after a fling cleared lastCenter, or
            // when the point lies more than 1 from the last centre by GeoDistance.computeDistance.
            if (lastCenter == null || GeoDistance.computeDistance(point.getLatitude(), point.getLongitude(), lastCenter.getLatitude(), lastCenter.getLongitude()) > 1) {

                if (lastCenter == null) {
                    lastCenter = point.getGeoPoint();
                } else {
                    lastCenter.setCoords(point.getLatitude(), point.getLongitude());
                }

                if (animate && point.hasBearing()) {
                    // Map orientation is 360 minus the bearing, kept in 0..360: a bearing of 90
                    // gives 270.
                    float targetOrientation = 360 - point.getBearing();
                    if (targetOrientation < 0) {
                        targetOrientation += 360;
                    }
                    if (targetOrientation > 360) {
                        targetOrientation -= 360;
                    }

                    // An animated move with a bearing pans and rotates in one controller animation
                    // and returns, skipping the stepwise rotation below.
                    mapView.getController()
                        .animateTo(lastCenter, null, null, targetOrientation, null);
                    return;
                } else {
                    moveTo(lastCenter, animate);
                }
            }
            // Reached when no re-centre was needed or the move was not an animated one with a
            // bearing; turns of less than 5 degrees are ignored.
            if (point.hasBearing()) {

                float orientation = point.getBearing();
                // Cancels a rotation still in progress before the target changes.
                orientationHandler.removeMessages(0);

                targetOrientation = 360 - orientation;
                if (targetOrientation < 0) {
                    targetOrientation += 360;
                }
                if (targetOrientation > 360) {
                    targetOrientation -= 360;
                }
                if (Math.abs(angleDelta(mapView.getMapOrientation(), targetOrientation)) >= 5) {
                    if (animate) {
                        orientationHandler.sendEmptyMessage(0);
                    } else {
                        mapView.setMapOrientation(targetOrientation);
                    }
                }
            }
        } else {
            // While not following, only the marker moves and the camera stays where it was.
            locationOverlay.setLocation(point.getLocation());
            mapView.postInvalidate();
        }
    }

    @Override
    public void resumeFollowing() {
        followUser = true;

        // Replays the last point with animation, if one with a location has arrived.
        if (lastPoint != null && lastPoint.getLocation() != null) {
            updateLocation(lastPoint, true);
        }
    }

    @Override
    public void clear() {
        // Queued updater runnables are cancelled first, so none of them touches a polyline after
        // it has been removed.
        handler.removeCallbacksAndMessages(null);
        mapView.getOverlayManager().removeAll(overlays);
        stages.clear();
        overlays.clear();
        mapView.invalidate();
    }

    @Override
    public MarkerBuilder newMarkerBuilder() {
        return new OsmMarkerBuilder(mapView, this);
    }

    @Override
    public PolylineBuilder newPolylineBuilder() {
        return new OsmPolylineBuilder();
    }

    @Override
    public double getZoom() {
        return mapView.getZoomLevelDouble();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        container.content.setPadding(left, top, right, bottom);
    }

    @Override
    public boolean isFollowing() {
        return false;
    }

    @Override
    public void zoomToBounds(LatLngBounds bounds, int padding, boolean animate) {
        // BoundingBox takes north, east, south, west, read here from the Google bounds' northeast
        // and southwest corners.
        mapView.zoomToBoundingBox(new BoundingBox(bounds.northeast.latitude,
                bounds.northeast.longitude,
                bounds.southwest.latitude,
                bounds.southwest.longitude), animate, padding);
    }

    @Override
    public void panTo(LatLng latLng, boolean animate) {
        moveTo(new GeoPoint(latLng.latitude, latLng.longitude), animate);
    }

    @Override
    public void setRoute(WorkoutSessionRoute route) {

        // Cancels any update chain still queued from the previous bind.
        handler.removeCallbacksAndMessages(null);
        List<WorkoutSessionRouteStageV2> newStages = route.getStages();
        int length = newStages.size();

        RouteStage stage;
        for (int i = 0; i < length; i++) {
            WorkoutSessionRouteStageV2 sourceStage = newStages.get(i);
            // Reusing a stage by position keeps its updaters and their version counters, so only
            // ranges that changed are rebuilt; positions past the current list are appended.
            if (i < stages.size()) {
                stage = stages.get(i);
            } else {
                stage = new RouteStage();
                stages.add(stage);
            }
            stage.bind(sourceStage);
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void requestSnapshot(ValueCallback<Bitmap> callback) {
        // The drawing cache is enabled just for this call and the old setting restored afterwards;
        // the cached bitmap is copied into a mutable RGB_565 bitmap for the caller. The callback
        // gets null when no cache could be drawn.
        boolean isDrawingCacheEnabled = mapView.isDrawingCacheEnabled();
        mapView.setDrawingCacheEnabled(true);
        Bitmap bitmap = mapView.getDrawingCache();
        if (bitmap != null) {
            callback.accept(bitmap.copy(Bitmap.Config.RGB_565, true));
        } else {
            callback.accept(null);
        }
        mapView.setDrawingCacheEnabled(isDrawingCacheEnabled);
    }

    @Override
    public void addPolyline(PolylineBuilder options) {
        // The cast needs a builder from newPolylineBuilder; any other PolylineBuilder throws
        // ClassCastException.
        addOverlay(((OsmPolylineBuilder) options).polyline);
    }

    public final void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        mapView.getOverlayManager().add(overlay);
    }

    @Override
    public void addMarker(MarkerBuilder options) {
        // The builder must come from newMarkerBuilder; its marker overlay is also recorded for
        // clear.
        markers.add((OsmMarkerBuilder) options);
        addOverlay(((OsmMarkerBuilder) options).marker);
    }

    /**
     * Draws one finished path segment and links to its neighbours through previous and next.
     */
    public class SegmentUpdater implements Runnable {
        public List<GeoPoint> points = new ArrayList<>();
        public PointRange segment;
        public Polyline polyline;
        public long lastUpdate = 0;
        public Runnable next;

        public SegmentUpdater previous;

        public SegmentUpdater(int i, SegmentUpdater previous) {
            this.previous = previous;

            if (previous != null) {
                // Creating a link attaches it to the one before, so building updaters in order
                // forms the chain.
                previous.setNext(this);
            }
        }

        public void setNext(Runnable next) {
            this.next = next;
        }

        public final GeoPoint lastPoint() {
            // Null while the polyline has no points, so the following link then starts from its
            // own first point.
            if (!points.isEmpty()) {
                return points.get(points.size() - 1);
            }
            return null;
        }

        @Override
        public void run() {
            try {
                // A detached host stops the chain here, so later links do not run either.
                if (container.container.isDetached()) {
                    return;
                }
                // The polyline is rebuilt only when the range's version differs from the one last
                // drawn; the chain moves on to next either way.
                if (lastUpdate != segment.version) {
                    lastUpdate = segment.version;
                    points.clear();

                    // Starting from the previous segment's last point joins the two lines; since
                    // the chain runs in order, that point is already current.
                    GeoPoint startPoint = (previous != null) ? previous.lastPoint() : null;
                    if (startPoint != null) {
                        points.add(startPoint);
                    }
                    if (!segment.isEmpty()) {
                        for (LocationPoint point : segment) {
                            // Only points whose status is valid are drawn.
                            if (point.isStatusValid()) {
                                points.add(point.getGeoPoint());
                            }
                        }
                    }

                    if (polyline == null) {
                        createPolyline();
                    }

                    polyline.setPoints(points);
                }
                if (next != null) {
                    handler.post(next);
                }
            } catch (Exception e) {
                StLog.error(e);
            }
        }

        public final void createPolyline() {
            polyline = new Polyline();
            // Opaque blue, 5 dp wide, round caps; recorded in overlays so clear removes it.
            polyline.getOutlinePaint().setColor(0xFF2196F3);
            polyline.getOutlinePaint().setStrokeWidth(AppUtils.dpToPx(5f, mapView.getContext()));
            polyline.getOutlinePaint().setStrokeCap(Paint.Cap.ROUND);
            overlays.add(polyline);
            mapView.getOverlayManager().add(polyline);
        }
    }

    /**
     * Last link of a stage's chain, drawing the range from getSpeedInfo; it posts nothing further
     * and requests a redraw when it rebuilds.
     */
    public class CurrentSegmentUpdater implements Runnable {
        public List<GeoPoint> points   = new ArrayList<>();
        public PointRange stage;
        public SegmentUpdater previous;

        public Polyline polyline;
        public long lastUpdate = 0;

        public CurrentSegmentUpdater() {

        }

        @Override
        public void run() {
            try {
                if (container.container.isDetached()) {
                    return;
                }
                if (lastUpdate != stage.version) {
                    lastUpdate = stage.version;
                    points.clear();

                    GeoPoint startPoint = (previous != null) ? previous.lastPoint() : null;
                    if (startPoint != null) {
                        points.add(startPoint);
                    }
                    if (!stage.isEmpty()) {
                        for (LocationPoint point : stage) {
                            // Points are dropped here only when isInvalid is true, a different
                            // test from the one in SegmentUpdater.
                            if (!point.isInvalid()) {
                                points.add(point.getGeoPoint());
                            }
                        }
                    }

                    if (polyline == null) {
                        createPolyline();
                    }
                    polyline.setPoints(points);
                    // postInvalidate allows the redraw request from any thread.
                    mapView.postInvalidate();
                }


            } catch (Exception e) {
                StLog.error(e);
            }
        }

        public final void createPolyline() {
            polyline = new Polyline();
            polyline.getOutlinePaint().setColor(0xFF2196F3);
            polyline.getOutlinePaint().setStrokeWidth(AppUtils.dpToPx(5f, mapView.getContext()));
            polyline.getOutlinePaint().setStrokeCap(Paint.Cap.ROUND);
            overlays.add(polyline);
            mapView.getOverlayManager().add(polyline);
        }
    }

    /**
     * Holds the updater chain for one route stage.
     */
    public class RouteStage {
        public List<SegmentUpdater> segments = new ArrayList<>();
        public CurrentSegmentUpdater currentUpdater = new CurrentSegmentUpdater();

        public void bind(WorkoutSessionRouteStageV2 stage) {
            SegmentUpdater previous = null;

            // Updaters are reused by index; after the loop previous is the last segment's updater,
            // or null when the stage has no segments.
            int length = stage.getSegmentCount();
            PathSegment segment;
            for (int i = 0; i < length; i++) {
                segment = stage.getSegment(i);
                if (i < this.segments.size()) {
                    previous = this.segments.get(i);
                } else {
                    previous = new SegmentUpdater(i, previous);
                    this.segments.add(previous);
                }
                previous.segment = segment.getStats();
            }

            currentUpdater.stage = stage.getSpeedInfo();
            currentUpdater.previous = previous;
            if (previous != null) {
                // The chain always ends in currentUpdater: with three segments the handler runs
                // segment 0, which posts 1, then 2, then currentUpdater.
                previous.setNext(currentUpdater);
            }

            // Only the head is posted; each link posts the next.
            if (this.segments.isEmpty()) {
                handler.post(currentUpdater);
            } else {
                handler.post(this.segments.get(0));
            }
        }
    }

    @Override
    public void setMapStyle(WorkoutTheme theme) {
    }

    @Override
    public int getMapType() {
        return 0;
    }

    @Override
    public void setMapType(int mapType) {
    }

    /**
     * Animated moves pan smoothly; the others jump straight to the point.
     */
    public final void moveTo(IGeoPoint location, boolean animated) {
        if (animated) {
            mapView.getController().animateTo(location, null, null);
        } else {
            mapView.getController().setCenter(location);
        }
    }

    public class TouchOverlay extends Overlay {
        @Override
        public void draw(Canvas c, MapView mapView, boolean shadow) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, MapView mapView) {
            // Only a one-finger fling stops following, but any fling clears lastCenter so the next
            // update re-centres. Returning false leaves the fling to the map.
            if (e2.getPointerCount() == 1) {
                followUser = false;
            }
            lastCenter = null;
            return false;
        }
    }
}
