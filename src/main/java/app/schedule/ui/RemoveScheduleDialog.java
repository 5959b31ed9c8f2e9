/*
 * A confirmation dialog for removing a schedule task. It runs as a loader fragment that takes the
 * task as its parameter and sends back a Result. Its custom layout holds one checkbox. The
 * positive button sends a Result with the checkbox state, and any other close sends null, which
 * ScheduleFragment ignores. ScheduleFragment removes every entry of the task's schedule when the
 * box is checked, or only the selected task otherwise.
 */
package app.schedule.ui;

import app.strings.StringIds;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.R;
import app.common.dialog.ButtonCallback;
import app.dialog.DialogController;
import app.dialog.host.DialogHost;
import app.navigation.fragment.AsyncLoaderFragment;
import app.schedule.model.ScheduleTask;
import app.strings.StyleRes;
import app.theme.ThemeManager;

public class RemoveScheduleDialog
        extends AsyncLoaderFragment<ScheduleTask, RemoveScheduleDialog.Result>
        implements DialogHost {
    public ScheduleTask entry;
    public DialogController dialog;
    public CheckBox checkBox;

    public static class Result {
        public boolean checked;

        public Result(ScheduleTask entryDb, boolean checked) {
            this.checked = checked;
        }
    }

    @Override
    public void onCustomViewSet(View view) {
        ThemeManager.getInstance(getActivity());
        // checkBox is assigned only here, and the positive branch of the dismiss listener reads
        // it.
        checkBox = (CheckBox) view.findViewById(R.id.check_box_item_schedule_menu_remove_schedule_all);
        checkBox.setText(getFragmentContext().getString(R.string.most_length_category_linear_button_text));

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the task parameter so the dismiss listener can pass it into the Result.
        entry = params;
        dialog = new DialogController(getActivity(), StyleRes.drabedexDialog);
        // Registering this fragment as the view listener is what routes the inflated custom layout
        // into onCustomViewSet.
        dialog.viewListener = this;
        dialog.positiveText = dialog.context.getString(android.R.string.ok);
        dialog.title = getFragmentContext().getString(R.string.popular_version_check_zero_android_light);
        dialog.customLayoutRes = R.layout.activity_schedule_menu_remove_schedule;
        dialog.dismissListener = new ButtonCallback() {
            @Override
            public void onResult(boolean isPositive) {
                if (isPositive) {
                    sendResult(new Result(entry, checkBox.isChecked()));
                } else {
                    sendResult(null);
                }
            }
        };
        dialog.negativeText = getFragmentContext().getString(R.string.schedule_remove_negative_button);
        return dialog.createDialog(null);
    }
}
