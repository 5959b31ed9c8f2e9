/*
 * Turns a saved workout into a shareable image and sends it to one chosen app. The constructor and
 * onCreate set the ShareSettings defaults, and onCreateView wires a ShareImageCreator to the
 * layout's image container and map view. onRestoreState then restores the saved flags, registers
 * the intent callback and, unless a share already happened, observes the workout passed in Params.
 * showContent renders the workout, onAction requests storage permission, and shareTo saves a JPEG
 * and launches a SEND intent. Results come back through onActivityResult, and showMessage ends the
 * screen with a ShareMessage.
 */
package com.drabedex.sportstracker.fragments.details.share.v2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.drabedex.android.app.data.LiveDataHolder;
import com.drabedex.android.app.intent.IntentManager;
import com.drabedex.sportstracker.activity.IndicatorType;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.maps.MapView;

import java.io.File;
import java.io.Serializable;

import actions.Action;
import actions.ActionListener;
import availability.ShareAvailability;
import base.BaseFragment;
import base.FragmentHost;
import base.HostActivity;
import intents.IntentRequest;
import com.drabedex.utils.system.android.parcelable.ParcelField;
import permission.PermissionManager;
import permission.PermissionType;
import res.Layouts;
import res.Strings;
import screen.ScreenName;
import sharing.ShareFileCleanup;
import sharing.StoragePermissionCallback;
import theme.AppTheme;
import utils.HolderUtils;

@ScreenName(name = "Share")
public class WorkoutShareFragmentV2 extends BaseFragment implements ActionListener {
    /**
     * Starts with the constructor's defaults, has its theme replaced in onCreate, and is read as a
     * whole each time showContent renders.
     */
    public final ShareSettings settings;
    /**
     * Read by showContent and shareTo; shareTo does nothing while this is null.
     */
    public WorkoutDb workout;
    public ShareViews shareViews;
    public LiveDataHolder<WorkoutDb> workoutHolder;
    public ShareImageCreator imageCreator;
    /**
     * Set to true once a share intent has been launched, and kept across recreation through
     * SavedState; when true, onRestoreState does not observe the workout again.
     */
    public boolean shared;
    /**
     * Holds the last image saved by shareTo; while it is non-null, every activity result schedules
     * a cleanup.
     */
    public File imageFile;
    /**
     * Obtained from the host for request 124 in onRestoreState.
     */
    public IntentRequest intentLauncher;
    /**
     * Created in onCreate; only results with request code 111 are passed to it.
     */
    public CallbackManagerImpl callbackManager;
    /**
     * Replaced on each onAction and released in onDestroy if one exists.
     */
    public PermissionManager.Request storageRequest;

    public final ShareImageCreator.Listener imageCallback = new ShareImageCreator.Listener() {
    };

    @Override
    public final void onAction(Action action) {
        // Hides the action row before the permission prompt appears.
        shareViews.actionsView.setVisibility(View.GONE);
        // Casts the activity to HostActivity, so hosting this screen in any other activity throws
        // ClassCastException.
        storageRequest = ((HostActivity) getActivity()).permissionManager.createRequest(0, PermissionType.STORAGE);
        storageRequest.callback = new StoragePermissionCallback(this);
        storageRequest.request();
    }

    /**
     * Maps an indicator to its localized chip label; a value that matches no case returns null,
     * and a null indicator throws when switched on.
     */
    public final SelectChipView.LabelProvider chipLabels = new SelectChipView.LabelProvider<IndicatorType>() {
        @Override
        public final String getLabel(IndicatorType indicatorType) {

            String str = null;
            FragmentHost host = (FragmentHost) getFragmentHost();
            IndicatorType indicatorType2 = indicatorType;
            switch (indicatorType2) {
                case TIME:
                    str = host.getString(Strings.indicator_time);
                    break;
                case TIME_MOVING:
                    str = host.getString(Strings.indicator_time_moving);
                    break;
                case DISTANCE:
                    str = host.getString(Strings.indicator_distance);
                    break;
                case SPEED_AVERAGE:
                    str = host.getString(Strings.indicator_speed_average);
                    break;
                case PACE_AVERAGE:
                    str = host.getString(Strings.indicator_pace_average);
                    break;
                case PACE_MAX:
                    str = host.getString(Strings.indicator_pace_max);
                    break;
                case SPEED_MAX:
                    str = host.getString(Strings.indicator_speed_max);
                    break;
                case ALTITUDE_MAX:
                    str = host.getString(Strings.indicator_altitude_max);
                    break;
                case ALTITUDE_MIN:
                    str = host.getString(Strings.indicator_altitude_min);
                    break;
                case CALORIE:
                    str = host.getString(Strings.indicator_calorie);
                    break;
                case STEPS:
                    str = host.getString(Strings.indicator_steps);
                    break;
                case ASCENT_TOTAL:
                    str = host.getString(Strings.indicator_ascent_total);
                    break;
                case DESCENT_TOTAL:
                    str = host.getString(Strings.indicator_descent_total);
                    break;
                case ASCENT_MAX:
                    str = host.getString(Strings.indicator_ascent_max);
                    break;
                case DESCENT_MAX:
                    str = host.getString(Strings.indicator_descent_max);
                    break;
                case HEART_RATE_AVERAGE:
                    str = host.getString(Strings.indicator_heart_rate_average);
                    break;
                case HEART_RATE_MAX:
                    str = host.getString(Strings.indicator_heart_rate_max);
                    break;
            }
            return str;
        }
    };

    /**
     * Defaults are map content at the bottom with four indicators; the light theme only lasts
     * until onCreate picks the theme from the app.
     */
    public WorkoutShareFragmentV2() {
        settings = new ShareSettings();
        settings.content = ShareSettings.Content.MAP;
        settings.position = ShareSettings.Position.BOTTOM;
        settings.theme = ShareSettings.Theme.LIGHT;
        settings.indicators = new IndicatorType[]{IndicatorType.TIME, IndicatorType.DISTANCE, IndicatorType.SPEED_AVERAGE, IndicatorType.CALORIE};
    }

    /**
     * Needs onCreateView to have run, because it uses shareViews and imageCreator; calling it
     * again after changing settings renders with the new values.
     */
    public static void showContent(WorkoutShareFragmentV2 fragment) {
        fragment.shareViews.contentView.setVisibility(View.VISIBLE);
        fragment.imageCreator.render(fragment.workout, fragment.settings);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The map view must receive onCreate before its other lifecycle calls, and shareViews
        // exists only once onCreateView has run.
        shareViews.mapView.onCreate(bundle);
    }

    @Override
    public final void onRestoreState(Object state) {
        // A null state means a fresh start, so imageFile stays null and shared stays false.
        SavedState savedState = (SavedState) state;
        if (savedState != null) {
            imageFile = savedState.imageFile;
            shared = savedState.shared;
        }
        // The callback is attached again on every restore so that a result arriving after
        // recreation reaches this instance.
        intentLauncher = ((FragmentHost) getFragmentHost()).intents.getRequest(124);
        ((IntentManager.Request) intentLauncher).callback = new IntentResultCallback(this);

        // After a share, a recreated screen skips loading and rendering the workout.
        if (!shared) {
            if (ShareAvailability.isAvailable(getContext())) {
                workoutHolder = ((Params) getParams()).workoutHolder;
                workoutHolder.observe(lifecycleOwner, new WorkoutObserver(this));
            } else {
                // When sharing is unavailable, showMessage closes the screen with that text as the
                // result.
                showMessage(((FragmentHost) getFragmentHost()).getString(Strings.share_unavailable));
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setDeviceTypes(BaseFragment.DeviceType.PHONE, BaseFragment.DeviceType.TABLET);
        setTitle(((FragmentHost) getFragmentHost()).getString(Strings.share_title));

        // The image theme follows the app theme; any value other than DARK gives LIGHT.
        if (AppTheme.get(getContext()) == AppTheme.DARK) {
            settings.theme = ShareSettings.Theme.DARK;
        } else {
            settings.theme = ShareSettings.Theme.LIGHT;
        }

        callbackManager = new CallbackManagerImpl();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // The view is not attached here; the fragment container adds the returned view.
        View inflate = layoutInflater.inflate(Layouts.workout_share_fragment_v2, viewGroup, false);
        shareViews = new ShareViews(inflate);
        Context context = getContext();
        FragmentHost host = (FragmentHost) getFragmentHost();
        ShareViews shareViews = this.shareViews;
        // The creator draws into the layout's image container and map view, and it reports back
        // through imageCallback.
        FrameLayout frameLayout = shareViews.imageContainer;
        ShareMapView shareMapView = shareViews.mapView;
        ShareImageCreator shareImageCreator = new ShareImageCreator();
        shareImageCreator.context = context;
        shareImageCreator.host = host;
        shareImageCreator.container = frameLayout;
        shareImageCreator.mapView = shareMapView;
        shareImageCreator.listener = imageCallback;
        LayoutInflater.from(context);
        imageCreator = shareImageCreator;
        return inflate;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleanup is scheduled for any request code and any result code, as long as a file was
        // saved.
        if (imageFile != null) {
            // Clean up the shared image file 30 seconds later
            ((FragmentHost) getFragmentHost()).handler.postDelayed(new ShareFileCleanup(this), 30000L);
        }
        // Exceptions from either branch are logged and swallowed, so a failing result handler does
        // not crash the screen.
        try {
            // 111: Facebook share result, 110: share intent result
            if (requestCode == 111) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 110) {
                // A null text closes the screen with a ShareMessage that carries no message.
                showMessage(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StLog.error(e);
        }
    }

    @Override
    public final Object onSaveState() {
        // Only the image file and the shared flag survive recreation; the workout and the settings
        // are rebuilt.
        SavedState savedState = new SavedState();
        savedState.imageFile = imageFile;
        savedState.shared = shared;
        return savedState;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The views are null when onCreateView never ran, so each map call is guarded.
        if (shareViews != null) {
            ShareMapView shareMapView = shareViews.mapView;
            if (shareMapView != null) {
                shareMapView.onDestroy();
            }
        }
        if (storageRequest != null) {
            storageRequest.release();
        }
        // workoutHolder stays null when the screen was already shared or sharing was unavailable.
        HolderUtils.release(workoutHolder);
    }

    /**
     * Returns true only when the package is installed and enabled; any exception, such as a
     * missing package, yields false.
     */
    public final boolean isPackageEnabled(String packageName) {
        try {
            PackageManager packageManager = getContext().getPackageManager();
            // The result is discarded; the call only serves as an existence check, which throws
            // NameNotFoundException for a package that is not installed.
            packageManager.getPackageInfo(packageName, 1);
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public final void shareTo(final String packageName) {
        // Does nothing, with no message, when Params or the workout is missing.
        if (getParams() != null && workout != null) {
            imageCreator.saveImage(workout, Bitmap.CompressFormat.JPEG, true, new ShareImageCreator.SaveCallback() {
                @Override
                public final void onSaved(File file) {

                    // The save may finish after the fragment is gone, so no host access happens
                    // then.
                    if (!isAlive()) {
                        return;
                    }
                    // Stored even when null, so a failed save clears an earlier file and no
                    // cleanup is scheduled for it.
                    imageFile = file;
                    if (file != null) {
                        ((FragmentHost) getFragmentHost()).services.analytics.trackEvent("Share", packageName);

                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/*");

                        // On API 24 and above a FileProvider URI is built with the authority of
                        // the app package plus ".fileprovider", for example
                        // com.example.app.fileprovider; older versions use a plain file URI.
                        intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24 ? FileProvider.b(getActivity(), file, getActivity().getPackageName() + ".fileprovider") : Uri.fromFile(file));

                        intent.putExtra(Intent.EXTRA_TEXT, "#ExampleTracker");
                        intent.addFlags(1);
                        // Restricts the intent to the chosen app instead of showing a chooser.
                        intent.setPackage(packageName);
                        try {
                            // Its result returns to onActivityResult with code 110.
                            startActivityForResult(intent, 110);
                        } catch (Exception e) {
                            showMessage(((FragmentHost) getFragmentHost()).getString(Strings.share_error));
                        }
                        // Set even when launching failed, because the catch only posts an error
                        // message and does not return.
                        shared = true;
                    } else {
                        showMessage(((FragmentHost) getFragmentHost()).getString(Strings.share_error));
                    }
                }
            });
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        if (shareViews != null) {
            MapView mapView = shareViews.mapView;
            if (mapView != null) {
                mapView.onLowMemory();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (shareViews != null) {
            MapView mapView = shareViews.mapView;
            if (mapView != null) {
                mapView.onPause();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (shareViews != null) {
            MapView mapView = shareViews.mapView;
            if (mapView != null) {
                mapView.onResume();
            }
        }
    }

    /**
     * The result payload handed to finishWithResult; showMessage fills in only the text.
     */
    public static final class ShareMessage implements Serializable {
        public String text;
        public File file;
    }

    /**
     * Posting to the host handler defers finishWithResult until the current callback has returned,
     * so any callback here can call it.
     */
    public final void showMessage(final String message) {
        ((FragmentHost) getFragmentHost()).handler.post(new Runnable() {
            @Override
            public final void run() {
                ShareMessage shareMessage = new ShareMessage();
                shareMessage.text = message;
                finishWithResult(shareMessage);
            }
        });
    }

    /**
     * Holds the state returned by onSaveState and given back to onRestoreState.
     */
    public static final class SavedState implements Serializable {
        public File imageFile;
        public boolean shared;
    }

    /**
     * Lists all 17 selectable indicators; it is the same set the chipLabels switch covers, in a
     * different order, so each entry gets a label.
     */
    public static final IndicatorType[] INDICATORS = {IndicatorType.TIME, IndicatorType.TIME_MOVING, IndicatorType.DISTANCE,
            IndicatorType.SPEED_AVERAGE, IndicatorType.SPEED_MAX, IndicatorType.ALTITUDE_MAX,
            IndicatorType.ALTITUDE_MIN, IndicatorType.CALORIE, IndicatorType.STEPS, IndicatorType.PACE_AVERAGE,
            IndicatorType.PACE_MAX, IndicatorType.ASCENT_TOTAL, IndicatorType.DESCENT_TOTAL, IndicatorType.ASCENT_MAX,
            IndicatorType.DESCENT_MAX, IndicatorType.HEART_RATE_AVERAGE, IndicatorType.HEART_RATE_MAX};
    public final PreferenceIds.Listener preferenceCallback = new PreferenceIds.Listener() {
    };
    public PreferenceIds preferenceIds;

    /**
     * Carries the workout holder into the screen; onRestoreState reads it only when sharing is
     * available and nothing has been shared yet.
     */
    public static class Params extends BaseParcelable {
        @ParcelField
        public LiveDataHolder<WorkoutDb> workoutHolder;

        public Params() {}

        public Params(int unused) {}
    }
}
