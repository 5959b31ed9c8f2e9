/*
 * Shows a dialog that back press and outside touches cannot close, holding a battery message, a
 * BatterySettingsListView, an optional "don't show" checkbox and one button. The mode in params
 * decides the setup in onCustomViewSet. SETTINGS enables the button at once. Both warning modes
 * show the checkbox, disable the button and start a five-second countdown that tickHandler runs
 * one message per second. Clicking the button while the fragment is active dismisses it and sends
 * the result true. The static isBatteryRestricted check needs only a Context and does not use the
 * dialog.
 */
package app.workout.control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import com.drabedex.view.BatterySettingsListView;
import com.drabedex.view.text.TextViewExtended;

import app.navigation.fragment.AsyncLoaderFragment;
import app.settings.CacheSettings;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.dialog.host.DialogHost;
import app.util.AppUtils;

public class BatteryWarningDialog extends AsyncLoaderFragment<BatteryWarningDialog.WarningMode, Boolean> implements DialogHost {
    /**
     * SETTINGS hides the checkbox and skips the countdown; WARNING_ON_WORKOUT is the only mode
     * with its own button label, and the other two share one.
     */
    public enum WarningMode {
        SETTINGS,
        WARNING_ON_WORKOUT,
        WARNING_AFTER_KILL
    }

    /**
     * Bound in onCustomViewSet and null until then, which is why onResume checks it.
     */
    public ViewHolder views;
    /**
     * Seconds left before the button is enabled: 5 in the warning modes, and the default 0 in
     * SETTINGS, where it is never set.
     */
    public int countdown;

    // Counts down once per second before the button becomes enabled
    @SuppressLint("HandlerLeak")
    public Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick that arrives while isActive() is false is dropped and posts no further tick,
            // so the countdown stops there.
            if (isActive()) {
                // Starting from 5, the label reads (5), then (4) to (1) after the ticks at 1 to 4
                // seconds; the tick at 5 seconds reaches 0 and enables the button.
                countdown--;
                if (countdown > 0) {
                    views.button.setText(getButtonText());
                    tickHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    views.button.setEnabled(true);

                    if(params==WarningMode.WARNING_ON_WORKOUT) {
                        views.button.setText(getFragmentContext().getString(StringIds.lx_vztfiw_uhnwznde));
                    } else {
                        views.button.setText(getFragmentContext().getString(StringIds.lx_vztfiw_ueovv));
                    }
                }
            }
        }
    };

    /**
     * Picks the label by mode and adds " (n)" only while countdown is positive, so countdown 3
     * gives the label followed by " (3)"; the StringBuilder itself is returned as the
     * CharSequence.
     */
    public CharSequence getButtonText() {
        StringBuilder textBuilder = new StringBuilder();

        if(params==WarningMode.WARNING_ON_WORKOUT) {
            textBuilder.append(getFragmentContext().getString(StringIds.lx_vztfiw_uhnwznde));
        } else {
            textBuilder.append(getFragmentContext().getString(StringIds.lx_vztfiw_ueovv));
        }

        if (countdown > 0) {
            textBuilder.append(" (");
            textBuilder.append(String.valueOf(countdown));
            textBuilder.append(")");
        }

        return textBuilder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Together with the dialog settings below, this leaves the button as the only way to close
        // the dialog.
        setCancelable(false);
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
        View v = inflater.inflate(LayoutRes.bt_vftfyac_pauznp_wcflaa_agkkrlt, null);
        onCustomViewSet(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the settings list each time the fragment returns to the foreground.
        if(views!=null) views.settingsList.refresh();
    }

    /**
     * From API 22, the app counts as restricted when power-save mode is on or, from API 23, when
     * it is not exempt from battery optimizations; on API 22 with power save off the result is
     * false. Below API 22 it counts as restricted when BatterySettingsListView finds any settings
     * items. A null PowerManager yields false.
     */
    public static boolean isBatteryRestricted(Context context) {
        boolean isRestricted = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                if (pm.isPowerSaveMode()) {
                    isRestricted = true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
                        isRestricted = true;
                    }
                }
            }
        } else {
            if (!BatterySettingsListView.loadSettingsItems(context).isEmpty()) {
                isRestricted = true;
            }
        }

        return isRestricted;
    }
    @Override
    public void onCustomViewSet(View v) {
        views = new ViewHolder(v);
        views.checkBox.setText(getFragmentContext().getString(StringIds.lx_vftfyacWtrqznp_wist_mqso_ajriw));
        views.messageView.setText(getFragmentContext().getString(StringIds.bt_vftfyac_fevjape));

        if(params!=WarningMode.SETTINGS) {
            views.checkBox.setVisibility(View.VISIBLE);
            // Restores the saved choice, default false; the listener is attached afterwards so
            // this initial setChecked does not write the value back.
            views.checkBox.setChecked(getFragmentContext().getSettings().cacheSettings.prefs.getBoolean(CacheSettings.CacheKeys.batteryWarningDontShowKey, false));
            views.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getFragmentContext().getSettings().cacheSettings.prefs.putBoolean2(CacheSettings.CacheKeys.batteryWarningDontShowKey, isChecked);
                }
            });

            // The button stays disabled until tickHandler counts this down to 0; the first tick is
            // posted one second out.
            countdown = 5;
            views.button.setEnabled(false);
            views.button.setText(getButtonText());

            tickHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            views.checkBox.setVisibility(View.GONE);
            // In SETTINGS the button is never disabled, so it can be clicked straight away.
            views.button.setText(getFragmentContext().getString(StringIds.lx_vztfiw_ueovv));
        }

        AppUtils.setTypefaceWithStyle(views.button, AppUtils.getRobotoRegularTypeface(getContext()), Typeface.BOLD);

        views.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clicks after the fragment stops being active do nothing; any exception from
                    // dismissing or sending the result is printed and swallowed.
                    if(isActive()) {
                        dismiss();
                        sendResult(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        views.settingsList.setOnClickSettingsListener(new BatterySettingsListView.SettingsClickListener() {
            @Override
            public void onSettingsClick(BatterySettingsListView.SettingsTarget settingsTarget) {
                // Logs the chosen target's enum name as the value of the "type" parameter.
                if(isActive()&&getFragmentContext()!=null) {
                    getFragmentContext().getAdsHelper().logParam("show_battery_settings", "type", settingsTarget.name());
                }
            }
        });
    }

    public class ViewHolder {
        public TextViewExtended messageView;
        public CheckBox checkBox;
        public BatterySettingsListView settingsList;
        public Button button;

        public ViewHolder(View v) {
            messageView = (TextViewExtended) v.findViewById(IdRes.kamnjrk_fejbnj_mnslule);
            checkBox = v.findViewById(IdRes.kamnjrk_fejbnj_dxnm_xhaq_eytiq);
            settingsList = v.findViewById(IdRes.kamnjrk_fejbnj_sntmcsgeVrio);
            button = v.findViewById(IdRes.kamnjrk_fejbnj_bdtmis);
        }
    }
}
