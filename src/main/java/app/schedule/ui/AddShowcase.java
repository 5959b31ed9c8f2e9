/*
 * A one-time showcase hint that points at the add action in the schedule toolbar. It appears only
 * while the SHOWCASE_SCHEDULE_ADD preference is unset and PreferenceStore.loadLastSyncTime returns
 * exactly 3. Dismissing it sets that preference, so shouldShow returns false from then on.
 */
package app.schedule.ui;

import app.R;
import app.showcase.ShowcaseStep;
import app.common.prefs.PreferenceStore;

import b.e.a.a.q;

public class AddShowcase extends ShowcaseStep {
    public final ScheduleFragment fragment;

    public AddShowcase(ScheduleFragment scheduleFragment) {
        fragment = scheduleFragment;
    }

    @Override public boolean shouldShow() {
        boolean isShown = fragment.getContextHelper().getSettings().prefs.prefs.getBoolean("SHOWCASE_SCHEDULE_ADD", false);
        return !isShown && PreferenceStore.loadLastSyncTime(fragment.getContext()) == 3;
    }

    @Override public void onShowcaseDismissed(q showcase) {
        fragment.getContextHelper().getSettings().prefs.prefs.edit().putBoolean("SHOWCASE_SCHEDULE_ADD", true).apply();
    }

    @Override public void configure(q.c_2 builder) {
        // The target is built from the host toolbar and the add item id. onCreateOptionsMenu
        // always makes the add item visible, so the item is there whenever this runs.
        b.e.a.a.w.b_2 toolbarCenterTarget = new b.e.a.a.w.b_2(fragment.getHostActivity2().getToolbar(), R.id.menu_schedule_add);
        builder.a.setTarget(toolbarCenterTarget);
        builder.a.setContentTitle(fragment.getContextHelper().getString(R.string.schedule_showcase_add_title));
        builder.a.setContentText(fragment.getContextHelper().getString(R.string.schedule_showcase_add_text));
    }
}
