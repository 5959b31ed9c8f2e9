/*
 * Shows one workout's route on a map, split into route segments with markers, and reloads it
 * whenever the user picks a different split. A split choice goes through setSelectedSplit, which
 * starts the shared routeLoader task. Its result is turned into markers, polylines and bounds by
 * LoadMapTask in the background, and applyMapContent then draws them on the UI thread. Loading
 * needs both a workout, which arrives once through onWorkoutChanged, and an attached
 * MapController, which arrives through attachController. Either one may come first, so each of
 * them retries the load for the selected split. The last split choice is cached in settings so
 * later workouts reopen with it.
 */
package app.history.details;

import app.backup.SplitItem;
import app.backup.SplitList;
import app.backup.TypedPair;
import app.backup.WorkoutEntry;
import app.core.common.resources.text.holder.AppSettings;
import app.common.task.EmptyTask;
import app.common.task.TaskListener;
import app.data.tasks.WorkoutOps;
import app.map.view.MapController;
import app.map.view.MapAttachListener;
import app.map.view.MarkerBuilder;
import app.map.view.MarkerClickListener;
import app.map.view.PolylineBuilder;
import app.navigation.fragment.BaseAppFragment;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.permissions.PermissionRequester;
import app.settings.CacheSettings;
import app.strings.R;
import app.sync.task.Cancellable;

import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.sportstracker.fragments.details.splittimes.SplitTimesView;
import com.drabedex.sportstracker.ui.base.map.MapViewContainer;
import com.drabedex.units.Length;
import com.drabedex.units.Time;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MapFragment extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask>
        implements SplitTimesCallbacks, MapAttachListener {
    /**
     * Last split list delivered by routeLoader; kept after it has been passed to LoadMapTask.
     */
    public SplitList routeData;
    public ViewHolder views;
    /**
     * Bounds of every drawn route point, used by recenterMap; null when the last content had no
     * points.
     */
    public LatLngBounds bounds;
    public Cancellable<WorkoutEntry, SplitList> routeLoader;
    /**
     * Both callbacks pass force = false, so picking the split that is already selected does not
     * reload the route.
     */
    public SplitTimesView.SplitSelectListener splitListener = new SplitTimesView.SplitSelectListener() {
        @Override
        public void onTimeSplitSelected(TypedPair<Time> pair) {
            Object[] logArgs = {"update map type = ", views.splitTimes.getTypeSpinnerPosition(), " length = ",
                    views.splitTimes.getLengthSpinnerPosition()};
            setSelectedSplit(pair, false);
        }

        @Override
        public void onDistanceSplitSelected(TypedPair<Length> pair) {
            Object[] logArgs = {"update map type = ", views.splitTimes.getTypeSpinnerPosition(), " length = ",
                    views.splitTimes.getLengthSpinnerPosition()};
            setSelectedSplit(pair, false);
        }
    };
    public WorkoutDb workout;
    public TypedPair<?> selectedSplit;
    public MapController map;
    /**
     * Returns true only for markers tagged with a WorkoutPhotoDb, which open the photo through a
     * storage-permission check; returns false for all other markers.
     */
    public MarkerClickListener photoMarkerListener = new MarkerClickListener() {
        @Override
        public boolean onMarkerClick(MarkerBuilder marker) {
            if (marker.getTag() != null && marker.getTag() instanceof WorkoutPhotoDb) {
                WorkoutPhotoDb photoDb = ((WorkoutPhotoDb) marker.getTag());
                openPhoto(MapFragment.this, photoDb);
                return true;
            }
            return false;
        }
    };
    /**
     * Set from saved state when a workout had been shown; onWorkoutChanged then reuses selectedSplit
     * instead of cached or distance-based spinner positions.
     */
    public boolean restored;
    /**
     * Map type that attachController applies and that MapTypeMenuListener changes; showMapTypeMenu
     * disables the matching item only for 1, 2 and 4.
     */
    public int mapType = 1;
    public boolean hasPendingBounds;
    public PermissionListener storagePermission;
    /**
     * Content held back by applyMapContent while the fragment is inactive or has no map.
     */
    public MapContent pendingContent;

    /**
     * Starts a load only when the map and workout are both known and the split differs from the
     * current one, or force is true. For example, choosing the selected split again with force =
     * false saves nothing and starts nothing. routeLoader must already exist, as set in
     * onActivityCreated.
     */
    public final void setSelectedSplit(TypedPair<?> s, boolean force) {
        if (map != null && workout != null && (force || selectedSplit == null || !selectedSplit.equals(s))) {
            int typ = views.splitTimes.getTypeSpinnerPosition();
            int len = views.splitTimes.getLengthSpinnerPosition();
            // A negative spinner position is never cached, so onWorkoutChanged cannot restore an
            // invalid pair later.
            if (typ >= 0 && len >= 0) {
                CacheSettings.sttCache.save(getContext(), typ);
                CacheSettings.stvCache.save(getContext(), len);
            }
            routeLoader.start(new WorkoutEntry(workout, s));
        }
        // Stored even when no load starts, so attachController or onWorkoutChanged can load it later.
        selectedSplit = s;
    }

    /**
     * Does nothing until bounds, views and map all exist. Any exception from the zoom is printed
     * and swallowed, so a failed recenter leaves the camera where it was.
     */
    public final void recenterMap(boolean animated) {
        try {
            if (bounds == null || !isMapReady() || map == null)
                return;
            // Keeps 36 dp between the route and the map edges.
            int padding = AppUtils.dpToPx(36, getContext());
            map.zoomToBounds(bounds, padding, animated);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Assumes the parent fragment is a SplitTimesHost; any other parent fails this cast.
        SplitTimesHost host = (SplitTimesHost) getParentFragment();
        host.addListener(this);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        views.mapContainer.create(bundle, getActivity());
        views.mapContainer.setMapCallback(this);
        // Takes the split task from the shared report task, so it must run before any
        // setSelectedSplit or attachController call that starts a load.
        routeLoader = ((WorkoutOps) getDataCache().getReportTask())
                .getOrCreateTask((Class) WorkoutOps.SplitsTask.class);
        routeLoader.attachListener(new TaskListener.ResultListener<WorkoutEntry, SplitList>() {
            @Override
            public void onResult(WorkoutEntry workoutEntry, SplitList result) {
                // Results arriving after the fragment is inactive, and null results, are dropped,
                // and the map keeps its old content.
                if (isActive() && result != null) {
                    routeData = result;
                    views.loadingLayout.setVisibility(View.VISIBLE);
                    new LoadMapTask().execute(result);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the flag saved by onSaveInstanceState is read here; selectedSplit itself is not
        // restored from the bundle.
        if (savedInstanceState != null && savedInstanceState.containsKey("ARG_IS_RESTORED"))
            restored = savedInstanceState.getBoolean("ARG_IS_RESTORED");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bt_zwasgnrl_wrikxum_iefurpk_mdg, container, false);
        views = new ViewHolder(v);
        views.recenterButton.setOnClickListener(new RecenterClickListener(this));
        views.mapTypeButton.setOnClickListener(new MapTypeClickListener(this));
        views.splitTimes.setHelper(getContextHelper());
        views.splitTimes.setOnSelectListener(splitListener);
        // Tints the loading spinner's indeterminate drawable with a fixed ARGB colour.
        views.progressBar.getIndeterminateDrawable().setColorFilter(0xFF1565C0, PorterDuff.Mode.SRC_ATOP);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Forwarded only once views exist; the same guard is used by each lifecycle forward below.
        if (isMapReady()) {
            views.mapContainer.destroy();
        }

        // Undoes the registration made in onFragmentVisible, through the host's listeners field.
        SplitTimesHost host = (SplitTimesHost) getParentFragment();
        host.listeners.unregister(this);
        // Cancels a pending storage request from openPhoto so its callback cannot reach the
        // destroyed fragment.
        if (storagePermission != null) {
            ((PermissionRequester.PermissionRequest) storagePermission).cancel();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (isMapReady()) {
            views.mapContainer.lowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isMapReady()) {
            views.mapContainer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isMapReady()) {
            views.mapContainer.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records whether a workout was set, which selects the restored path in onWorkoutChanged.
        outState.putBoolean("ARG_IS_RESTORED", workout != null);
        if (isMapReady())
            views.mapContainer.saveState(outState);
    }

    @Override
    public void onWorkoutChanged(WorkoutDb w) {
        // Only the first workout delivered while the fragment is active is taken; later calls are
        // ignored because workout is no longer null.
        if (workout == null && isActive()) {
            workout = w;
            if (!restored) {
                // Cached spinner positions win over the distance rule below.
                if (CacheSettings.sttCache.isStored(getContext())) {
                    int spinnerTypePos = CacheSettings.sttCache.load(getContext());
                    int spinnerLengthPos = CacheSettings.stvCache.load(getContext());
                    // If the spinners already show the cached pair, no spinner change happens, so
                    // the current split is read and loaded with force.
                    if (views.splitTimes.getLengthSpinnerPosition() == spinnerLengthPos && views.splitTimes.getTypeSpinnerPosition() == spinnerTypePos) {
                        selectedSplit = views.splitTimes.getSelectedSplitInfo();
                        setSelectedSplit(selectedSplit, true);
                    } else {
                        // Otherwise only the spinners are moved and no load starts here.
                        views.splitTimes.setSpinnerPositions(spinnerTypePos, spinnerLengthPos);
                    }
                } else {
                    // Longer workouts pick a higher length position. For example, 30000 m fails
                    // the 50000 test, passes the 25000 test and selects (0, 6), while 800 m falls
                    // through to (0, 1).
                    if (w.getDistanceMeters() > 50000) {
                        views.splitTimes.setSpinnerPositions(0, 7);
                    } else if (w.getDistanceMeters() > 25000) {
                        views.splitTimes.setSpinnerPositions(0, 6);
                    } else if (w.getDistanceMeters() > 10000) {
                        views.splitTimes.setSpinnerPositions(0, 4);
                    } else if (w.getDistanceMeters() > 1000) {
                        views.splitTimes.setSpinnerPositions(0, 3);
                    } else {
                        views.splitTimes.setSpinnerPositions(0, 1);
                    }
                }
            } else if (selectedSplit != null) {
                setSelectedSplit(selectedSplit, true);
            }
        }
    }

    /**
     * Applies the stored map type to each newly attached controller. The map type button appears
     * only when the controller reports ready.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void attachController(MapController c) {
        map = c;
        map.setMapType(mapType);
        if (map.isReady()) {
            views.mapTypeButton.setVisibility(View.VISIBLE);
        } else {
            views.mapTypeButton.setVisibility(View.GONE);
        }
        views.recenterButton.setVisibility(View.VISIBLE);
        // Covers a workout and split chosen before the map was attached, when setSelectedSplit
        // skipped the load because map was null.
        if (workout != null && selectedSplit != null)
            routeLoader.start(new WorkoutEntry(workout, selectedSplit));
    }

    /**
     * Builds a new 5 dp, geodesic route line with a fixed colour. It reads the application
     * context, not the fragment's, and needs map to be set.
     */
    public final PolylineBuilder createRouteStyle() {
        Context c = AppSettings.getInstance().getAppContext();
        return map.newPolylineBuilder()
                .setWidth((float) AppUtils.dpToPx(5, c))
                .setColor(0xFF2196F3)
                .setGeodesic(true);
    }

    /**
     * True once onCreateView has run and the layout held a map container; it does not check the
     * map controller.
     */
    public final boolean isMapReady() {
        return views != null && views.mapContainer != null;
    }

    /**
     * Keeps the request on the fragment so onDestroy can cancel it. The photo opens from
     * PhotoPermissionListener only after storage access is granted, using request code 1001.
     */
    public static void openPhoto(MapFragment fragment, WorkoutPhotoDb photo) {
        fragment.storagePermission = fragment.getHostActivity2()
                .getPermissionHelper()
                .getRequest(1001, PermissionGroup.STORAGE);
        ((PermissionRequester.PermissionRequest) fragment.storagePermission).callback = new PhotoPermissionListener(fragment, photo);
        ((PermissionRequester.PermissionRequest) fragment.storagePermission).checkPermissions();
    }

    /**
     * Content arriving while the fragment is inactive or has no map is stored in pendingContent
     * instead of being drawn.
     */
    public static void applyMapContent(MapFragment fragment, MapContent content) {
        if (!fragment.isActive() || fragment.map == null) {
            fragment.pendingContent = content;
        } else {
            long tmr = System.currentTimeMillis();
            // Clears the map first, so each load replaces the previous route rather than adding to
            // it.
            fragment.map.clear();
            for (PolylineBuilder line : content.polylines) {
                fragment.map.addPolyline(line);
            }
            for (MarkerBuilder markerOptions : content.markers) {
                fragment.map.addMarker(markerOptions);
            }
            // LatLngBounds.Builder.build throws when no point was included, so bounds are built
            // only after addRouteSegment set hasBounds.
            if (content.hasBounds) {
                fragment.bounds = content.boundsBuilder.build();
                fragment.recenterMap(false);
            } else {
                fragment.bounds = null;
            }
            Object[] logArgs = {"MapFragment - Fill map time = ", System.currentTimeMillis() - tmr};
        }
    }

    /**
     * Builds the popup with localized titles and handles choices through MapTypeMenuListener.
     */
    public static void showMapTypeMenu(MapFragment fragment, View view) {
        androidx.appcompat.widget.PopupMenu menu = new androidx.appcompat.widget.PopupMenu(fragment.getActivity(), view);
        menu.getMenuInflater().inflate(R.menu.bt_gjng_veh_ldpeas, menu.getMenu());
        menu.getMenu().findItem(R.id.vego_lmsnv_goudau)
                .setTitle(fragment.getContextHelper().getString(R.string.bt_qtrwidx_fas_thpx_sodgjp));
        menu.getMenu().findItem(R.id.vego_lmsnv_lawvluimy)
                .setTitle(fragment.getContextHelper().getString(R.string.bt_qtrwidx_fas_thpx_xafyupame));
        menu.getMenu().findItem(R.id.vego_lmsnv_ayeiim)
                .setTitle(fragment.getContextHelper().getString(R.string.bt_qtrwidx_fas_thpx_mynlrh));
        // Disables the item for the current type so it cannot be chosen again; any other value
        // leaves all three items enabled.
        switch (fragment.mapType) {
            case 1:
                menu.getMenu().findItem(R.id.vego_lmsnv_goudau).setEnabled(false);
                break;
            case 2:
                menu.getMenu().findItem(R.id.vego_lmsnv_lawvluimy).setEnabled(false);
                break;
            case 4:
                menu.getMenu().findItem(R.id.vego_lmsnv_ayeiim).setEnabled(false);
                break;
        }
        menu.setOnMenuItemClickListener(new MapTypeMenuListener(fragment));
        menu.show();
    }

    /**
     * Appends one split's points as polylines and returns the last point, which is then passed to
     * the next call. Whenever consecutive points differ in stage time, the open line is closed and
     * a new, unlinked one begins. For example, with points A and B at stage t1, then C at t2, and
     * previous point P, the result is [P, A, B] and then [C].
     */
    public final WorkoutLocationDb addRouteSegment(SplitItem split, MapContent content, WorkoutLocationDb lastPoint) {
        PolylineBuilder line = null;
        int count = split.getLocationCount();
        for (int p = 0; p < count; p++) {
            WorkoutLocationDb gpsPoint = split.getLocation(p);
            LatLng latLng = gpsPoint.toLatLng();
            if (line == null) {
                line = createRouteStyle();
                // Starting from the previous split's last point joins this split to the route
                // drawn before it.
                if (lastPoint != null) {
                    line.addPoint(lastPoint);
                }
            } else {
                if (lastPoint.getStage().getTime() != gpsPoint.getStage().getTime()) { // next segment
                    content.polylines.add(line);
                    line = createRouteStyle();
                }
            }
            content.boundsBuilder.include(latLng);
            content.hasBounds = true;
            line.addPoint(latLng);
            lastPoint = gpsPoint;
        }
        // The final open line is always added, including a single-point line.
        content.polylines.add(line);
        return lastPoint;
    }

    /**
     * Runs on LoadMapTask's background thread. A split with no locations is skipped before any
     * marker test, so an empty first or last split gets no start or finish marker. Any exception
     * is printed and logged, and whatever was collected until then is returned.
     */
    public MapContent buildMapContent(SplitList splitList) {
        MapContent result = new MapContent();
        try {
            if (!splitList.isEmpty()) {
                WorkoutLocationDb lastPoint = null;
                String snippet = null;
                String title = null;
                int splitCount = splitList.size();
                for (int i = 0; i < splitCount; i++) {
                    SplitItem item = splitList.getSplit(i);
                    if (item.locations.isEmpty())
                        continue;
                    if (i == 0) {
                        WorkoutLocationDb firstPoint = item.getFirstLocation();
                        if (firstPoint != null) {
                            MarkerBuilder marker = map.newMarkerBuilder()
                                    .setIcon(R.drawable.bt_gfp_gjvcxr_jtjrm)
                                    .setAnchor(0.5f, 0.5f)
                                    .setPosition(firstPoint.toLatLng());
                            result.markers.add(marker);
                        }
                    }
                    // The last split gets the finish marker instead of a split marker.
                    if (i == splitCount - 1) {
                        WorkoutLocationDb lastPos = item.getLastLocation();
                        if (lastPos != null) {
                            MarkerBuilder marker = map.newMarkerBuilder()
                                    .setIcon(R.drawable.bt_gfp_gjvcxr_wiwilb)
                                    .setAnchor(0.5f, 0.5f)
                                    .setPosition(lastPos.toLatLng());
                            result.markers.add(marker);
                        }
                    } else {
                        // Distance splits show the speed value as title and the split's elapsed
                        // time as snippet; other modes swap them and show total elapsed time.
                        // Durations are divided by 1000 because formatElapsedTime takes seconds.
                        if (splitList.mode == SplitList.SplitMode.DISTANCE) {
                            snippet = DateUtils.formatElapsedTime(item.duration / 1000);
                            title = getContextHelper().getWorkoutRepo().distanceFormatter.format(item.getSpeedValue()).toString();
                        } else {
                            snippet = getContextHelper().getWorkoutRepo().distanceFormatter.format(item.getSpeedValue()).toString();
                            title = DateUtils.formatElapsedTime(item.totalDuration / 1000);
                        }
                        MarkerBuilder marker = map.newMarkerBuilder()
                                .setPosition(item.getLocation(item.getLocationCount() - 1).toLatLng())
                                .setTitle(title)
                                .setSnippet(snippet)
                                .setIcon(R.drawable.bt_gfp_mypam_prrtek)
                                .setAnchor(0.5f, 0.5f);
                        result.markers.add(marker);
                    }
                    lastPoint = addRouteSegment(item, result, lastPoint);
                }
                // Goal and photo markers are added only when the split list is not empty.
                if (workout.hasGoalResult()) {
                    WorkoutLocationDb goal = workout.getGoalResult().getEndLocation();
                    if (goal != null) {
                        MarkerBuilder marker = map.newMarkerBuilder()
                                .setPosition(goal.toLatLng())
                                .setIcon(R.drawable.bt_gfp_gjvcxr_xojl);
                        result.markers.add(marker);
                    }
                }
                // Photo markers carry their WorkoutPhotoDb as tag, which photoMarkerListener
                // checks for on click.
                Collection<WorkoutPhotoDb> photos = workout.getPhotos();
                if (!photos.isEmpty()) {
                    for (WorkoutPhotoDb photoDb : photos) {
                        MarkerBuilder marker = map.newMarkerBuilder()
                                .setPosition(new LatLng(photoDb.getLatitude(), photoDb.getLongitude()))
                                .setIcon(R.drawable.bt_gfp_gjvcxr_taveku)
                                .setTag(photoDb)
                                .setClickListener(photoMarkerListener);
                        result.markers.add(marker);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            StLog.error(e);
        }
        return result;
    }

    /**
     * Looks up the layout's child views once so later code reads fields instead of searching the
     * view tree.
     */
    public static class ViewHolder {
        public SplitTimesView splitTimes;
        public MapViewContainer mapContainer;
        public RelativeLayout loadingLayout;
        public ProgressBar progressBar;
        public FloatingActionButton recenterButton;
        public FloatingActionButton mapTypeButton;

        public ViewHolder(View v) {
            splitTimes = v.findViewById(R.id.memunleMjt_lpoztTifyxVuyf);
            mapContainer = v.findViewById(R.id.memunleMjt_fasVinw);
            loadingLayout = v.findViewById(R.id.memunleMjt_irrxrnslBfrLuh);
            progressBar = v.findViewById(R.id.memunleMjt_irrxrnslBfr);
            recenterButton = v.findViewById(R.id.memunleMjt_fyLfcjtbisFmv);
            mapTypeButton = v.findViewById(R.id.memunleMjt_eabvrbFtv);
        }
    }

    /**
     * Collects map items off the UI thread; the builder accumulates every route point for the
     * final bounds.
     */
    public class MapContent {
        public List<MarkerBuilder> markers = new ArrayList<>();
        public List<PolylineBuilder> polylines = new ArrayList<>();
        public LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        public boolean hasBounds = false;
    }

    /**
     * Builds content in the background and draws it on the UI thread; the loading layout stays
     * visible until content is applied.
     */
    public class LoadMapTask extends AsyncTask<SplitList, Void, MapContent> {

        @Override
        protected void onPreExecute() {
            views.loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected MapContent doInBackground(SplitList... splitLists) {
            SplitList splitList = splitLists[0];
            MapContent result = null;
            // Returns null when the fragment is no longer active, and onPostExecute then skips the
            // update.
            if (isActive()) {
                long tmr = System.currentTimeMillis();
                result = buildMapContent(splitList);
                Object[] logArgs = {"MapFragment - Build map time = ", System.currentTimeMillis() - tmr};
            }
            return result;
        }

        @Override
        protected void onPostExecute(MapContent result) {
            if (isActive() && result != null) {
                applyMapContent(MapFragment.this, result);
                views.loadingLayout.setVisibility(View.GONE);
            }
        }
    }
}
