/*
 * Handles the distance editor's save click. It reads the chosen metres; if the value is positive,
 * it caches it as the next default and passes the checkbox state and distance to the parent dialog
 * before calling applyResult. Otherwise it shows a toast.
 */
package workout.type.options;

import android.view.View;

import app.settings.CacheSettings;
import app.strings.StringIds;

public class DistanceSaveListener implements View.OnClickListener {

    public final DistanceFragment fragment;

    public DistanceSaveListener(DistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that arrive after the activity or fragment has started going away.
        if (!fragment.isAttachedAndAlive()) return;

        double goal = fragment.views.distanceView.getValueMeters();

        if (goal > 0) {
            fragment.getWorkoutHost().getSettings().cacheSettings
                    .prefs
                    .putDouble(CacheSettings.CacheKeys.workoutGoalDistanceKey, goal);

            fragment.getTypeDialog().includeGoal = fragment.views.checkBox.isChecked();
            fragment.getTypeDialog().goalDistance = goal;
            fragment.getTypeDialog().applyResult();
        } else {
            fragment.getWorkoutHost().showToast(StringIds.bt_qtrwidx_mysv_potf_zqlx_ntlxv_velmfgq, 0);
        }
    }
}
