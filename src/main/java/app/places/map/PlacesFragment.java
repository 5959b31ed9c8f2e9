/*
 * Shows saved workout places both as map markers and as a horizontally snapping list of cards in a
 * bottom sheet, and keeps the two in step. After a storage permission check, a cached places task
 * loads a PlacesDb, and its result builds the list adapter. Drawing waits until both places and a
 * map controller exist: scheduleMarkers then posts markersTask, which draws the markers and fits
 * the camera. A marker tap scrolls the list to its card, and when the list settles, the matching
 * marker is selected and the map pans to it through markersByPlace. Tapping a card opens that
 * workout's history details, and the fragment forwards its lifecycle calls to the map container.
 */
package app.places.map;

import app.strings.StringIds;
import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.fragments.ParamResultType;
import app.fragments.ResultListener;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.permissions.PermissionRequester;
import app.sync.task.Cancellable;
import app.common.task.EmptyTask;
import app.common.dialog.FragmentKey;
import app.analytics.ScreenName;
import app.navigation.fragment.BaseAppFragment;
import app.data.tasks.WorkoutOps;
import app.history.details.HistoryDetailsFragment;
import app.core.tracker.ui.R;
import app.tracker.util.PurchaseCallback;
import app.map.view.MapAttachListener;
import app.map.view.MapController;
import app.map.view.MarkerBuilder;
import app.map.view.MarkerClickListener;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.sportstracker.data.places.PlaceDb;
import com.drabedex.sportstracker.data.places.PlacesDb;
import com.drabedex.sportstracker.ui.base.map.MapViewContainer;
import com.drabedex.view.progressable.ProgressableLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.List;

@ScreenName(name = "Places")
public class PlacesFragment extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask> implements MapAttachListener {

    /**
     * Bounds of every marker from the last markersTask run. It stays null until then, so the fit
     * button does nothing before markers exist.
     */
    public LatLngBounds bounds;

    /**
     * Holds the inflated layout's views, looked up once in onCreateView. Later methods dereference
     * these without null checks, so they rely on onCreateView having run.
     */
    public class PlacesViews {
        public ProgressableLayout     progressLayout;
        public CoordinatorLayout      coordinator;
        public MapViewContainer       mapContainer;
        public FloatingActionButton   fitButton;
        public FloatingActionButton   mapTypeButton;
        public RecyclerView           placesList;
        public LinearLayout           emptyView;
        public RelativeLayout         bottomSheetView;

        private PlacesViews(View view) {
            progressLayout = view.findViewById(R.id.yrhaweemjfdxLdpodt);
            coordinator = view.findViewById(R.id.bt_jqaoyb_uhnwvnc);
            mapContainer = view.findViewById(R.id.bt_jqaoyb_etp);
            fitButton = view.findViewById(R.id.bt_jqaoyb_kaozAluFtv);
            mapTypeButton = view.findViewById(R.id.bt_jqaoyb_dtyhisFau);
            bottomSheetView = view.findViewById(R.id.bt_jqaoyb_thtwfm_sayjt);
            placesList = view.findViewById(R.id.bt_jqaoyb_dbsw);
            emptyView = view.findViewById(R.id.bt_jqaoyb_wfpwp);
        }
    }

    /**
     * Draws one marker per place, selects the first one and fits the camera to all of them. It is
     * posted, not run directly, so it checks its conditions again: the fragment, places or map may
     * have changed by the time it runs.
     */
    public Runnable markersTask               = new Runnable() {
        @Override
        public void run() {
            if (!PlacesFragment.this.isActive()) {
                return;
            }

            if (places == null || map == null) {
                return;
            }

            if (boundsFitted) {
                return;
            }

            // Set before drawing, so a repeated post or a later attachController call does not
            // redraw the same result.
            boundsFitted = true;
            map.clear();

            List<PlaceDb> addresses = places.getPlaces();
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

            MarkerBuilder firstMarker = null;
            for (PlaceDb place : addresses) {
                LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());

                MarkerBuilder marker = map.newMarkerBuilder()
                                          .setPosition(latLng).setSelectedIcon(R.drawable.bt_gfp_gjvcxr_taveku_sqfnglxd)
                                          .setIcon(R.drawable.bt_gfp_gjvcxr_taveku_nalved).setTag(place)
                                          .setClickListener(markerClickListener);
                map.addMarker(marker);
                markersByPlace.put(place, marker);
                // Each position widens the bounds. For example, places at (10, 20) and (12, 25)
                // give bounds spanning latitude 10 to 12 and longitude 20 to 25.
                boundsBuilder.include(latLng);

                if (firstMarker == null) {
                    firstMarker = marker;
                }
            }

            if (firstMarker != null) {
                firstMarker.setSelected(true);
            }

            // Kept for the fit button. The first fit happens without animation.
            bounds = boundsBuilder.build();
            animateToBounds(bounds, false);
        }
    };
    public PlacesDb                           places;
    public Cancellable<EmptyTask, PlacesDb>   placesLoader;
    public PlacesAdapter                      adapter;
    public LinearLayoutManager                layoutManager;
    public ParamResultType<Integer, Boolean>  resultCallback;
    /**
     * True once markers are drawn for the current places. onResult2 sets it back to false so that
     * a new result gets drawn.
     */
    public boolean                            boundsFitted;
    public PlacesViews                        views;
    public MapController                      map;
    /**
     * Looks up the tapped marker's place in the adapter using equals and smooth-scrolls the list
     * to that card. When that scroll settles, scrollToSelectedTask runs. Taps on markers tagged
     * with a PlaceDb are consumed, even if no card matches; any other tag returns false.
     */
    public MarkerClickListener                markerClickListener      = new MarkerClickListener() {

        @Override
        public boolean onMarkerClick(MarkerBuilder marker) {
            if (marker.getTag() != null && marker.getTag() instanceof PlaceDb) {
                PlaceDb     place   = (PlaceDb) marker.getTag();
                int         count   = adapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    if (((PlaceDb) adapter.places.getPlaces().get(i)).equals(place)) {
                        views.placesList.smoothScrollToPosition(i);
                        break;
                    }
                }

                return true;
            }

            return false;
        }
    };
    /**
     * Opens history details for the place's workout through the request created in
     * onActivityCreated. That request must exist before any card is tapped.
     */
    public PlacesAdapter.PlaceClickCallback   itemClickListener        = new PlacesAdapter.PlaceClickCallback() {
        @Override
        public void onPlaceClick(View view, PlaceDb address) {
            Integer workoutId = address.getWorkout().getId();
            ((BaseFragmentChanger.ShowRequest) resultCallback).show(workoutId);
        }
    };
    public BottomSheetBehavior                bottomSheet;
    /**
     * Current map type. MapTypeMenuListener writes it, and showPopupMenu reads it to disable the
     * item already in use.
     */
    public int                                mapType              = GoogleMap.MAP_TYPE_NORMAL;
    public PermissionListener                 permissionRequest;
    /**
     * Bound to the looper of the thread that constructs the fragment. It only delays
     * scrollToSelectedTask.
     */
    public Handler      handler              = new Handler();
    /**
     * Runs after the list stops scrolling. It takes the place of the first visible card, selects
     * that place's marker and pans the map to it. Nothing happens if markersTask has not yet made
     * a marker for that place.
     */
    public Runnable     scrollToSelectedTask = new Runnable() {
        @Override
        public void run() {
            if (!isActive()) {
                return;
            }

            if (adapter == null || layoutManager == null) {
                return;
            }

            if (!isActive()) {
                return;
            }

            int position = layoutManager.findFirstVisibleItemPosition();

            if (position < adapter.getItemCount()) {
                PlaceDb       place  = (PlaceDb) adapter.places.getPlaces().get(position);
                MarkerBuilder marker = markersByPlace.get(place);
                if (marker != null) {
                    marker.setSelected(true);
                    LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
                    map.panTo(latLng, true);
                }
            }
        }
    };
    /**
     * Maps each place to its marker, so that list scrolling can find the marker. Lookups rely on
     * PlaceDb equals and hashCode, and markersTask fills it.
     */
    public HashMap<PlaceDb, MarkerBuilder> markersByPlace = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bt_jqaoyb_etp_wrjgfyst, container, false);
        views = new PlacesViews(view);

        // The bottom sheet view must be a direct CoordinatorLayout child that uses
        // BottomSheetBehavior; otherwise view creation fails with IllegalArgumentException.
        ViewGroup.LayoutParams layoutParams = views.bottomSheetView.getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }

        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        this.bottomSheet = (BottomSheetBehavior) behavior;
        // The same 276 dp is used as the bottom map padding in attachController, so the map's
        // usable area ends where the collapsed sheet begins.
        this.bottomSheet.setPeekHeight(AppUtils.dpToPx(276, getContext()));

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        views.placesList.setLayoutManager(layoutManager);

        // Attach a snap helper so the list stops on a single place card.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(views.placesList);

        views.placesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Removing any pending run before posting means several idle events within
                        // 100 ms lead to a single selection, from the last one.
                        handler.removeCallbacks(scrollToSelectedTask);
                        handler.postDelayed(scrollToSelectedTask, 100);
                        break;
                }
            }
        });
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        views.fitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before markers have been drawn there are no bounds to fit, so the tap is
                // ignored.
                if (bounds != null) {
                    animateToBounds(bounds, true);
                }
            }
        });

        views.mapTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(PlacesFragment.this, v);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisibilityModes(new BaseAppFragment.VisibilityMode[]{BaseAppFragment.VisibilityMode.PHONE, BaseAppFragment.VisibilityMode.TABLET});

        setSubtitle(getContextHelper().getString(StringIds.bt_hfvuajxahnMvnd_iffcqm));
        setActionSubtitle((String) null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must follow onCreateView, because the container comes from views. setMapCallback
        // registers this fragment as the listener that receives attachController.
        views.mapContainer.create(savedInstanceState, getActivity());
        views.mapContainer.setMapCallback(this);

        WorkoutOps ops = (WorkoutOps) getDataCache().getReportTask();
        placesLoader = ops.getOrCreateTask((Class) WorkoutOps.PlacesTask.class);
        // The progress-aware callback receives the loaded PlacesDb. The loader is started only
        // when storage permission is granted, in the permission callback below.
        placesLoader.attachListener(new PurchaseCallback<EmptyTask, PlacesDb>(getContext(), views.progressLayout) {
            @Override
            public void onResult2(EmptyTask taskResult, PlacesDb points) {
                // A null or empty result hides the map and list and shows the empty view. A
                // non-empty result resets boundsFitted, swaps in a new adapter and tries to draw
                // markers; that attempt waits if the map is not attached yet.
                if (points != null && !points.getPlaces().isEmpty()) {
                    places = points;
                    boundsFitted = false;
                    adapter = new PlacesAdapter(getContext(), places, itemClickListener);
                    views.placesList.setAdapter(adapter);
                    scheduleMarkers();
                }
                else {
                    views.coordinator.setVisibility(View.GONE);
                    views.emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The callback is set before checkPermissions, so that a result delivered from that call
        // still reaches it. If permission is denied, the progress content is revealed with the
        // empty view instead.
        permissionRequest = getHostActivity2().getPermissionHelper().getRequest(0, PermissionGroup.STORAGE);
        ((PermissionRequester.PermissionRequest) permissionRequest).callback = new PermissionListener.PermissionResultCallback() {
            @Override
            public void onPermissionResult(PermissionGroup permissionGroup, boolean allPermissionsGranted) {
                if (allPermissionsGranted) {
                    placesLoader.start(new EmptyTask[0]);
                }
                else {
                    views.progressLayout.setContentVisible(true);
                    views.coordinator.setVisibility(View.GONE);
                    views.emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        ((PermissionRequester.PermissionRequest) permissionRequest).checkPermissions();

        // Request used by itemClickListener to show history details for a workout id. The result
        // listener here only receives the Boolean that comes back.
        resultCallback = getContextHelper().changer2.createRequest(HistoryDetailsFragment.class);
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onResult(FragmentKey key, Object value) {
                // The returned value is not used here.
                Boolean result = (Boolean) value;
            }
        };
        BaseFragmentChanger.ShowRequest changerCallback = (BaseFragmentChanger.ShowRequest) resultCallback;
        changerCallback.setResultListener(resultListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        views.mapContainer.destroy();

        if (permissionRequest != null) {
            ((PermissionRequester.PermissionRequest) permissionRequest).cancel();
        }

        // The adapter exists only if a non-empty result arrived, hence the null check before
        // releasing its image loader.
        if (adapter != null) {
            adapter.imageLoader.release();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        views.mapContainer.lowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        views.mapContainer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        views.mapContainer.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        views.mapContainer.saveState(outState);
    }

    /**
     * Called from both onResult2 and attachController, because either may happen first. It posts
     * markersTask only when the fragment is active, both places and map exist, and markers are not
     * drawn yet. Removing before posting collapses repeated calls into one pending run on the
     * context helper's handler.
     */
    public final void scheduleMarkers() {
        if (!isActive()) {
            return;
        }
        if (places == null || map == null) {
            return;
        }

        if (boundsFitted) {
            return;
        }

        getContextHelper().handler.removeCallbacks(markersTask);
        getContextHelper().handler.post(markersTask);
    }

    /**
     * Builds the three-item map type popup and takes each title from string resources. The item
     * for the current mapType is disabled, so choosing it again is impossible. MapTypeMenuListener
     * then applies whatever the user picks.
     */
    @SuppressLint("RestrictedApi")
    public static void showPopupMenu(PlacesFragment fragment, View view) {
        androidx.appcompat.widget.PopupMenu popupMenuCompat = new androidx.appcompat.widget.PopupMenu(fragment.getActivity(), view);
        popupMenuCompat.getMenuInflater().inflate(R.menu.bt_gjng_veh_ldpeas, popupMenuCompat.getMenu());
        popupMenuCompat.getMenu().findItem(R.id.vego_lmsnv_goudau).setTitle(fragment.getContextHelper().getString(R.string.bt_qtrwidx_fas_thpx_sodgjp));
        popupMenuCompat.getMenu().findItem(R.id.vego_lmsnv_lawvluimy).setTitle(fragment.getContextHelper().getString(R.string.bt_qtrwidx_fas_thpx_xafyupame));
        popupMenuCompat.getMenu().findItem(R.id.vego_lmsnv_ayeiim).setTitle(fragment.getContextHelper().getString(R.string.bt_qtrwidx_fas_thpx_mynlrh));

        if (fragment.mapType == GoogleMap.MAP_TYPE_NORMAL) {
            popupMenuCompat.getMenu().findItem(R.id.vego_lmsnv_goudau).setEnabled(false);
        }
        else if (fragment.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            popupMenuCompat.getMenu().findItem(R.id.vego_lmsnv_lawvluimy).setEnabled(false);
        }
        else if (fragment.mapType == GoogleMap.MAP_TYPE_HYBRID) {
            popupMenuCompat.getMenu().findItem(R.id.vego_lmsnv_ayeiim).setEnabled(false);
        }
        popupMenuCompat.setOnMenuItemClickListener(new MapTypeMenuListener(fragment));
        popupMenuCompat.show();
    }

    public final void animateToBounds(LatLngBounds bounds, boolean animate) {
        try {
            // Every side of the fitted bounds gets 48 dp of padding, converted to pixels. Any
            // exception from zoomToBounds is printed and swallowed, so a failed fit does not
            // propagate to markersTask or the fit button.
            int padDpAll = 48;
            map.zoomToBounds(bounds, AppUtils.dpToPx(padDpAll, getContext()), animate);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the map controller from the map container.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void attachController(MapController controller) {
        map = controller;

        // Bottom padding matches the sheet's 276 dp peek height.
        map.setPadding(0, 0, 0, AppUtils.dpToPx(276, getContext()));
        // The map type button is shown only when the controller reports the map as ready. The fit
        // button is shown either way.
        if (map.isReady()) {
            views.mapTypeButton.setVisibility(View.VISIBLE);
        }
        else {
            views.mapTypeButton.setVisibility(View.GONE);
        }
        views.fitButton.setVisibility(View.VISIBLE);

        // Draws markers now if places have already loaded. Otherwise onResult2 will do it later.
        scheduleMarkers();
    }
}
