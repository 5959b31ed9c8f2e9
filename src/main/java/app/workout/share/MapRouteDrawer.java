/*
 * Draws a workout's route on a GoogleMap and fits the camera to it. drawRoute first cuts every
 * stage's locations into splits of 1000 default units, interpolating distance and time at each
 * boundary. It then clears the map, draws one polyline per split, joining consecutive splits and
 * breaking at stage changes, and adds start, finish and goal markers. It finally builds bounds and
 * moves the camera through moveToBounds. The workout must be assigned before drawRoute runs.
 * lastLocation carries the last drawn point from one split to the next.
 */
package app.workout.share;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import app.backup.SplitItem;
import app.backup.SplitList;
import app.navigation.fragment.FragmentContext;
import app.report.format.AppServices;
import app.strings.DimenRes;
import app.units.LengthUnits;
import app.units.Quantity;
import app.util.AppUtils;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapRouteDrawer {
    public FragmentContext owner;
    public GoogleMap       map;
    public LatLngBounds    bounds;
    public Handler         handler;
    public WorkoutDb       workout;

    /**
     * When set, and bounds are not built yet, moveToBounds records fitDeferred instead of moving
     * the camera.
     */
    public boolean pendingFit;
    public boolean fitDeferred;
    public boolean zoomEnabled;

    public Context context;

    public  MapRouteDrawer(final FragmentContext owner, final GoogleMap map) {
        lastLocation = null;
        handler      = new Handler();
        this.owner   = owner;
        this.map     = map;
        this.context = owner.host;
    }

    public interface RouteListener {
    }

    /**
     * Last location added to a polyline during drawRoute; reset to null at the start of drawing
     * and at each stage break.
     */
    public WorkoutLocationDb lastLocation;

    /**
     * Fits the camera to bounds with 16 dp of padding, animated or immediate.
     */
    public final void moveToBounds(boolean isAnimate) {
        if (bounds == null && pendingFit) { fitDeferred = true; return; }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, AppUtils.dpToPx(16, context));

        if (isAnimate)
            map.animateCamera(cameraUpdate);
        else
            map.moveCamera(cameraUpdate);
    }

    public final PolylineOptions createPolylineOptions() {
        return new PolylineOptions()
                .width(AppUtils.dpToPx(4, context))
                .color(0xFF2196F3)
                .geodesic(true);
    }

    /**
     * Returns 1000 ms on devices reporting more than 2 processors and 1500 ms otherwise. Below API
     * 17, or if the query throws, the count stays 2, giving 1500. For example, 4 cores gives 1000.
     */
    public final long getUpdateDelay() {
        int maxPoolSize = 2;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                maxPoolSize = Runtime.getRuntime().availableProcessors();
            }
        } catch (Exception ignore) {
        }

        if (maxPoolSize > 2) {
            return 1000L;
        }
        else {
            return 1500L;
        }
    }

    public final void drawRoute() {
        SplitList.SplitMode splitMode = SplitList.SplitMode.DISTANCE;
        // 1000 in the default unit converted to that same unit, so the divider is 1000 of that
        // unit.
        Quantity splitLength = LengthUnits.of(1000.0, AppServices.getFormatterSet().defaultUnit);
        double splitDivider = (Double) splitLength
                .convertTo(AppServices.getFormatterSet().defaultUnit)
                .getValue();

        List<SplitItem> splits = new ArrayList<>();

        // Cut the route into splits of splitDivider length, interpolating the time at each split boundary
        if (workout != null && !workout.isEmpty()) {
            SplitItem split = null;

            for (WorkoutStageDb stage : workout.getStages()) {
                if (!stage.isEmpty()) {
                    // Because previous is reset for each stage, the first location of every stage
                    // adds zero distance and zero duration; the gap between stages is never
                    // counted.
                    long                    lastTime  = stage.getTime();
                    List<WorkoutLocationDb> locations = stage.getLocationsList();
                    WorkoutLocationDb       previous  = null;

                    for (int index = 0; index < locations.size(); index++) {
                        WorkoutLocationDb location = locations.get(index);

                        // Only the very first location of the workout opens a split; every later
                        // one extends the current split.
                        if (splits.isEmpty()) {
                            lastTime = location.getTime();
                            split = new SplitItem();
                            split.locations.add(location);
                            splits.add(split);
                        } else {
                            float stepDistance = previous != null ? previous.distanceTo(location) : 0.0F;
                            long  stepDuration = previous != null ? location.getTime() - lastTime : 0L;
                            double newDistance = split.distance + (double) stepDistance;
                            split.addLocation(location);

                            // Worked case: split at 950, a 120 step lasting 60 s gives 1070 >
                            // 1000. Speed is 2 per second, the remaining 50 takes 25000 ms, and
                            // the split closes at exactly 1000. A step with zero duration gives
                            // infinite speed, so the interpolated times become zero.
                            if (newDistance > splitDivider) {
                                // metres per second over this step
                                double speed            = stepDistance / ((double) stepDuration / 1000.0);
                                double previousDistance = split.distance;
                                double remainingToSplit = splitDivider - previousDistance;
                                double remainingMillis  = remainingToSplit / speed * 1000.0;

                                split.distance = previousDistance + remainingToSplit;
                                split.totalDistance += remainingToSplit;
                                split.duration = (long) (split.duration + remainingMillis);
                                split.totalDuration = (long) (split.totalDuration + remainingMillis);

                                // The 70 left over from the example goes into one new split; a
                                // 2550 overflow would create three splits of 1000, 1000 and 550.
                                // The crossing location stays in the closed split, and the new
                                // splits start without locations.
                                double overflow = newDistance - split.distance;
                                while (overflow > 0.0) {
                                    SplitItem next       = new SplitItem();
                                    double    part       = Math.min(splitDivider, overflow);
                                    double    partMillis = part / speed * 1000.0;

                                    next.distance += part;
                                    // Running total across splits: with one split already present
                                    // and part 70, this gives 1000 + 70 = 1070.
                                    next.totalDistance = splits.size() * splitDivider + part + next.totalDistance;
                                    next.duration = (long) (next.duration + partMillis);
                                    // Continues from the previous split's running duration plus
                                    // this part's interpolated time.
                                    next.totalDuration = (long) (split.totalDuration + partMillis + next.totalDuration);
                                    splits.add(next);

                                    overflow -= part;
                                    split = next;
                                }
                            } else {
                                split.distance = split.distance + (double) stepDistance;
                                split.totalDistance = split.totalDistance + (double) stepDistance;
                                split.duration += stepDuration;
                                split.totalDuration += stepDuration;
                            }

                            lastTime = location.getTime();
                        }

                        previous = location;
                    }
                }
            }

            // Interpolation can push the final running totals past the workout's recorded totals,
            // so they are capped at the workout's distance and duration.
            if (split != null) {
                if (split.totalDistance > workout.getDistanceMeters()) {
                    split.totalDistance = workout.getDistanceMeters();
                }
                if (split.totalDuration > workout.getDurationMillis()) {
                    split.totalDuration = workout.getDurationMillis();
                }
            }
        }

        // Removes the previous drawing; lastLocation is cleared so the first polyline does not
        // start from a stale point.
        map.clear();
        lastLocation = null;

        if (!splits.isEmpty()) {
            LatLngBounds.Builder boundsBuilder  = LatLngBounds.builder();
            boolean              boundsAreEmpty = true;

            for (int sidx = 0; sidx < splits.size(); sidx++) {
                SplitItem split = splits.get(sidx);

                if (!split.isEmpty()) {
                    if (sidx == 0) {
                        final WorkoutLocationDb locAtStart = split.getFirstLocation();

                        if (locAtStart != null) {
                            map.addMarker(new MarkerOptions()
                                .position(locAtStart.toLatLng())
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(DimenRes.bt_gfp_gjvcxr_jtjrm)));
                        }
                    }

                    if (sidx == splits.size() - 1) { // last map marker is finishline!
                        final WorkoutLocationDb locAtFinish = split.getLastLocation();

                        if (locAtFinish != null) {
                            map.addMarker(new MarkerOptions()
                                .position(locAtFinish.toLatLng())
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(DimenRes.bt_gfp_gjvcxr_wiwilb)));
                        }
                    }

                    final int       locCount              = split.getLocationCount();
                    PolylineOptions previousSplitPolyline = null;

                    for (int lidx = 0; lidx < locCount; lidx++) {
                        final WorkoutLocationDb loc    = split.getLocation(lidx);
                        final LatLng            latLng = loc.toLatLng();

                        if (previousSplitPolyline == null) {
                            previousSplitPolyline = createPolylineOptions();

                            // Starting each split's polyline at the previous split's last point
                            // keeps consecutive splits joined into one line.
                            if (lastLocation != null) {
                                previousSplitPolyline.add(lastLocation.toLatLng());
                            }
                        } else if (!loc.getStage().equals(lastLocation.getStage())) { // prevent creating new stage polyline when only splits have changed
                            lastLocation = null;
                            map.addPolyline(previousSplitPolyline);
                            previousSplitPolyline = createPolylineOptions();
                        }

                        boundsBuilder.include(latLng);
                        previousSplitPolyline.add(latLng);
                        lastLocation = loc;
                    }

                    map.addPolyline(previousSplitPolyline);
                    boundsAreEmpty = false;
                }
            }

            if (workout.hasGoalResult()) {
                final WorkoutLocationDb locAtGoalEnd = workout.getGoalResult().getEndLocation();

                if (locAtGoalEnd != null) {
                    map.addMarker(new MarkerOptions()
                            .position(locAtGoalEnd.toLatLng())
                            .icon(BitmapDescriptorFactory.fromResource(DimenRes.bt_gfp_gjvcxr_xojl)));
                }
            }

            // The camera moves without animation. If every split was empty, bounds is cleared; if
            // there were no splits at all, this block is skipped and the old bounds remain.
            if (!boundsAreEmpty) {
                bounds = boundsBuilder.build();
                moveToBounds(false);
            }
            else {
                bounds = null; // so moveCamera will become fitDeferred
            }
        }
    }
}
