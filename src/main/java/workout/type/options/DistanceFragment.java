/*
 * Shows the distance-goal editor inside the workout-type dialog. onCreateView inflates a layout
 * styled with the parent dialog's theme and binds its views through DistanceHolder. It fills the
 * distance view from the cached goal distance in metres, or from a one-mile or one-kilometre
 * default chosen by unit system. Save clicks go to DistanceSaveListener and reset clicks go to
 * DismissListener; both reach back into this fragment's views, host and parent dialog. The parent
 * fragment must be a WorkoutTypeDialogFragment and the activity a BaseMainActivity, or the casts
 * throw.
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
import app.report.format.UnitSystem;
import app.settings.CacheSettings;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;

import com.drabedex.sportstracker.fragments.workout.type.WorkoutTypeDialogFragment;
import com.drabedex.ui.DistanceView;
import com.drabedex.view.ripple.RippleButton;

public class DistanceFragment extends Fragment {

    /**
     * Set in onCreateView and null until then, so the save listener that reads it depends on the
     * view having been created.
     */
    public DistanceHolder views;

    /**
     * Throws ClassCastException if the fragment is hosted by any other parent type.
     */
    public final WorkoutTypeDialogFragment getTypeDialog() {
        return ((WorkoutTypeDialogFragment) getParentFragment());
    }

    public FragmentContext getWorkoutHost() {
        return ((BaseMainActivity) getActivity()).getHelper();
    }

    /**
     * Lets click handlers skip work once the activity is finishing or destroyed or this fragment
     * is being removed. Activity.isDestroyed exists only from API 17, so older devices check just
     * finishing and removal.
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
        // Cloning the inflater onto a ContextThemeWrapper makes the inflated layout take the
        // dialog's theme instead of the activity's.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(), getTypeDialog().theme));
        View view = inflater.inflate(LayoutRes.bt_qtrwidx_mysv_milnfnoy_jjtgpvnc, container, false);

        // DistanceHolder's constructor never reads its second argument.
        views = new DistanceHolder(view,null);

        views.distanceView.setUnit(getWorkoutHost().getLegacyStore().unitSystem);

        double value = getWorkoutHost().getSettings().cacheSettings
                .prefs
                .getDouble(CacheSettings.CacheKeys.workoutGoalDistanceKey, 0.0);

        // A stored 0.0, or no stored value, means no goal has been saved yet. The default is
        // 1609.344 m, one mile, for imperial units and 1000 m otherwise.
        if (value == 0) {
            if (getWorkoutHost().getLegacyStore().unitSystem == UnitSystem.IMPERIAL) {
                value = 1609.344;
            } else {
                value = 1000;
            }
        }

        views.distanceView.setValueMeters(value);
        views.saveButton.setOnClickListener(new DistanceSaveListener(this));
        views.resetButton.setOnClickListener(new DismissListener(this));

        DistanceHolder.getCheckBox(views).setText(getWorkoutHost().getString(StringIds.bt_qtrwidx_mysv_potf_ezx_agkkrlt_aynjr_wxqheewv));
        getTypeDialog().updateTitle(StringIds.bt_csduwjxgk_gzscagwj);
        return view;
    }

    public static class DistanceHolder {

        public DistanceView distanceView;
        public RippleButton saveButton, resetButton;
        public CheckBox checkBox;

        /**
         * Looks up the four views by id in the inflated layout; the context parameter is not read.
         */
        public DistanceHolder(View view,DistanceSaveListener context) {
            distanceView = (DistanceView) view.findViewById(IdRes.milnfnoyVmwp);
            resetButton = (RippleButton) view.findViewById(IdRes.ktgCfnoyu);
            saveButton = (RippleButton) view.findViewById(IdRes.ktgOp);
            checkBox = (CheckBox) view.findViewById(IdRes.nnwWtrwidxAythiCxmifjtq);
        }

        public static CheckBox getCheckBox(DistanceHolder distanceHolder) {
            return distanceHolder.checkBox;
        }
    }

    public static WorkoutTypeDialogFragment dialogOf(DistanceFragment distanceFragment) {
        return distanceFragment.getTypeDialog();
    }
}
