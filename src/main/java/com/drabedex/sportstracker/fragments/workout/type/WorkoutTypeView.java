/*
 * Shows the chosen workout type and goal as a preference row and edits them through
 * WorkoutTypeDialogFragment. initialize must run first, since it stores the host that the summary
 * formatter uses and creates the dialog holder that a click opens. A click passes the current
 * workout and dialog style to the dialog. The returned WorkoutParams update the row and reach the
 * change listener if one is set. Detaching from the window clears the listeners.
 */
package com.drabedex.sportstracker.fragments.workout.type;

import android.content.Context;
import android.util.AttributeSet;

import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.navigation.fragment.FragmentContext;
import app.promo.listener.PreferenceClickListener;
import app.strings.StringIds;
import app.strings.StyleRes;
import workout.type.options.GoalFormatter;

import com.drabedex.preference.Preference;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;

public class WorkoutTypeView extends Preference {
    /**
     * Null until setWorkoutType receives a non-null workout, and the first click passes that null
     * to the dialog.
     */
    public WorkoutParams workout;
    public FragmentContext host;
    public DialogManager<WorkoutTypeDialogFragment.Params, WorkoutParams> dialogManager;
    public int dialogStyle = StyleRes.WorkoutDialogThemeDefault;

    public OnWorkoutChangedListener listener;

    public WorkoutTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkoutParams getWorkoutType() {
        return workout;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.setOnPreferenceChangedListener(null);
        this.setOnPreferenceChangedListener(null);
        // After detach, dialog results still update the summary but reach no listener.
        this.listener = null;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public void setListener(OnWorkoutChangedListener listener) {
        this.listener = listener;
    }

    public void setWorkoutType(WorkoutParams workout) {
        // A null workout is ignored, so the previous workout and summary stay in place.
        if (workout!=null) {
            this.workout = workout;
            // Uses host, so the workout needs to be set after initialize.
            setSummary(GoalFormatter.formatGoal(host, workout));
        }
    }

    public void initialize(FragmentContext fragmentContext) {
        this.host = fragmentContext;
        setTitle(host.getString(StringIds.bt_qtrwidx_mysv));

        // The holder opens WorkoutTypeDialogFragment and returns its result to the callback below.
        dialogManager = ((DialogManagerImpl) fragmentContext.dialogManager).createDialogHolder(WorkoutTypeDialogFragment.class);
        DialogManager<WorkoutTypeDialogFragment.Params, WorkoutParams> dialogManager = this.dialogManager;

        ((DialogManagerImpl.DialogHolder) dialogManager).listen(new DialogCallback<WorkoutTypeDialogFragment.Params, WorkoutParams>() {
            @Override
            public void onDialogResult(WorkoutTypeDialogFragment.Params goalParams, WorkoutParams workout) {
                WorkoutTypeView.this.setWorkoutType(workout);
                // The listener is looked up when the result arrives, so one cleared on detach is
                // skipped.
                if (getChangeListener(WorkoutTypeView.this) != null) {
                    getChangeListener(WorkoutTypeView.this).onWorkoutChanged(workout);
                }
            }
        
        });
        setOnPreferenceClickListener(new PreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            ((DialogManagerImpl.DialogHolder) WorkoutTypeView.this.dialogManager).show(new WorkoutTypeDialogFragment.Params(workout, dialogStyle));
            return true;
        }
    });
    }

    public static OnWorkoutChangedListener getChangeListener(WorkoutTypeView workoutTypeView) {
        return workoutTypeView.listener;
    }

    public interface OnWorkoutChangedListener {
        void onWorkoutChanged(WorkoutParams workout);
    }

}
