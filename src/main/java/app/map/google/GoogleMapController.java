/*
 * Drives a Google map for a workout: it follows the user's position with the camera, draws the
 * route as chained polylines, and tracks markers for click and selection handling. Positions
 * arrive through updateLocation, which feeds the map's my-location layer through a custom
 * LocationSource and, while following is on, moves or animates the camera. setRoute maps each
 * route stage to a StageRenderer, which owns one SegmentUpdater per path segment plus a
 * PlainSegmentUpdater for the stage tail. The updaters run one after another on a shared Handler,
 * so each polyline can start at the previous one's last point. A user gesture on the map turns
 * following off until resumeFollowing is called.
 */
package app.map.google;

import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;

import app.common.ValueCallback;
import app.geo.util.GeoDistance;
import app.map.view.MapController;
import app.map.view.MarkerBuilder;
import app.map.view.PolylineBuilder;
import app.core.tracker.control.location.path.PointRange;
import app.workout.control.WorkoutTheme;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.sportstracker.service.session.WorkoutSessionRouteStageV2;
import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.drabedex.sportstracker.service.session.path.PathSegment;
import com.drabedex.sportstracker.ui.base.map.MapViewContainer;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleMapController implements MapController
{
    public final Context context;
    public GoogleMap map;
    /**
     * Cleared by a camera move that starts from a user gesture and set again by resumeFollowing;
     * updateLocation moves the camera only while it is true.
     */
    public boolean following = true;
    /**
     * Most recent point passed to updateLocation, replayed by resumeFollowing; stays null until
     * the first update.
     */
    public LocationPoint lastPoint;
    /**
     * Renderers indexed by route stage position; setRoute reuses the renderer at the same index,
     * and clear empties the list so the next route builds new ones.
     */
    public List<StageRenderer> stages = new ArrayList<>();
    /**
     * True while an animated follow move is running; updateLocation drops further animated moves
     * until the callback resets it on finish or cancel.
     */
    public boolean animating;
    public int mapType = GoogleMap.MAP_TYPE_NORMAL;
    /**
     * Marker builders keyed by the map Marker id, filled by addMarker and read by the marker click
     * listener.
     */
    public HashMap<String, GoogleMarkerBuilder> markers = new HashMap<>();
    /**
     * Replaced by GoogleMarkerBuilder.setSelected(true), which first deselects the builder held
     * here.
     */
    public GoogleMarkerBuilder selectedMarker;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this controller; every updater run and chain hand-off goes through it.
     */
    public Handler handler = new Handler();
    /**
     * Set while the map's my-location layer is active and null otherwise, in which case
     * updateLocation skips feeding it.
     */
    public LocationSource.OnLocationChangedListener locationListener;
    /**
     * Must be set through setMapStyle before any updater is created, since createPolylineOptions
     * reads its accent color.
     */
    public WorkoutTheme mapStyle;
    public MapViewContainer container;

    /**
     * Keeps the polylines for one route stage across repeated setRoute calls, so updaters that
     * already exist for an index are updated in place.
     */
    public class StageRenderer {
        public List<SegmentUpdater> segments = new ArrayList<>();
        public PlainSegmentUpdater plainUpdater;

        public StageRenderer()
        {
            // Adds an empty tail polyline to the map right away, before any points arrive.
            plainUpdater = new PlainSegmentUpdater();
        }

        /**
         * Points each updater at its segment's data, reusing updaters by index and chaining new
         * ones after the one before, then posts only the head of the chain; each SegmentUpdater
         * posts its successor, ending at plainUpdater. Example: a stage with 2 segments on a
         * renderer that already has 1 reuses segments[0], creates segments[1] linked after it, and
         * links segments[1] to the tail.
         */
        public void render(WorkoutSessionRouteStageV2 stage) {
            SegmentUpdater prev = null;
            for(int i = 0, count = stage.getSegmentCount(); i < count; i++) {
                PathSegment segment = stage.getSegment(i);
                if(i < segments.size()) {
                    prev = segments.get(i);
                } else {
                    prev = new SegmentUpdater(i, prev);
                    segments.add(prev);
                }
                // Assigns the data without redrawing; the redraw happens when the updater runs and
                // sees a new version.
                prev.points = segment.getStats();
            }
            plainUpdater.points = stage.getSpeedInfo();
            // With no segments prev is null, so the tail starts without a bridging point.
            plainUpdater.previous = prev;
            if(prev != null) prev.setNext(plainUpdater);

            // Posting starts one pass down the chain; with no segment updaters the tail is posted
            // directly.
            if(segments.isEmpty()) {
                handler.post(plainUpdater);
            } else {
                handler.post(segments.get(0));
            }
        }
    }

    /**
     * Hides the built-in map controls and installs a LocationSource, so the my-location dot shows
     * only the points handed to updateLocation. An exception from setMyLocationEnabled, such as
     * the SecurityException raised without location permission, is printed and the remaining
     * listeners are still installed.
     */
    @SuppressLint({"MissingPermission"})
    public GoogleMapController(GoogleMap map, MapViewContainer container) {
        this.map = map;
        this.context = container.getContext();
        this.container = container;

        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setLocationSource(new LocationSource()
        {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener)
            {
                locationListener = onLocationChangedListener;
            }

            @Override
            public void deactivate()
            {
                locationListener = null;
            }
        });
        try
        {
            map.setMyLocationEnabled(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener()
        {
            @Override
            public void onCameraMoveStarted(int i)
            {
                // Only gestures stop following; camera moves started by the API or by this class's
                // own animations leave it on.
                if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
                {
                    following = false;
                }
            }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // Markers not added through addMarker have no entry and fall through to false.
                GoogleMarkerBuilder markerBuilder = markers.get(marker.getId());
                if(markerBuilder != null)
                {
                    markerBuilder.setSelected(true);
                    // The marker is selected before the listener runs; returning false lets the
                    // map run its default marker-click behavior.
                    return markerBuilder.clickListener != null && markerBuilder.clickListener.onMarkerClick(markerBuilder);
                }
                return false;
            }
        });
    }

    /**
     * Stores the point and feeds the my-location layer, then, while following, builds a camera
     * position from the current one with the new target, a close zoom when zoomed far out, and the
     * point's bearing when it differs by more than 10 degrees. Small changes are skipped: with a
     * bearing, the camera stays when the target moved less than 1 unit of
     * GeoDistance.computeDistance and the bearing changed less than 5; without one, distance alone
     * decides.
     */
    @Override
    public void updateLocation(LocationPoint locationPoint, boolean followCamera)
    {
        lastPoint = locationPoint;
        if (locationListener != null)
        {
            locationListener.onLocationChanged(locationPoint.getLocation());
        }

        if (following)
        {
            CameraPosition currentPos = map.getCameraPosition();
            LatLng lastPos = currentPos.target;
            float lastBearing = currentPos.bearing;

            LatLng latLng = locationPoint.getLatLng();
            double distance = GeoDistance.computeDistance(lastPos, latLng);

            if(locationPoint.hasBearing())
            {
                // A plain absolute difference, so bearings of 359 and 1 count as 358 apart.
                float bearingD = Math.abs(lastBearing-locationPoint.getBearing());
                if(distance < 1 && bearingD < 5)
                {
                    return;
                }
            }
            else if(distance < 1)
            {
                return;
            }

            CameraPosition.Builder builder = new CameraPosition.Builder(currentPos);
            builder.target(latLng);

            // Zoom at or below 4 counts as far out; a camera at zoom 3 jumps to 17, while one at
            // 12 keeps its zoom.
            if(currentPos.zoom <= 4)
            {
                builder.zoom(17);
            }

            // Between the two thresholds the target moves without rotating: a bearing off by 7
            // with distance 3 passes the skip check but keeps the current bearing.
            if (locationPoint.hasBearing() && Math.abs(currentPos.bearing - locationPoint.getBearing()) > 10)
            {
                builder.bearing(locationPoint.getBearing());
            }

            if(followCamera)
            {
                // An update arriving while an animation runs is dropped, not queued; lastPoint
                // still holds it for resumeFollowing.
                if (!animating)
                {
                    animating = true;
                    CameraPosition cameraPos = builder.build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos), new GoogleMap.CancelableCallback()
                            {
                                @Override
                                public void onCancel()
                                {
                                    animating = false;
                                }

                                @Override
                                public void onFinish()
                                {
                                    animating = false;
                                }
                            }
                    );
                }
            }
            else
            {
                // Without followCamera the move is immediate and ignores the animating flag.
                CameraPosition cameraPos = builder.build();
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
            }
        }
    }

    /**
     * Replays the last point with an animated move so the camera catches up at once; a stored
     * point without a location is not replayed.
     */
    @Override
    public void resumeFollowing()
    {
        following = true;
        if(lastPoint != null && lastPoint.getLocation() != null)
        {
            updateLocation(lastPoint, true);
        }
    }

    /**
     * map.clear removes every polyline, including those the updaters hold, so the renderers are
     * dropped too and setRoute builds fresh ones.
     */
    @Override
    public void clear()
    {
        map.clear();
        stages.clear();
    }

    @Override
    public MarkerBuilder newMarkerBuilder()
    {
        return new GoogleMarkerBuilder(this);
    }

    @Override
    public PolylineBuilder newPolylineBuilder()
    {
        return new GooglePolylineBuilder();
    }

    @Override
    public double getZoom()
    {
        return map.getCameraPosition().zoom;
    }

    /**
     * Shared route style: 5 dp wide, rounded joints and caps, geodesic, in the theme's accent
     * color.
     */
    public final PolylineOptions createPolylineOptions()
    {
        return new PolylineOptions()
                .width(AppUtils.dpToPx(5.0F, context))
                .color(mapStyle.accentColor)
                .jointType(JointType.ROUND)
                .startCap(new RoundCap()).endCap(new RoundCap()).geodesic(true);
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public int getMapType()
    {
        return 0;
    }

    @Override
    public void setMapType(int type)
    {
        // Skips the map call when the type is unchanged; mapType starts as MAP_TYPE_NORMAL.
        if (type != mapType)
        {
            this.mapType = type;
            map.setMapType(this.mapType);
        }
    }

    @Override
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom)
    {
        map.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Neither this nor panTo changes following, so a later updateLocation can pull the camera back
     * to the user while following is on.
     */
    @Override
    public void zoomToBounds(LatLngBounds bounds, int padding, boolean animate)
    {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        if (animate)
        {
            map.animateCamera(cameraUpdate);
        }
        else
        {
            map.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void panTo(LatLng latLng, boolean animate)
    {
        CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
        if(animate)
        {
            map.animateCamera(update);
        }
        else
        {
            map.moveCamera(update);
        }
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public boolean isFollowing()
    {
        return false;
    }

    @Override
    public void setRoute(WorkoutSessionRoute route)
    {
        // Clears the map only when no stages exist, which also removes markers and polylines added
        // through addMarker and addPolyline; later calls update existing polylines in place.
        if(stages.isEmpty()) {
            clear();
        }
        // Drops every pending run on the handler, so only the passes posted by this call go ahead.
        handler.removeCallbacksAndMessages(null);
        List<WorkoutSessionRouteStageV2> list = route.getStages();
        for (int i = 0, count = list.size(); i < count; i++) {
            WorkoutSessionRouteStageV2 stage = list.get(i);
            StageRenderer renderer;
            if(i < stages.size()) {
                renderer = stages.get(i);
            } else {
                renderer = new StageRenderer();
                stages.add(renderer);
            }
            renderer.render(stage);
        }
    }

    @Override
    public void addPolyline(PolylineBuilder polylineBuilder)
    {
        // Accepts only GooglePolylineBuilder instances; the added Polyline is not kept, so it goes
        // away only with map.clear.
        map.addPolyline(((GooglePolylineBuilder) polylineBuilder).options);
    }

    @Override
    public void addMarker(MarkerBuilder markerBuilder)
    {
        GoogleMarkerBuilder gm = (GoogleMarkerBuilder) markerBuilder;
        // Stores the created Marker on the builder, which setSelected needs, and registers the
        // builder under the marker id for click lookup; only GoogleMarkerBuilder instances are
        // accepted.
        gm.marker = map.addMarker(gm.options);
        markers.put(gm.marker.getId(), gm);
    }

    @Override
    public void setMapStyle(WorkoutTheme mapStyle)
    {
        this.mapStyle = mapStyle;

        // A zero highlightColor leaves the map style as it is, and a missing resource is ignored.
        if (mapStyle.highlightColor != 0)
        {
            try
            {
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, mapStyle.highlightColor));
            }
            catch (Resources.NotFoundException e)
            {
            }
        }
    }

    @Override
    public void requestSnapshot(ValueCallback<Bitmap> valueCallback)
    {
    }

    /**
     * Draws the stage tail from getSpeedInfo, starting at the previous segment's last point. It
     * skips points flagged invalid, while SegmentUpdater keeps only status-valid points.
     */
    public class PlainSegmentUpdater implements Runnable {

        public Polyline polyline;
        /**
         * Tail data; run redraws only when its version differs from lastVersion.
         */
        public PointRange points;
        public List<LatLng> path;
        public SegmentUpdater previous;
        /**
         * Starts at 0, so a range still at version 0 is not drawn on the first run.
         */
        public long lastVersion;

        public PlainSegmentUpdater() {
            path = new ArrayList<>();
            this.lastVersion = 0;

            final PolylineOptions options = createPolylineOptions();

            polyline = map.addPolyline(options);
        }


        @Override
        public void run() {
            try {
                if(container.isDetached()) {
                    return;
                }
                if (lastVersion != points.version) {
                    lastVersion = points.version;
                    this.path.clear();
                    // Reads the previous updater's path, which that updater rebuilt earlier in the
                    // same pass because it posts this one only after its own work.
                    LatLng previous = this.previous != null ? this.previous.lastPoint() : null;
                    if (previous != null) {
                        this.path.add(previous);
                    }
                    if (!points.isEmpty()) {
                        for (LocationPoint p : points) {
                            if (!p.isInvalid()) {
                                this.path.add(p.getLatLng());
                            }
                        }
                    }
                    this.polyline.setPoints(this.path);
                }
            } catch (Exception e) {
                StLog.error(e);
            }
        }
    }
    /**
     * Draws one path segment as its own polyline and, after each run, posts the next updater, so a
     * stage redraws in order from its first segment to its tail.
     */
    public class SegmentUpdater implements Runnable {

        public Polyline polyline;
        public PointRange points;
        public List<LatLng> path;
        public SegmentUpdater previous;
        /**
         * Another SegmentUpdater or the stage's PlainSegmentUpdater, set by the following
         * segment's constructor or by StageRenderer.render.
         */
        public Runnable next;
        public long lastVersion = 0;

        /**
         * Adds its empty polyline to the map at once and links itself after previous.
         */
        public SegmentUpdater(int stage, SegmentUpdater previous){
            path = new ArrayList<>();

            final PolylineOptions options = createPolylineOptions();

            polyline = map.addPolyline(options);
            this.previous = previous;
            if(previous != null) previous.setNext(this);
        }

        public void setNext(Runnable next) {
            this.next = next;
        }

        /**
         * Last point drawn for this segment, or null when the path is empty, so the next polyline
         * starts without a bridging point. The bridging point counts, so a segment with no valid
         * points of its own still hands on its predecessor's last point.
         */
        public final LatLng lastPoint() {
            if(!path.isEmpty()) {
                return path.get(path.size() - 1);
            }
            return null;
        }

        @Override
        public void run() {
            try {
                // Returning here also skips posting next, so the rest of the chain stops for this
                // pass.
                if (container.isDetached()) {
                    return;
                }
                // An unchanged version skips the rebuild but still posts next, so later segments
                // get their chance to update.
                if (lastVersion != points.version) {
                    lastVersion = points.version;
                    this.path.clear();
                    LatLng previous = this.previous != null ? this.previous.lastPoint() : null;
                    if (previous != null) {
                        this.path.add(previous);
                    }
                    if (!points.isEmpty()) {
                        for (LocationPoint p : points) {
                            if (p.isStatusValid()) {
                                this.path.add(p.getLatLng());
                            }
                        }
                    }
                    this.polyline.setPoints(this.path);
                }
                if (next != null) {
                    handler.post(next);
                }
            } catch (Exception e) {
                // An exception before the post also ends the pass at this segment.
                StLog.error(e);
            }
        }
    }
}
