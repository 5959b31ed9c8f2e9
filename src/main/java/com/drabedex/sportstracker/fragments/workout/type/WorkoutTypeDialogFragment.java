/*
 * Dialog fragment that edits a workout's type and goal, then returns the updated WorkoutParams.
 * The incoming Params supply the workout and theme, and onCreateView hosts a GoalModeFragment in
 * the dialog's themed layout. applyResult writes the type and goal fields into the workout, sends
 * it back as the result and dismisses the dialog. Back presses first pop the child fragment back
 * stack and close the dialog only when that stack is empty.
 */
package com.drabedex.sportstracker.fragments.workout.type;

import androidx.fragment.app.FragmentTransaction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import app.common.utils.system.android.parcelable.ParcelableMarker;
import app.navigation.fragment.AsyncLoaderFragment;
import app.navigation.fragment.FragmentContext;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.workout.data.GoalMode;
import app.workout.data.WorkoutType;
import workout.type.options.GoalModeFragment;

import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.ui.ViewPagerExtended;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;

public class WorkoutTypeDialogFragment extends AsyncLoaderFragment<WorkoutTypeDialogFragment.Params, WorkoutParams> {
    /**
     * The same object passed in through Params is changed and sent back, not a copy made here.
     */
    public WorkoutParams workoutParams;

    public int  theme;
    public PagerHolder holder;
    
    /**
     * These goal fields are read only by applyResult.
     */
    public boolean   includeGoal;
    public GoalMode  goalType;
    public long      goalTime;
    public double    goalDistance;
    public WorkoutType goalMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, which needs theme.
        workoutParams = params.getWorkout();
        theme = params.getThemeStyle();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(getActivity(), theme) {
            @Override
            public void onBackPressed() {
                // popBackStackImmediate returns false when the stack has nothing to pop, and only
                // then does the dialog close.
                if (!getChildFragmentManager().popBackStackImmediate()) {
                    super.onBackPressed();
                }
            }
        };
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
    
        // Wrapping the inflater's context applies the dialog theme to the inflated layout.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(context, theme));
        View view = inflater.inflate(LayoutRes.bt_qtrwidx_mysv_mitftg_gjmf, container, false);
        holder = new PagerHolder(view);


        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        int lognjnf = IdRes.lognjnf;
        GoalModeFragment goalModeFragment = new GoalModeFragment();
        FragmentTransaction record = transaction;
        // After a restore, the fragment manager restores the earlier child, so adding another
        // would duplicate it.
        if (savedInstanceState == null) {
            record.add(lognjnf, goalModeFragment, null);
        }
        record.commit();


        return view;
    }

    public void updateTitle(int current) {
        Dialog dialog = getDialog();
        FragmentContext fragmentContext = getFragmentContext();
        // The title is resolved from a string id, so current must be a string resource id.
        dialog.setTitle(fragmentContext.getStringResolver().getString(current, fragmentContext.host));
    }


    public static class PagerHolder {
        private PagerHolder(View view) {
            ViewPagerExtended pager = (ViewPagerExtended) view.findViewById(IdRes.eixqPasya);
           
        }
    }

    public void applyResult() {
        workoutParams.setWorkoutType(goalMode);
        // Clearing first leaves at most one goal after applyResult runs.
        workoutParams.getGoals().clear();
        if (WorkoutType.GOAL.equals(goalMode)) {
            // A GOAL type with a goalType other than DISTANCE or TIME ends with no goal at all.
            if(GoalMode.DISTANCE.equals(goalType))
                workoutParams.addOrUpdateGoal(GoalMode.DISTANCE, goalDistance, includeGoal);
            else if(GoalMode.TIME.equals(goalType))
                workoutParams.addOrUpdateGoal(GoalMode.TIME, goalTime, includeGoal);
        }
        // The result is sent before dismissing, so it is delivered even if dismiss throws.
        sendResult(workoutParams);
        dismissSafely();
    }
    

    public void dismissSafely() {
        // Any exception from dismiss is logged and swallowed, so applyResult still finishes.
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fields are marked for parceling, so they survive being saved and rebuilt with the
     * no-argument constructor.
     */
    public static class Params extends BaseParcelable {
        @ParcelableMarker
        public WorkoutParams workout;
        @ParcelableMarker
        public int themeStyle;

        public Params() {

        }

        public Params(WorkoutParams workout, int themeStyle) {
            this.workout = workout;
            this.themeStyle = themeStyle;
        }

        public int getThemeStyle() {
            return themeStyle;
        }

        public WorkoutParams getWorkout() {
            return workout;
        }
    }


}
