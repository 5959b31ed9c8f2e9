/*
 * Showcase step that highlights a view on the workout screen, with a title and text from string
 * resources and a custom showcase style. Once it is shown, its button is moved to the bottom-left
 * corner. It is offered only while its preference flag is unset and the stored last sync time
 * equals 3, and dismissing it sets the flag so it is not offered again.
 */
package app.workout.control;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.strings.IdRes;
import app.strings.StringIds;
import app.strings.StyleRes;
import app.showcase.ShowcaseStep;
import app.common.prefs.PreferenceStore;
import app.util.AppUtils;

public class WorkoutSettingsShowcase extends ShowcaseStep {

    public final WorkoutFragment fragment;

    public WorkoutSettingsShowcase(WorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void configure(b.e.a.a.q.c_2 builder) {
        Activity context = fragment.getActivity();

        // The target is resolved by view id against the fragment's current activity when configure
        // runs.
        b.e.a.a.w.c_2 target = new b.e.a.a.w.c_2(IdRes.foketuf_blgpShktrnzm, context);

        b.e.a.a.c_2 icon = new b.e.a.a.c_2(fragment.getContextHelper().host, 58);

        b.e.a.a.q.a(builder.a, icon);

        String title = fragment.getContextHelper().getString(StringIds.bt_qtrwidx_lhrncjsx_bodexyl_shktrnzm_tunui);
        builder.a.setContentTitle(title);

        String text = fragment.getContextHelper().getString(StringIds.bt_qtrwidx_lhrncjsx_bodexyl_shktrnzm_mqmbeyx);

        builder.a.setContentText(text);
        builder.a.setStyle(StyleRes.CustomShowcaseTheme2);

        builder.a.setTarget(target);
    }

    @Override
    public void onShown(b.e.a.a.q view) {
        // The button is placed at the bottom-left with wrap-content size, so it sits apart from
        // the target highlight.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // 12dp is converted to pixels and rounded. For example, at density 3.0 it gives 36 px on
        // every side.
        int margin = Math.round(AppUtils.dpToPx(12.0F, fragment.getActivity()));
        params.setMargins(margin, margin, margin, margin);
        view.setButtonPosition(params);
    }

    @Override
    public void onShowcaseDismissed(b.e.a.a.q view) {
        fragment.getContextHelper()
            .getSettings()
            .prefs
            .prefs
            .edit()
            .putBoolean("SHOWCASE_WORKOUT_SETTINGS_SHOWN", true)
            .apply();
    }

    @Override
    public boolean shouldShow() {
        // Both conditions must hold; an absent flag reads as false, so on a first run only the
        // sync-time comparison decides.
        return !fragment.getContextHelper().getSettings().prefs.prefs.getBoolean(
            "SHOWCASE_WORKOUT_SETTINGS_SHOWN",
            false
        ) && PreferenceStore.loadLastSyncTime(fragment.getContext()) == 3L;
    }
}
