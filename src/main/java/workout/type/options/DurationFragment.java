/*
 * Shows the duration-goal editor inside the workout-type dialog, following the distance editor but
 * working in milliseconds. onCreateView inflates a layout styled with the parent dialog's theme
 * and binds its views through DurationHolder. It fills the duration view from the cached goal
 * duration, or ten minutes if none is stored. The save click caches a positive duration and passes
 * the goal flag and time to the parent dialog before calling applyResult; the cancel click
 * dismisses the dialog. The parent must be a WorkoutTypeDialogFragment and the activity a
 * BaseMainActivity for the casts to hold.
 */
package workout.type.options;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import androidx.appcompat.view.ContextThemeWrapper;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;
import app.settings.CacheSettings;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;

import com.drabedex.sportstracker.fragments.workout.type.WorkoutTypeDialogFragment;
import com.drabedex.ui.DurationView;
import com.drabedex.view.ripple.RippleButton;

public class DurationFragment extends Fragment {
    /**
     * Set in onCreateView; both click handlers read it, so they rely on that having run first.
     */
    public DurationHolder views;

    public final WorkoutTypeDialogFragment getTypeDialog() {
        return ((WorkoutTypeDialogFragment) getParentFragment());
    }

    public FragmentContext getWorkoutHost() {
        return ((BaseMainActivity) getActivity()).getHelper();
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices check just that the activity
     * is not finishing and the fragment is not being removed.
     */
    public boolean isAttachedAndAlive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isRemoving();
        } else {
            return getActivity() != null && !getActivity().isFinishing() && !isRemoving();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with the dialog's theme so the inflated layout is styled by the
        // dialog rather than the activity.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(), getTypeDialog().theme));
        View view = inflater.inflate(LayoutRes.bt_qtrwidx_mysv_mukuyiah_jjtgpvnc, container, false);

        views = new DurationHolder(view);
        long duration = getWorkoutHost().getSettings().cacheSettings
                .prefs
                .getLong(CacheSettings.CacheKeys.workoutGoalDurationKey, 0L);

        // A stored 0 means no duration has been saved; the default is 10 * 60 * 1000 = 600000 ms,
        // which is ten minutes.
        if (duration == 0) {
            duration = 10 * 60 * 1000;
        }

        views.durationView.setValue(duration);
        views.saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ignores clicks that arrive once the activity or fragment is going away.
                if (!isAttachedAndAlive()) return;

                long goal = views.durationView.getValueMillis();

                // A zero or negative duration is not saved; the user gets the same toast the
                // distance editor shows.
                if (goal > 0) {
                    // Writes under the same key read above, so the saved value becomes the prefill
                    // the next time this editor opens.
                    getWorkoutHost().getSettings().cacheSettings
                            .prefs
                            .putLong2(CacheSettings.CacheKeys.workoutGoalDurationKey, goal);

                    getTypeDialog().includeGoal = views.checkBox.isChecked();
                    getTypeDialog().goalTime = goal;
                    getTypeDialog().applyResult();
                } else {
                    getWorkoutHost().showToast(StringIds.bt_qtrwidx_mysv_potf_zqlx_ntlxv_velmfgq, 0);
                }
            }
        });

        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole dialog rather than popping back to the type list.
                dialogOf(DurationFragment.this).dismissSafely();
            }
        });

        views.checkBox.setText(getWorkoutHost().getString(StringIds.bt_qtrwidx_mysv_potf_ezx_agkkrlt_aynjr_wxqheewv));
        getTypeDialog().updateTitle(StringIds.bt_csduwjxgk_wzmn);
        return view;
    }

    public static class DurationHolder {
        public DurationView durationView;

        public RippleButton  saveButton, cancelButton;
        public CheckBox checkBox;

        /**
         * The button ids are the same ones the distance layout uses, so both holders look up save
         * and cancel the same way.
         */
        public DurationHolder(View view) {
            durationView = (DurationView) view.findViewById(IdRes.mukuyiahVmwp);
            checkBox = (CheckBox) view.findViewById(IdRes.nnwWtrwidxAythiCxmifjtq);
            cancelButton = (RippleButton) view.findViewById(IdRes.ktgCfnoyu);
            saveButton = (RippleButton) view.findViewById(IdRes.ktgOp);
        }
    }

    public static WorkoutTypeDialogFragment dialogOf(DurationFragment durationFragment) {
        return durationFragment.getTypeDialog();
    }
}
