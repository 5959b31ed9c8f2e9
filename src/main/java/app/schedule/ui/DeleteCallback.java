/*
 * Handles the result of the schedule update request started by Save. On true it shows the
 * save-success message, clears canSave, rebuilds the menu so Save hides, and reschedules the next
 * reminder. On false it only shows the failure message.
 */
package app.schedule.ui;

import android.content.Context;

import app.R;
import app.lifecycle.TaskTracker;
import app.tracker.util.PurchaseCallback;
import app.util.AppUtils;
import app.workout.export.ScheduleBackup;

public class DeleteCallback extends PurchaseCallback<ScheduleBackup.ScheduleData, Boolean> {
    public final ScheduleFragment fragment;

    public DeleteCallback(ScheduleFragment scheduleFragment, Context context, TaskTracker taskTracker) {
        super(context, taskTracker);
        fragment = scheduleFragment;
    }

    @Override public void onResult2(ScheduleBackup.ScheduleData param, Boolean result) {
        // A result that arrives after the fragment has stopped being active is dropped, so no
        // message or menu refresh reaches a fragment that is no longer active.
        if (fragment.isActive()) {
            if (result) {
                fragment.showMessageRes(R.string.schedule_save_success);
                fragment.canSave = false;
                fragment.getActivity().invalidateOptionsMenu();
                AppUtils.scheduleNextReminder(fragment.getContext());
            } else {
                fragment.showMessageRes(R.string.schedule_save_failure);
            }
        }
    }
}
