/*
 * Shows the selected activity type as a preference row and lets the user change it through a
 * dialog. initialize must run first: it stores the host that setActivityType uses to build the
 * summary label, and it creates the dialog holder that a click opens. A result from the dialog
 * updates the stored type and summary, then notifies the change listener if one is still set.
 * Detaching from the window clears the listeners, so later dialog results update the row without
 * notifying anyone.
 */
package com.drabedex.sportstracker.fragments.workout.activity;

import app.util.AppUtils;

import android.content.Context;
import android.util.AttributeSet;

import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.navigation.fragment.FragmentContext;
import app.promo.listener.PreferenceClickListener;
import app.strings.StringIds;
import app.strings.StyleRes;
import app.workout.data.ActivityType;
import app.workout.route.map.dialog.MapTypeDialogFragment;

import com.drabedex.preference.Preference;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;

public class ActivityTypeView extends Preference {

    /**
     * Null until setActivityType runs, either from the caller or from a dialog result.
     */
    public ActivityType activityType;
    public DialogManager<MapTypeDialogFragment.MapTypeDialogArgs, ActivityType> dialogManager;
    public int dialogStyle = StyleRes.WorkoutDialogThemeDefault;

    public OnActivityTypeChangedListener listener;
    public FragmentContext host;

    public ActivityTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityType getWorkoutActivityType() {
        return activityType;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing listeners on detach means the view holds no references to its owner after it
        // leaves the window.
        this.setOnPreferenceChangedListener(null);
        this.setOnPreferenceChangedListener(null);
        this.listener = null;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
        // Uses host, so calling this before initialize passes a null context to the label lookup.
        setSummary(AppUtils.getActivityLabel(host, activityType));
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public void setListener(OnActivityTypeChangedListener listener) {
        this.listener = listener;
    }

    public void initialize(FragmentContext host) {
        this.host = host;
        setTitle(host.getString(StringIds.bt_qtrwidx_tcwzvrtr_yyby));

        // Creates the holder that opens MapTypeDialogFragment and returns its result to this view.
        dialogManager = ((DialogManagerImpl) host.dialogManager).createDialogHolder(MapTypeDialogFragment.class);
        DialogManager<MapTypeDialogFragment.MapTypeDialogArgs, ActivityType> dialogManager = this.dialogManager;

        ((DialogManagerImpl.DialogHolder) dialogManager).listen(new DialogCallback<MapTypeDialogFragment.MapTypeDialogArgs, ActivityType>() {
            @Override
            public void onDialogResult(MapTypeDialogFragment.MapTypeDialogArgs mapTypeDialogArgs, ActivityType activityType) {
                ActivityTypeView.this.setActivityType(activityType);
                // Reads the listener at result time, so a listener cleared on detach is skipped.
                if (getChangeListener(ActivityTypeView.this) != null) {
                    getChangeListener(ActivityTypeView.this).onActivityTypeChanged(activityType);
                }
            }
        
        });

        setOnPreferenceClickListener(new PreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            ((DialogManagerImpl.DialogHolder) ActivityTypeView.this.dialogManager).show(new MapTypeDialogFragment.MapTypeDialogArgs(dialogStyle));
            // Returning true marks the click as handled.
            return true;
        }
    });
    }

    public static OnActivityTypeChangedListener getChangeListener(ActivityTypeView activityTypeView) {
        return activityTypeView.listener;
    }

    public interface OnActivityTypeChangedListener {
        void onActivityTypeChanged(ActivityType workoutType);
    }
}
