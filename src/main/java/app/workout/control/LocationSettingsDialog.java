/*
 * Shows a non-cancelable dialog of location options: an action that clears GPS aiding data, a
 * second action enabled only while the network monitor reports a connection, a choice between
 * fused and location API providers, and an entry to battery settings help. Each of the two actions
 * goes through its own location permission request, whose callback runs the action behind a
 * one-second spinner. In WARNING mode it adds a checkbox for the stored warning flag and keeps the
 * close button disabled through a five-second countdown driven by a Handler. Closing dismisses the
 * dialog and sends an empty result to the launcher.
 */
package app.workout.control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.permissions.PermissionRequester;
import app.net.NetworkMonitor;
import app.navigation.fragment.AsyncLoaderFragment;
import app.common.task.EmptyTask;
import app.preference.types.KeyValue;
import app.settings.CacheSettings;
import app.settings.CacheSettings.CacheKeys;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.util.AppUtils;
import gps.location.LocationProvider;

import com.drabedex.preference.v2.PreferenceView;
import com.drabedex.preference.v2.TwoListPreferenceView;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.view.BatterySettingsListView;
import com.drabedex.view.text.TextViewExtended;

import app.common.dialog.DialogManager;
import app.dialog.host.DialogHost;
import app.tracker.control.WorkoutController;

public class LocationSettingsDialog extends AsyncLoaderFragment<LocationSettingsDialog.DialogMode, EmptyTask> implements DialogHost {

    /**
     * Created in onCustomViewSet; the network listener and the countdown handler read it, so they
     * rely on the view having been built.
     */
    public LocationSettingsViews views;
    /**
     * Request 101; its callback is attached in onActivityCreated and the check is started when the
     * GPS preference is clicked.
     */
    public PermissionListener gpsRequest;
    public PermissionListener locationApiRequest;

    /**
     * Reports connectivity changes that enable or disable the location API preference; restarted
     * from onResume and cancelled in onPause.
     */
    public NetworkMonitor locationChecker;

    /**
     * Seconds left before the close button is enabled in WARNING mode; set to 5 and lowered by one
     * per handler message.
     */
    public int countdownSeconds;

    /**
     * Kept so the delayed runnable in showProgress can close the same spinner; cleared after
     * dismissal.
     */
    public ProgressDialog progressDialog;

    /**
     * Same check as isReady; the close button dismisses only while the fragment reports itself
     * active.
     */
    public static boolean canDismiss(LocationSettingsDialog dialog) {
        return dialog.isActive();
    }

    /**
     * Result of permission request 101. If granted, it shows a spinner for about a second and
     * deletes the GPS aiding data. A denial does nothing.
     */
    public PermissionListener.PermissionResultCallback fusedResultListener = new PermissionListener.PermissionResultCallback() {
        @Override
        public void onPermissionResult(PermissionGroup group, boolean permissionsGranted) {
            if (permissionsGranted) {
                LocationSettingsDialog.this.showProgress(getFragmentContext().getString(StringIds.bt_aus_qjvagg_tlnakCfcty));
                ((WorkoutController) getParentActivity().getWorkoutService()).clearGpsData();
            }
        }
    };

    /**
     * Result of permission request 102. This mirrors request 101 but downloads the aiding data instead of
     * deleting it.
     */
    public PermissionListener.PermissionResultCallback locationApiResultListener = new PermissionListener.PermissionResultCallback() {
        @Override
        public void onPermissionResult(PermissionGroup group, boolean permissionsGranted) {
            if (permissionsGranted) {
                LocationSettingsDialog.this.showProgress(getFragmentContext().getString(StringIds.bt_aus_qjvagg_uofneifdDuce));
                getParentActivity().getWorkoutService().discard();
            }
        }
    };

    // region Countdown
    public CharSequence buildCountdownText() {
        // Appends the remaining seconds in parentheses only while positive: with countdownSeconds
        // 3 the text is the close label followed by " (3)", at 0 just the label. The builder
        // itself is returned as the CharSequence.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getFragmentContext().getString(StringIds.lx_vztfiw_ueovv));
        if (countdownSeconds > 0) {
            stringBuilder.append(" (");
            stringBuilder.append(String.valueOf(countdownSeconds));
            stringBuilder.append(")");
        }
        return stringBuilder;
    }

    /**
     * Each message lowers the counter, then either relabels and reschedules itself one second
     * later or, once the count reaches zero, enables the button with its plain label. A message
     * arriving while the fragment is not active is dropped and not rescheduled, which ends the
     * chain.
     */
    @SuppressLint("HandlerLeak")
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isReady(LocationSettingsDialog.this)) {
                LocationSettingsDialog.this.countdownSeconds -= 1;
                if (LocationSettingsDialog.this.countdownSeconds > 0) {
                    views.countdownButton.setText(buildCountdownText());
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    views.countdownButton.setEnabled(true);
                    views.countdownButton.setText(getFragmentContext().getString(StringIds.lx_vztfiw_ueovv));
                }
            }
        }
    };
    // endregion

    //region Fragment lifecycle
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ids 101 and 102 register two separate requests for the same LOCATION group so each
        // result reaches its own callback.
        gpsRequest = getParentActivity().getPermissionHelper().getRequest(101, PermissionGroup.LOCATION);
        ((PermissionRequester.PermissionRequest) gpsRequest).callback = fusedResultListener;
        locationApiRequest = getParentActivity().getPermissionHelper().getRequest(102, PermissionGroup.LOCATION);
        ((PermissionRequester.PermissionRequest) locationApiRequest).callback = locationApiResultListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title, and not cancelable; together with the dialog flags in onCreateDialog, back
        // presses and outside touches do not close it, leaving the close button as the dialog's
        // own way out.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);

        locationChecker = new NetworkMonitor(getContext(), new NetworkMonitor.ConnectionListener() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                views.locationApiPreference.setEnabled(isConnected);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the root element's layout attributes are not resolved
        // against the container.
        View view = inflater.inflate(LayoutRes.bt_aus_qjvagg_uijlha, null);
        onCustomViewSet(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops connectivity checks while paused; onResume posts message 0 to the monitor's
        // handler after 500 ms.
        locationChecker.cancelChecks();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationChecker.handler.sendEmptyMessageDelayed(0, 500);
    }
    // endregion

    public static boolean isReady(LocationSettingsDialog dialog) {
        // Used by the countdown handler to ignore messages that arrive after the fragment stops
        // being active.
        return dialog.isActive();
    }

    @Override
    public void onCustomViewSet(View view) {
        // Must run before anything reads views; onCreateView calls this right after inflating.
        this.views = new LocationSettingsViews(view);

        views.warningCheckBox.setText(getFragmentContext().getString(StringIds.lx_vftfyacWtrqznp_wist_mqso_ajriw));
        views.description.setText(getFragmentContext().getString(StringIds.bt_aus_qjvagg_debstaj));

        // Hidden by default and shown again only in WARNING mode below.
        views.warningCheckBox.setVisibility(View.GONE);

        views.countdownButton.setText(getFragmentContext().getString(StringIds.lx_vztfiw_ueovv));

        views.gpsPreference.setTitle(getFragmentContext().getString(StringIds.bt_aus_qjvagg_tlnakCfcty));
        views.gpsPreference.setOnPreferenceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PermissionRequester.PermissionRequest) gpsRequest).checkPermissions();
            }
        });

        views.locationApiPreference.setTitle(getFragmentContext().getString(StringIds.bt_aus_qjvagg_uofneifdDuce));
        views.locationApiPreference.setSummary(getFragmentContext().getString(StringIds.bt_aus_qjvagg_zncekhjtRlnumbrhu));
        // Initial state comes from the current connection; later changes arrive through the
        // monitor's listener set in onCreate.
        views.locationApiPreference.setEnabled(locationChecker.isConnected());
        views.locationApiPreference.setOnPreferenceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PermissionRequester.PermissionRequest) locationApiRequest).checkPermissions();
            }
        });

        views.sourcePreference.setTitle(getFragmentContext().getString(StringIds.bt_aus_qjvagg_colamctnSidvux));
        // Each entry holds a title, a description and a provider type. The choice is bound to
        // CacheSettings.locationStateCache.
        views.sourcePreference.setEntries(
                new KeyValue<>(getFragmentContext().getString(StringIds.bt_aus_qjvagg_colamctnSidvuxFxjem), getFragmentContext().getString(StringIds.bt_aus_qjvagg_colamctnSidvuxFxjemDxmh), LocationProvider.ProviderType.FUSED),
                new KeyValue<>(getFragmentContext().getString(StringIds.bt_aus_qjvagg_colamctnSidvuxAsz), getFragmentContext().getString(StringIds.bt_aus_qjvagg_colamctnSidvuxAszDnsv), LocationProvider.ProviderType.LOCATION_API));
        views.sourcePreference.setPreference(CacheSettings.locationStateCache);

        // Hidden only when the API level is below LOLLIPOP_MR1 and no battery settings items are
        // found; on LOLLIPOP_MR1 and later it is visible, and the item lookup is skipped by
        // short-circuit.
        views.helpPreference.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 && BatterySettingsListView.loadSettingsItems(getContext()).isEmpty() ? View.GONE : View.VISIBLE);
        views.helpPreference.setTitle(getFragmentContext().getString(StringIds.lx_vftfyacWtrqznp_BuytqlhSwmtlegb));
        views.helpPreference.setOnPreferenceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh launcher is created on each click and shown in SETTINGS mode; no result
                // callback is attached here.
                DialogManager<BatteryWarningDialog.WarningMode, Boolean> launcher = ((DialogManagerImpl) LocationSettingsDialog.this.getFragmentContext().dialogManager).createDialogHolder(BatteryWarningDialog.class);
                ((DialogManagerImpl.DialogHolder) launcher).show(BatteryWarningDialog.WarningMode.SETTINGS);
            }
        });

        // params holds the DialogMode the dialog was launched with.
        if (params == DialogMode.WARNING) {
            views.warningCheckBox.setVisibility(View.VISIBLE);
            // The checkbox reads and writes the stored GPS warning flag, unchecked when nothing is
            // stored.
            views.warningCheckBox.setChecked(getFragmentContext().getSettings().cacheSettings.prefs.getBoolean(CacheKeys.gpsWarningDontShowKey, false));
            views.warningCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    LocationSettingsDialog.this.getFragmentContext().getSettings().cacheSettings.prefs.putBoolean2(CacheKeys.gpsWarningDontShowKey, checked);
                }
            });

            // Countdown trace: the label shows (5), then (4) down to (1) a second apart, and the
            // fifth message enables the button with the plain label.
            countdownSeconds = 5;
            views.countdownButton.setEnabled(false);
            views.countdownButton.setText(buildCountdownText());
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            views.warningCheckBox.setVisibility(View.GONE);
            views.countdownButton.setText(getFragmentContext().getString(StringIds.lx_vztfiw_ueovv));
        }

        AppUtils.setTypefaceWithStyle(views.countdownButton, AppUtils.getRobotoRegularTypeface(getContext()), Typeface.BOLD);

        views.countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before sendResult; an exception from either is caught and printed
                // instead of propagating out of the click.
                try {
                    if (canDismiss(LocationSettingsDialog.this)) {
                        LocationSettingsDialog.this.dismiss();
                        LocationSettingsDialog.this.sendResult(EmptyTask.EMPTY);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable indeterminate spinner and posts a dismissal one second later on the
     * fragment context's handler; the null and isShowing checks skip it if the spinner is already
     * gone.
     */
    public final void showProgress(String message) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        getFragmentContext().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((progressDialog != null) && (progressDialog.isShowing())) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }, 1000);
    }

    /**
     * Looks up the dialog's widgets once from the inflated root so the rest of the fragment reads
     * fields instead of searching the tree.
     */
    public class LocationSettingsViews {

        public PreferenceView gpsPreference;
        public PreferenceView locationApiPreference;
        public TwoListPreferenceView<LocationProvider.ProviderType> sourcePreference;
        public CheckBox warningCheckBox;
        public Button countdownButton;
        public PreferenceView helpPreference;
        public TextViewExtended description;

        public LocationSettingsViews(View view) {
            LinearLayout mainLayout = (LinearLayout) view.findViewById(IdRes.bt_aus_qjvfbnj_txp);
            description = (TextViewExtended) view.findViewById(IdRes.bt_aus_qjvfbnj_mnslule);
            ScrollView scrollView = (ScrollView) view.findViewById(IdRes.bt_aus_qjvfbnj_sntmcsgeLjc);
            this.gpsPreference = (PreferenceView) view.findViewById(IdRes.bt_aus_qjvfbnj_cuetl);
            this.locationApiPreference = (PreferenceView) view.findViewById(IdRes.bt_aus_qjvfbnj_dxwgftap);
            this.helpPreference = (PreferenceView) view.findViewById(IdRes.bt_aus_qjvfbnj_bjtmywySycxaggv);
            this.sourcePreference = (TwoListPreferenceView) view.findViewById(IdRes.bt_aus_qjvfbnj_lxctnnozSxyjve);
            LinearLayout bottomLayout = (LinearLayout) view.findViewById(IdRes.bt_aus_qjvfbnj_bxtmir);
            this.warningCheckBox = (CheckBox) view.findViewById(IdRes.bt_aus_qjvfbnj_dxnm_xhaq_eytiq);
            this.countdownButton = (Button) view.findViewById(IdRes.bt_aus_qjvfbnj_bdtmis);
        }
    }

    /**
     * SETTINGS shows the plain options; WARNING adds the checkbox and the close countdown.
     */
    public enum DialogMode {
        SETTINGS,
        WARNING
    }
}
