/*
 * Shows the live workout route on a map inside a parent WorkoutFragment and keeps it in step with
 * tracking events. onCreateView inflates the layout and wires the location, map-type and download
 * buttons. onActivityCreated creates the map container with this fragment as its callback, so
 * attachController can later receive the MapController. Between onResume and onPause, location,
 * workout, signal and session listeners are registered with the navigation delegate: three feed
 * points and routes to the controller and the signal one repaints the status indicator.
 * mapController is shared state that stays null until attached and is cleared in onDestroy, so
 * most paths check it first.
 */
package app.workout.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import timer.state.TimerState;
import app.navigation.fragment.BaseAppFragment;
import app.navigation.fragment.FragmentContext;
import app.net.NetworkMonitor;
import app.tracker.control.WorkoutListener;
import gps.fix.monitor.SignalLevel;
import gps.fix.monitor.SignalListener;
import gps.location.TrackerLocationManager;
import app.tracker.control.WorkoutController;
import app.strings.DimenRes;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.strings.ValueIds;
import app.map.view.MapAttachListener;
import app.map.view.MapController;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.service.LocationListener;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.drabedex.sportstracker.ui.base.map.MapViewContainer;
import com.drabedex.utils.timer.TimerTick;
import com.drabedex.view.slidingup.SlidingUpLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.AppUtils;

public class RouteMapFragment extends BaseAppFragment implements MapAttachListener
{
    private LocationListener locationListener;
    private RouteUpdateListener routeListener;
    private StateListener stateListener;
    private WorkoutController.SessionCallback sessionListener;

    /**
     * Null until attachController accepts a controller while the fragment is active and has views,
     * and reset to null in onDestroy, so most readers check it before use.
     */
    public MapController mapController;
    /**
     * Holds the views looked up once in onCreateView; it becomes null in onDestroy, which is what
     * hasViews tests.
     */
    private MapViewHolder viewHolder;
    /**
     * Created in onCreate; its callback hides the layout view when connected and shows it
     * otherwise. Checks start in onResume and are cancelled in onPause and onDestroy.
     */
    private NetworkMonitor progressHandler;

    /**
     * Forwards every location fix to addRoutePoint with animation; it is registered in onResume
     * and removed in onPause or onDestroy.
     */
    private static class LocationUpdateListener implements LocationListener
    {
        private RouteMapFragment fragment;

        public LocationUpdateListener(RouteMapFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onLocationChanged(final LocationPoint point)
        {
            fragment.addRoutePoint(fragment.mapController, point, true);
        }
    }

    /**
     * Once the navigation delegate reports a ready session, redraws the last point and the full
     * route through onSessionUpdate.
     */
    private static class SessionUpdateListener implements WorkoutController.SessionCallback
    {
        private RouteMapFragment fragment;

        public SessionUpdateListener(RouteMapFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onSessionReady(WorkoutSession workoutSession)
        {
            onSessionUpdate(fragment, workoutSession);
        }
    }

    /**
     * Moves the map to a point without touching the route. Checks run twice, before posting and
     * again inside the runnable, because the fragment may stop being active or alive, or the point
     * may lack a location, by the time the handler runs it. A null controller or point is ignored
     * silently.
     */
    protected void addRoutePoint(final MapController mapController, final LocationPoint point, final boolean animated)
    {
        if (mapController != null && point != null)
        {
            if (lifecycle.state.isAlive())
            {
                // The controller update always runs from the context helper's handler, never
                // directly in the caller.
                getContextHelper().handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (isActive() && mapController != null && point != null && point.getLocation() != null)
                        {
                            if (lifecycle.state.isAlive())
                            {
                                mapController.updateLocation(point, animated);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Jumps to the session's last point without animation, then replaces the whole drawn route. It
     * does nothing while the fragment is inactive or before a controller is attached.
     */
    public static void onSessionUpdate(RouteMapFragment fragment, WorkoutSession workoutSession)
    {
        if (fragment.isActive())
        {
            if (fragment.mapController != null)
            {
                fragment.addRoutePoint(fragment.mapController, workoutSession.getLastPoint(), false);
                fragment.mapController.setRoute(workoutSession.getRoute());
            }
        }
    }

    /**
     * Builds a popup anchored to the tapped view with three map-type entries whose titles come
     * from string resources; MapTypeMenuListener, given this fragment, handles the choice.
     */
    public static void showMapTypeMenu(RouteMapFragment fragment, View view)
    {
        PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), view);
        popupMenu.getMenuInflater().inflate(ValueIds.bt_gjng_veh_ldpeas, popupMenu.getMenu());

        popupMenu.getMenu().findItem(IdRes.vego_lmsnv_goudau).setTitle(fragment.getContextHelper().getString(StringIds.bt_qtrwidx_fas_thpx_sodgjp));
        popupMenu.getMenu().findItem(IdRes.vego_lmsnv_lawvluimy).setTitle(fragment.getContextHelper().getString(StringIds.bt_qtrwidx_fas_thpx_xafyupame));
        popupMenu.getMenu().findItem(IdRes.vego_lmsnv_ayeiim).setTitle(fragment.getContextHelper().getString(StringIds.bt_qtrwidx_fas_thpx_mynlrh));

        // The entry of the map type in use is disabled
        if (fragment.mapController.getMapType() == 1)
        {
            popupMenu.getMenu().findItem(IdRes.vego_lmsnv_goudau).setEnabled(false);
        }
        else if (fragment.mapController.getMapType() == 2)
        {
            popupMenu.getMenu().findItem(IdRes.vego_lmsnv_lawvluimy).setEnabled(false);
        }
        else if (fragment.mapController.getMapType() == 4)
        {
            popupMenu.getMenu().findItem(IdRes.vego_lmsnv_ayeiim).setEnabled(false);
        }

        popupMenu.setOnMenuItemClickListener(new MapTypeMenuListener(fragment));
        popupMenu.show();
    }

    /**
     * Clears the map when a timer starts or stops and redraws the route on each route update;
     * timer ticks are ignored.
     */
    private static class RouteUpdateListener implements WorkoutListener
    {
        private RouteMapFragment fragment;

        public RouteUpdateListener(RouteMapFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onTimerTick(WorkoutSession session, TimerTick tick)
        {
        }

        @Override
        public void onSessionEvent(WorkoutSession session, TimerState timerState)
        {
            if (fragment.mapController == null)
            {
                return;
            }
            // Both transitions clear the drawn route, so a route drawn before a start or a stop
            // does not remain on screen.
            if (timerState.isStarted())
            {
                fragment.mapController.clear();
            }
            else if (timerState.isStopped())
            {
                fragment.mapController.clear();
            }
        }

        @Override
        public void onRouteUpdate(WorkoutSession session, WorkoutSessionRoute sessionRoute)
        {
            if (fragment.mapController == null)
            {
                return;
            }
            FragmentContext contextHelper = fragment.getContextHelper();
            // Route updates that arrive while the fragment is not resumed are dropped rather than
            // queued. The next update received while resumed sets the whole route again, because
            // setRoute gets the full session route.
            if (contextHelper.isResumed())
            {
                fragment.addRoutePoint(fragment.mapController, sessionRoute.getLastPoint(), true);
                fragment.mapController.setRoute(sessionRoute);
            }
        }
    }

    /**
     * Swaps the background of the status indicator when the signal level changes; any exception is
     * logged instead of reaching the caller.
     */
    private static class StateListener implements SignalListener
    {
        private RouteMapFragment fragment;

        public StateListener(RouteMapFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onSignalChanged(SignalLevel newState)
        {
            try
            {
                if (fragment.viewHolder != null)
                {
                    // Picks the indicator background for the signal level
                    switch (newState.ordinal())
                    {
                        // Ordinals 0 and 1 share the first background, and 2, 3 and 4 take the
                        // next three in order, so ordinal 3 selects bt_aus_mrkftl_2. Any other
                        // ordinal leaves the current background unchanged.
                        case 0:
                        case 1:
                        {
                            fragment.viewHolder.statusIndicator.setBackgroundResource(DimenRes.bt_aus_mrkftl_0);
                            break;
                        }
                        case 2:
                        {
                            fragment.viewHolder.statusIndicator.setBackgroundResource(DimenRes.bt_aus_mrkftl_1);
                            break;
                        }
                        case 3:
                        {
                            fragment.viewHolder.statusIndicator.setBackgroundResource(DimenRes.bt_aus_mrkftl_2);
                            break;
                        }
                        case 4:
                        {
                            fragment.viewHolder.statusIndicator.setBackgroundResource(DimenRes.bt_aus_mrkftl_3);
                            break;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                StLog.error(e);
            }
        }
    }

    /**
     * Sets only the bottom padding, from the sliding panels' positions: header offset minus header
     * height, plus footer offset, minus 8 dp. For example, header offset 300, header height 100,
     * footer offset 50 and 8 dp equal to 16 px give 300 - 100 + 50 - 16 = 234 px. It is skipped
     * when the fragment is inactive or has no controller or sliding layout.
     */
    public void updateMapPadding(MapController mapController)
    {
        if (isActive())
        {
            SlidingUpLayout slidingUpLayout = getParentContainer().views.slidingLayout;
            if (mapController != null && slidingUpLayout != null)
            {
                SlidingUpLayout.SlidingPanel header = slidingUpLayout.getHeaderView();
                SlidingUpLayout.SlidingPanel footer = slidingUpLayout.getFooterView();
                mapController.setPadding(
                        0,
                        0,
                        0,
                        (header.offset - header.layoutParams.height) +
                                (footer.offset) -
                                AppUtils.dpToPx(8, getContext()));
            }
        }
    }

    /**
     * Creates the map container from the saved state and makes this fragment its callback, so the
     * container can hand its controller to attachController. It also installs the slide listener
     * on the parent's sliding layout, which onDestroy removes again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        viewHolder.mapContainer.create(savedInstanceState, getActivity());
        viewHolder.mapContainer.setMapCallback(this);

        getParentContainer().views.slidingLayout.setOnSlideListener(new MapSlideListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The callback reads viewHolder, so onDestroy cancels checks and clears this listener
        // before viewHolder becomes null.
        progressHandler = new NetworkMonitor(getContext(), new NetworkMonitor.ConnectionListener()
        {
            @Override
            public void onConnectionChanged(boolean isConnected)
            {
                if (isConnected)
                {
                    viewHolder.layout.setVisibility(View.GONE);
                }
                else
                {
                    viewHolder.layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates through the parent's style-specific inflater so the map screen follows the
        // workout screen's style.
        ViewGroup view = (ViewGroup) getParentContainer().style.inflaterFor(getContext(), inflater)
                .inflate(LayoutRes.foketuf_veh_furgvegn, container, false);

        // The buttons below read mapController at click time, so location and download taps before
        // a controller is attached do nothing.
        viewHolder = new MapViewHolder(view);

        viewHolder.locationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mapController != null)
                {
                    mapController.resumeFollowing();
                }
            }
        });

        viewHolder.mapTypeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showMapTypeMenu(RouteMapFragment.this, view);
            }
        });

        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mapController != null)
                {
                    // Snapshots are requested only at zoom 15 or closer; at zoom 14 the user gets
                    // a toast instead. The prompt is built with this fragment, and
                    // BitmapRecycleClickListener later resumes the controller reached through the
                    // prompt's host.
                    if (mapController.getZoom() >= 15)
                    {
                        mapController.requestSnapshot(new MapAreaDownloadPrompt(RouteMapFragment.this));
                    }
                    else
                    {
                        FragmentContext contextHelper = getContextHelper();
                        // The context helper is checked because it may be null here; in that case
                        // no toast is shown.
                        if (contextHelper != null)
                        {
                            contextHelper.showToast("Map area is too large. Zoom in to download the area.", Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        });

        return view;
    }

    /** Slide listener of the parent's sliding layout: a snapped panel re-pads the map. */
    public static class MapSlideListener implements SlidingUpLayout.OnSlideListener
    {
        public final RouteMapFragment routeMapFragment;

        public MapSlideListener(RouteMapFragment routeMapFragment)
        {
            this.routeMapFragment = routeMapFragment;
        }
    }

    /**
     * Caches the views of the inflated layout: layout is the view shown while offline,
     * statusIndicator is the view StateListener repaints, and mapContainer hosts the map.
     */
    private static class MapViewHolder
    {
        private LinearLayout layout;
        private MapViewContainer mapContainer;
        private FloatingActionButton mapTypeButton;
        private FloatingActionButton locationButton;
        private FloatingActionButton downloadButton;
        private View statusIndicator;

        public MapViewHolder(View view)
        {
            layout = (LinearLayout) view.findViewById(IdRes.vai_tfrfrrwVihn);
            mapContainer = (MapViewContainer) view.findViewById(IdRes.vai_rabVrio);
            locationButton = (FloatingActionButton) view.findViewById(IdRes.vai_ryLilelboqFak);
            mapTypeButton = (FloatingActionButton) view.findViewById(IdRes.vai_qakyawFtb);
            downloadButton = (FloatingActionButton) view.findViewById(IdRes.vai_ioihusswRhxixnFug);
            statusIndicator = view.findViewById(IdRes.vai_lpe_bmygao);
        }
    }

    /**
     * Detaches the slide listener before super.onDestroy, then unregisters any location or workout
     * listener still held. onPause normally nulled them already, so these checks usually skip.
     * Finally it destroys the map container and drops the controller.
     */
    @Override
    public void onDestroy()
    {
        WorkoutFragment parentContainer = getParentContainer();
        if (parentContainer != null)
        {
            parentContainer.views.slidingLayout.setOnSlideListener(null);
        }
        super.onDestroy();

        if (locationListener != null)
        {
            getNavDelegate().removeLocationListener(locationListener);
            locationListener = null;
        }
        if (routeListener != null)
        {
            getNavDelegate().removeWorkoutListener(routeListener);
            routeListener = null;
        }

        if (hasViews())
        {
            viewHolder.mapContainer.destroy();
        }

        if (mapController != null)
        {
            mapController = null;
        }

        // Clearing the monitor listener and the button click listeners drops references back to
        // this fragment before viewHolder is nulled, after which hasViews returns false.
        progressHandler.cancelChecks();
        progressHandler.listener = null;
        viewHolder.downloadButton.setOnClickListener(null);
        viewHolder.locationButton.setOnClickListener(null);
        viewHolder.mapTypeButton.setOnClickListener(null);
        viewHolder = null;
    }

    /**
     * Forwards low-memory to the map container only while views exist.
     */
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (hasViews())
        {
            viewHolder.mapContainer.lowMemory();
        }
    }

    /**
     * Pauses the map container before super.onPause, then unregisters all four listeners. Each is
     * nulled so onResume creates fresh ones and onDestroy does not remove them again.
     */
    @Override
    public void onPause()
    {
        if (hasViews())
        {
            viewHolder.mapContainer.pause();
        }

        super.onPause();
        if (routeListener != null)
        {
            getNavDelegate().removeWorkoutListener(routeListener);
            routeListener = null;
        }
        if (locationListener != null)
        {
            getNavDelegate().removeLocationListener(locationListener);
            locationListener = null;
        }
        if (stateListener != null)
        {
            getNavDelegate().removeStatusListener(stateListener);
            stateListener = null;
        }
        if (sessionListener != null)
        {
            getNavDelegate().removeSessionCallback(sessionListener);
            sessionListener = null;
        }
        progressHandler.cancelChecks();
    }

    /**
     * Resumes the map container before super.onResume. The session callback is added here only if
     * a controller is already attached; otherwise attachController adds it, and its null check on
     * sessionListener keeps it from being added twice.
     */
    @Override
    public void onResume()
    {
        if (hasViews())
        {
            viewHolder.mapContainer.resume();
        }
        super.onResume();

        if (mapController != null)
        {
            sessionListener = new SessionUpdateListener(this);
            getNavDelegate().addSessionCallback(sessionListener);
        }

        // Location, workout and signal listeners are registered even without a controller, because
        // their handlers check mapController or viewHolder themselves.
        locationListener = new LocationUpdateListener(this);
        getNavDelegate().addLocationListener(locationListener);
        routeListener = new RouteUpdateListener(this);
        getNavDelegate().addWorkoutListener(routeListener);
        stateListener = new StateListener(this);
        getNavDelegate().addStatusListener(stateListener);
        // Starts connectivity checking by posting empty message 0 to the monitor's handler after
        // 500 ms; onPause cancels it.
        progressHandler.handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Map state goes into the same bundle that onActivityCreated later passes to the container's
     * create.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (hasViews())
        {
            viewHolder.mapContainer.saveState(outState);
        }
    }

    /**
     * onStart and onStop forward to the map container after the base call, and only while views
     * exist.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (hasViews())
        {
            viewHolder.mapContainer.start();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (hasViews())
        {
            viewHolder.mapContainer.stop();
        }
    }

    /**
     * Casts the parent fragment: a parent that is not a WorkoutFragment throws ClassCastException,
     * and a missing parent gives null.
     */
    private WorkoutFragment getParentContainer()
    {
        return ((WorkoutFragment) getParentFragment());
    }

    /**
     * True from onCreateView until onDestroy nulls viewHolder, provided the container view was
     * found in the layout.
     */
    private boolean hasViews()
    {
        return viewHolder != null && viewHolder.mapContainer != null;
    }

    /**
     * Resets the stored controller first, so a call while inactive or without views leaves
     * mapController null. Otherwise it styles and pads the map, registers the session callback if
     * onResume did not, shows the last known position without animation, and sets the buttons'
     * visibility.
     */
    @Override
    public void attachController(MapController mapController)
    {
        this.mapController = null;
        if (isActive())
        {
            if (viewHolder != null)
            {
                this.mapController = mapController;
                mapController.setMapStyle(getParentContainer().style);
                updateMapPadding(mapController);

                if (sessionListener == null)
                {
                    sessionListener = new SessionUpdateListener(this);
                    getNavDelegate().addSessionCallback(sessionListener);
                }

                // Showing the last known point places the map at the user's position before any
                // new fix arrives; a point without a location is skipped.
                LocationPoint lastKnownPoint = TrackerLocationManager.getLastKnownPoint(getActivity());
                if (lastKnownPoint != null && lastKnownPoint.getLocation() != null)
                {
                    addRoutePoint(this.mapController, lastKnownPoint, false);
                }

                viewHolder.locationButton.setVisibility(View.VISIBLE);
                viewHolder.statusIndicator.setVisibility(View.VISIBLE);
                // The map-type button appears only when the controller is ready, and the download
                // button only while it is following. Both are set once, at attach time.
                if (this.mapController.isReady())
                {
                    viewHolder.mapTypeButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.mapTypeButton.setVisibility(View.GONE);
                }

                if (this.mapController.isFollowing())
                {
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                }
            }
        }

    }
}
