/*
 * Showcase step for the indicators frame that, unlike the other steps, aims its highlight at a
 * computed point inside the view rather than at the view's centre. It draws with a custom drawer
 * and a bitmap from resources, and uses a title and text from string resources. The step is
 * offered only while its preference flag is unset and the stored last sync time equals 3;
 * dismissing it sets the flag.
 */
package app.workout.control;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;

import app.strings.DimenRes;
import app.strings.IdRes;
import app.strings.StringIds;
import app.strings.StyleRes;
import app.showcase.ShowcaseStep;
import app.common.prefs.PreferenceStore;

public class MoreIndicatorShowcase extends ShowcaseStep {

    public final WorkoutFragment fragment;

    public MoreIndicatorShowcase(WorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void configure(b.e.a.a.q.c_2 builder) {
        Activity context = fragment.getActivity();

        b.e.a.a.w.c_2 target = new b.e.a.a.w.c_2(IdRes.bttnx, context) {

            // Points 58dp below the top edge of the indicators view, horizontally centred.
            @Override
            public Point a() {
                int[] loc = new int[2];
                View view = b();
                view.getLocationInWindow(loc);
                // Horizontal centre in window coordinates, e.g. a view at x 100 and width 300
                // gives 100 + 150 = 250.
                int x = loc[0] + view.getWidth() / 2;
                // applyDimension scales 58dp by the display density, e.g. 58 × 2.0 = 116 px, so
                // the offset stays the same physical distance on every screen.
                int y = (int) (loc[1] + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58.0F, fragment.getContextHelper().host.getResources().getDisplayMetrics()));
                return new Point(x, y);
            }
        };
        b.e.a.a.m drawer = new b.e.a.a.m(fragment.getContext(), target);

        // 136dp converted to pixels with the same density rule; at density 2.0 this is 272.
        drawer.h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 136, drawer.g.getResources().getDisplayMetrics());

        // The bitmap is decoded again on every configure call.
        drawer.i = BitmapFactory.decodeResource(drawer.g.getResources(), DimenRes.bt_mmoiwjww_drnn_akltw);

        b.e.a.a.q.a(builder.a, drawer);

        String title = fragment.getContextHelper().getString(StringIds.bt_qtrwidx_lhrncjsx_rody_mfwifrtxr_nntxy);
        builder.a.setContentTitle(title);

        String text = fragment.getContextHelper().getString(StringIds.bt_qtrwidx_lhrncjsx_rody_mfwifrtxr_gjseupi);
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
            .putBoolean("SHOWCASE_MORE_INDICATOR_SHOWN", true)
            .apply();
    }

    @Override
    public boolean shouldShow() {
        // Both conditions must hold; an absent flag reads as false.
        return !fragment.getContextHelper().getSettings().prefs.prefs.getBoolean(
            "SHOWCASE_MORE_INDICATOR_SHOWN",
            false
        ) && PreferenceStore.loadLastSyncTime(fragment.getContext()) == 3L;
    }
}
