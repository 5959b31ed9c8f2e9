/*
 * Showcase step that highlights a view on the workout screen, with a title and text from string
 * resources and a custom showcase style. It is offered only while its preference flag is unset and
 * the stored last sync time equals 3. Dismissing it sets the flag, so it is skipped on later runs.
 */
package app.workout.control;

import app.strings.IdRes;
import app.strings.StringIds;
import app.strings.StyleRes;
import app.showcase.ShowcaseStep;
import app.common.prefs.PreferenceStore;

public class ChangeIndicatorShowcase extends ShowcaseStep {

    public final WorkoutFragment fragment;

    public ChangeIndicatorShowcase(WorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void configure(b.e.a.a.q.c_2 builder) {
        // The target is looked up by view id against the fragment's current activity when
        // configure runs.
        b.e.a.a.w.c_2 target = new b.e.a.a.w.c_2(IdRes.rnwchafia_thtwfm, fragment.getActivity());

        b.e.a.a.c_2 icon = new b.e.a.a.c_2(fragment.getContextHelper().host, 64);

        b.e.a.a.q.a(builder.a, icon);

        String title = fragment.getContextHelper().getString(StringIds.bt_qtrwidx_lhrncjsx_nnpclelhr_kiclx);
        builder.a.setContentTitle(title);

        String text = fragment.getContextHelper().getString(StringIds.bt_qtrwidx_lhrncjsx_nnpclelhr_debstaj);
        builder.a.setContentText(text);
        builder.a.setStyle(StyleRes.CustomShowcaseTheme2);

        builder.a.setTarget(target);
    }

    @Override
    public void onShowcaseDismissed(b.e.a.a.q view) {
        fragment.getContextHelper()
            .getSettings()
            .prefs
            .prefs
            .edit()
            .putBoolean("SHOWCASE_CHANGE_INDICATOR_SHOWN", true)
            .apply();
    }

    @Override
    public boolean shouldShow() {
        // Both conditions must hold; the flag defaults to false when absent, so on a fresh install
        // only the sync-time comparison decides.
        return !fragment.getContextHelper().getSettings().prefs.prefs.getBoolean(
            "SHOWCASE_CHANGE_INDICATOR_SHOWN",
            false
        ) && PreferenceStore.loadLastSyncTime(fragment.getContext()) == 3L;
    }
}
