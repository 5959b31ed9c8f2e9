/*
 * Shows a workout on a map with its stats and exports that view as an image to share with one app,
 * as a file, or through Facebook. restoreState loads the workout asynchronously through
 * WorkoutLoadListener when no share has started yet, and onMapReady attaches a MapRouteDrawer to
 * the map. Each share entry point builds a WorkoutImageExporter from views and map and passes a
 * callback that receives the saved file. onActivityResult schedules removal of that file and
 * routes request code 111 to the callback manager. Errors and results go back to the holder
 * through sendResult, and shareFile and shareStarted survive recreation through SavedState.
 */
package com.drabedex.sportstracker.fragments.details.share;

import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.permissions.PermissionRequester;
import app.analytics.ScreenName;
import app.report.format.UnitFormatter;
import app.sports.tracker.control.session.WorkoutSegment;
import app.navigation.fragment.BaseAppFragment;
import app.navigation.fragment.FragmentContext;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.workout.share.CameraMoveStartedListener;
import app.workout.share.FacebookPhotoCallback;
import app.workout.share.FileShareCallback;
import app.workout.share.GenericShareCallback;
import app.workout.share.MapIdleListener;
import app.workout.share.MapLoadedListener;
import app.workout.share.MapRouteDrawer;
import app.workout.share.ShareTargetListener;
import app.workout.share.ShareViews;
import app.workout.share.TempFileCleanup;
import app.workout.share.WorkoutImageExporter;
import app.workout.share.WorkoutLoadListener;
import app.units.FormattedValue;
import app.units.TimeUnits;
import app.report.format.AppServices;
import app.common.utils.system.android.parcelable.ParcelableMarker;
import app.util.AppUtils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.drabedex.android.app.data.LiveDataHolder;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.ui.base.ValueLabelView;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

@ScreenName(name = "Share")
public class WorkoutShareFragment extends BaseAppFragment implements OnMapReadyCallback {
    /**
     * Created in onCreateView and null before that; hasViews guards the map lifecycle calls
     * against this.
     */
    public ShareViews views;

    /**
     * Every share method and bindWorkout does nothing while this is null.
     */
    public WorkoutDb workout;
    /**
     * The last exported image; cleanup is scheduled for it whenever an activity result arrives.
     */
    public File shareFile;
    public GoogleMap map;
    public b.c.e_2 callbackManager;
    /**
     * Set once a share intent has been sent and restored from SavedState; when true, restoreState
     * does not load the workout again.
     */
    public boolean shareStarted = false;
    /**
     * The pending storage permission request, kept so onDestroy can cancel it.
     */
    public PermissionListener storageTask;
    @Override
    public void restoreState(Object data) {
        // data may be null, in which case no file is restored and shareStarted keeps its false
        // default.
        SavedState sa = (SavedState) data;
        if(sa != null) {
            shareFile = sa.file;
            shareStarted = sa.started;
        }

        // If a share already started, the fragment is returning from the share app, so the load is
        // skipped.
        if(!shareStarted) {
            if (AppUtils.isNetworkConnected(getContext())) {
                ((Params) getParams()).workout.getAsync(
                        liveData,
                        new WorkoutLoadListener(this)
                );
            } else {
                // Without a network the workout is not loaded at all; an error is sent instead,
                // and nothing here retries.
                showError(getContextHelper().getString(StringIds.lx_mmady_rg_iqkeanxn_cahwiumire));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The MapView needs every lifecycle event forwarded: create here, then pause, resume,
        // low-memory and destroy in the overrides below.
        views.mapView.onCreate(savedInstanceState, getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The 30,000 ms (30 s) delay gives the receiving app time to read the file before
        // TempFileCleanup runs. It is scheduled for every result while a file exists.
        if (shareFile != null) getContextHelper().handler.postDelayed(new TempFileCleanup(this), 30000);
        try {
            switch (requestCode) {
                // Request code 111 is passed, with resultCode and data, to a callback looked up by
                // that code, first in callbackManager's table and then through a static lookup. If
                // neither finds one, the result is dropped.
                case 111:
                    com.facebook.internal.e_2.a_2 callback = ((com.facebook.internal.e_2) callbackManager).a.get(requestCode);
                    if(callback != null) {
                        callback.a(resultCode, data);
                    } else {
                        callback = com.facebook.internal.e_2.a(Integer.valueOf(requestCode));
                        if(callback != null) {
                            callback.a(resultCode, data);
                        }
                    }
                    break;
                case 110:
                    // Returning from the share intent (request 110) sends an ErrorMessage with a
                    // null message to the holder, whatever the resultCode.
                    showError(null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StLog.error(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSubtitle(getContextHelper().getString(StringIds.lx_mmady_xamlh));
        // Created in onCreate, so it exists before any activity result can arrive.
        callbackManager = new com.facebook.internal.e_2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.bt_zwasgnrl_wrikxum_xhmln, container, false);
        views = new ShareViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the view may never have been created.
        if(hasViews()) views.mapView.destroy();
        if (storageTask != null) ((PermissionRequester.PermissionRequest) storageTask).cancel();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(hasViews()) views.mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored even when inactive, because the exporters later read this.map.
        this.map = map;

        // The route is drawn only while the fragment is active. The route listener is passed only
        // to the map-loaded callback; the camera listeners get just the drawer.
        if(isActive()) {
            MapRouteDrawer drawer = new MapRouteDrawer(getContextHelper(), map);
            WorkoutDb workout = this.workout;
            MapRouteDrawer.RouteListener listener = new RouteReadyListener(this);
            drawer.workout = workout;
            drawer.map.setOnCameraIdleListener(new MapIdleListener(drawer));
            drawer.map.setOnCameraMoveStartedListener(new CameraMoveStartedListener(drawer));
            drawer.map.setOnMapLoadedCallback(new MapLoadedListener(drawer, listener));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(hasViews()) views.mapView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(hasViews()) views.mapView.resume();
    }

    @Override
    public Object getSavedState() {
        // Only the file and the started flag are saved; the workout itself is reloaded from Params
        // in restoreState.
        return new SavedState(shareFile, shareStarted);
    }

    public final boolean hasViews() {
        return this.views != null && this.views.mapView != null;
    }

    public enum ShareTarget {FACEBOOK, VK, TWITTER, INSTAGRAM, FILE, OTHER}

    public static class Params extends BaseParcelable {
        @ParcelableMarker
        public LiveDataHolder<WorkoutDb> workout;
        @ParcelableMarker
        public ShareTarget shareTarget;

        public Params() {}

        public Params(LiveDataHolder<WorkoutDb> workoutId, ShareTarget shareTarget) {
            this.workout = workoutId;
            this.shareTarget = shareTarget;
        }
    }

    public static class SavedState implements Serializable {
        public File file;
        public boolean started = false;

        public SavedState(File file, boolean started) {
            this.file = file;
            this.started = started;
        }
    }

    public static class ErrorMessage implements Serializable {
        public String message;
        public File file;
        public ErrorMessage(String message) {
            this.message = message;
        }
        public ErrorMessage(String message, File file) {
            this.message = message;
            this.file = file;
        }
    }

    public static void shareToFacebook(WorkoutShareFragment fragment) {
        if (fragment.getParams() != null && fragment.workout != null) {
            // The main Facebook app gets a PNG export through FacebookPhotoCallback. Facebook Lite
            // gets the generic intent share. With neither installed, nothing happens.
            if (fragment.isAppEnabled("com.facebook.katana")) {
                WorkoutImageExporter exporter = new WorkoutImageExporter(fragment.getContext(), fragment.views, fragment.map);
                exporter.exportWorkoutImage(fragment.workout, Bitmap.CompressFormat.PNG, false, new FacebookPhotoCallback(fragment));
            } else if (fragment.isAppEnabled("com.facebook.lite")) {
                fragment.shareToApp("com.facebook.lite");
            }
        }
    }

    public static void shareVia(WorkoutShareFragment fragment, String packageName) {
        fragment.shareToApp(packageName);
    }
    public final void shareToApp(final String packageName) {
        if (getParams() != null && workout != null) {
            WorkoutImageExporter exporter = new WorkoutImageExporter(getContext(), views, map);
            exporter.exportWorkoutImage(workout, Bitmap.CompressFormat.JPEG, true, new WorkoutImageExporter.ExportCallback() {
                @Override
                public void onImageSaved(File file) {
                    // The export may finish after the fragment is no longer active; the result is
                    // then ignored and shareFile is left as it was.
                    if (!isActive()) return;
                    shareFile = file;
                    if (file != null) {
                        getContextHelper().getAdsHelper().logEvent("Share", packageName);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file)
                                : Uri.fromFile(file));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "#Drabedex");
                        // Lets the target app read the content URI without holding storage
                        // permission itself.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Limits the intent to one app. If that app is missing,
                        // startActivityForResult throws, and the catch below turns this into an
                        // error message.
                        shareIntent.setPackage(packageName);
                        try {
                            startActivityForResult(shareIntent, 110);
                        } catch (Exception e) {
                            showError(getContextHelper().getString(StringIds.lx_mmady_ijkou));
                        }
                        shareStarted = true;
                    } else {
                        showError(getContextHelper().getString(StringIds.lx_mmady_ijkou));
                    }
                }
            });
        }
    }

    public final void bindWorkout(ShareViews views) {
        views.progressBar.setVisibility(View.VISIBLE);
        views.progressBar.getIndeterminateDrawable().setColorFilter(0xFF1565C0, PorterDuff.Mode.SRC_ATOP);
        // The title, date and stat labels are filled only once the workout is loaded; the progress
        // bar is shown either way.
        if (getParams() != null && workout != null) {
            this.views.titleLabel.setText(AppUtils.getActivityLabel(getContextHelper(), workout.getActivityType()));
            this.views.mapImage.setImageDrawable(AppUtils.getTintedIcon(getContext(), this.workout.getActivityType()));

            DateFormat dateFormat = DateFormat.getDateTimeInstance();

            this.views.subtitleLabel.setText(dateFormat.format(new Date(workout.getDate())));

            getContextHelper();
            // All stats below come from one WorkoutSegment built from the workout.
            WorkoutSegment segment = WorkoutSegment.from(workout);
            UnitFormatter fomatter = getContextHelper().getWorkoutRepo();
            setLabelValue(this.views.distanceLabel, StringIds.bt_csduwjxgk_wzmn, fomatter.formatDuration(TimeUnits.of(segment.getTime(), AppServices.getCounter().milliseconds)));
            setLabelValue(this.views.paceLabel, StringIds.bt_csduwjxgk_gzscagwj, fomatter.formatDistance(segment.getDistance()));
            setLabelValue(this.views.speedLabel, StringIds.bt_csduwjxgk_dmeaazy_sbynh_lhrit, fomatter.formatPrecise(segment.getAverageSpeed()));
            setLabelValue(this.views.elevationLabel, StringIds.bt_csduwjxgk_srcn_tpjrman_kaouk, fomatter.formatMinutesSeconds(segment.getAveragePace()));
            setLabelValue(this.views.calorieLabel, StringIds.bt_csduwjxgk_frlxrby, fomatter.formatRounded(segment.getCalories()));

            // Exactly one of the two rows is visible. With moving time, distanceRow shows and
            // durationLabel gets the moving time; without it, elevationRow shows.
            if (this.workout.hasMovingTime()) {
                this.views.distanceRow.setVisibility(View.VISIBLE);
                this.views.elevationRow.setVisibility(View.GONE);
                setLabelValue(this.views.durationLabel, StringIds.bt_csduwjxgk_wzmn_fiaiza, fomatter.formatDuration(TimeUnits.of(segment.getMovingTime(), AppServices.getCounter().milliseconds)));
            } else {
                this.views.distanceRow.setVisibility(View.GONE);
                this.views.elevationRow.setVisibility(View.VISIBLE);
                setLabelValue(this.views.elevationLabel, StringIds.bt_csduwjxgk_srcn_tpjrman_kaouk, fomatter.formatMinutesSeconds(segment.getAveragePace()));
            }
        }
    }

    public static boolean isFacebookInstalled(WorkoutShareFragment fragment) {
        return fragment.isAppEnabled("com.facebook.katana")
                || fragment.isAppEnabled("com.facebook.lite");
    }

    /**
     * Returns true only if the package is installed and enabled. Any exception, including the one
     * for an unknown package, yields false.
     */
    public final boolean isAppEnabled(String packageName) {
        try {
            PackageManager pm = getContext().getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return pm.getApplicationInfo(packageName, 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public void setLabelValue(ValueLabelView view, int labelId, FormattedValue value) {
        FragmentContext contextHelper = getContextHelper();
        // Resolves the label through the context helper's string resolver against its host.
        view.setLabel(contextHelper.delegate.getStringResolver().getString(labelId, contextHelper.host));
        view.setValueText(value.toString());
    }

    public static ShareViews getViews(WorkoutShareFragment fragment) {
        return fragment.views;
    }

    public static void startStorageTask(WorkoutShareFragment fragment) {
        // Requests the STORAGE group with request code 0 and keeps the request, so onDestroy can
        // cancel it.
        fragment.storageTask = fragment.getHostActivity2().getPermissionHelper().getRequest(0, PermissionGroup.STORAGE);

        PermissionListener request = fragment.storageTask;
        // The callback is attached before checkPermissions, so the permission outcome reaches
        // ShareTargetListener.
        ShareTargetListener listener = new ShareTargetListener(fragment);
        ((PermissionRequester.PermissionRequest) request).callback = listener;
        ((PermissionRequester.PermissionRequest) fragment.storageTask).checkPermissions();
    }

    public static void shareAsJpeg(WorkoutShareFragment fragment) {
        if (fragment.getParams() != null && fragment.workout != null) {
            WorkoutImageExporter exporter = new WorkoutImageExporter(fragment.getContext(), fragment.views, fragment.map);
            // Differs from shareAsJpegWithOverlay only in passing false to the exporter and using
            // FileShareCallback.
            exporter.exportWorkoutImage(fragment.workout, Bitmap.CompressFormat.JPEG, false, new FileShareCallback(fragment));
        }
    }

    public static void shareAsJpegWithOverlay(WorkoutShareFragment fragment) {
        if (fragment.getParams() != null && fragment.workout != null) {
            WorkoutImageExporter exporter = new WorkoutImageExporter(fragment.getContext(), fragment.views, fragment.map);
            exporter.exportWorkoutImage(fragment.workout, Bitmap.CompressFormat.JPEG, true, new GenericShareCallback(fragment));
        }
    }

    public void showError(String message) {
        // Posted to the handler, so sendResult runs after the current call returns; message may be
        // null, as with request 110.
        getContextHelper().handler.post(new Runnable() {
            @Override
            public void run() {
                WorkoutShareFragment.this.getHolder().sendResult(
                        new ErrorMessage(message));
            }
        });
    }

    public void onShareResult(ErrorMessage result) {
        // Unlike showError, this sends immediately without posting to the handler.
        getHolder().sendResult(result);
    }

    /** Route callback of the share map: DelayedShareRunnable starts the storage task through it. */
    public static class RouteReadyListener implements MapRouteDrawer.RouteListener {
        public final WorkoutShareFragment fragment;

        public RouteReadyListener(WorkoutShareFragment fragment) {
            this.fragment = fragment;
        }
    }
}
