/*
 * A one-time showcase hint for the Save action. It uses the same rule as the add hint (flag unset
 * and the stored value equal to 3) but its own SHOWCASE_SCHEDULE_SAVE flag. Save is visible only
 * while fragment.canSave is true. configure therefore records the current flag and forces Save
 * visible, and dismissal restores the flag and rebuilds the menu. configure must run before
 * onShowcaseDismissed.
 */
package app.schedule.ui;

import app.R;
import app.showcase.ShowcaseStep;
import app.common.prefs.PreferenceStore;

import b.e.a.a.q;

public class SaveShowcase extends ShowcaseStep {
    public final ScheduleFragment fragment;
    /**
     * Stays false until configure runs, so a dismissal without a prior configure would set canSave
     * to false.
     */
    private boolean canSaveBefore;

    public SaveShowcase(ScheduleFragment scheduleFragment) {
        fragment = scheduleFragment;
    }

    @Override public boolean shouldShow() {
        boolean isShown = fragment.getContextHelper().getSettings().prefs.prefs.getBoolean("SHOWCASE_SCHEDULE_SAVE", false);
        return !isShown && PreferenceStore.loadLastSyncTime(fragment.getContext()) == 3;
    }

    @Override public void onShowcaseDismissed(q showcase) {
        fragment.getContextHelper().getSettings().prefs.prefs.edit().putBoolean("SHOWCASE_SCHEDULE_SAVE", true).apply();
        // Restores Save to the state it had before the hint.
        fragment.canSave = canSaveBefore;
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override public void configure(q.c_2 builder) {
        canSaveBefore = fragment.canSave;
        fragment.enableSaveMenu();
        b.e.a.a.w.b_2 toolbarCenterTarget = new b.e.a.a.w.b_2(fragment.getHostActivity2().getToolbar(), R.id.menu_schedule_save);
        builder.a.setTarget(toolbarCenterTarget);
        builder.a.setContentTitle(fragment.getContextHelper().getString(R.string.schedule_showcase_save_title));
        builder.a.setContentText(fragment.getContextHelper().getString(R.string.schedule_showcase_save_text));
    }
}
