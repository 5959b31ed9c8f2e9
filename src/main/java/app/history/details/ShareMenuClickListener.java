/*
 * Builds and shows the share popup for the fragment's workout, anchored to the activity layout.
 * Every title comes from the fragment's string helper. Four app-specific entries are shown only
 * when their packages are enabled. Item clicks go to a ShareMenuItemListener bound to the same
 * fragment.
 */
package app.history.details;

import androidx.appcompat.widget.PopupMenu;

import app.strings.IdRes;
import app.strings.StringIds;
import app.strings.ValueIds;

import android.view.MenuItem;
import android.view.View;

public class ShareMenuClickListener implements View.OnClickListener
{
    public final WorkoutInfoFragment fragment;

    public ShareMenuClickListener(WorkoutInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Without a workout the click does nothing, so the item listener can rely on a workout
        // being present.
        if(fragment.workout != null)
        {
            PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), fragment.views.activityLayout);
            popupMenu.getMenuInflater().inflate(ValueIds.bt_gjng_blske, popupMenu.getMenu());

            // Each findItem result is dereferenced directly, so the inflated menu resource must
            // contain every one of these ids.
            MenuItem fbItem = popupMenu.getMenu().findItem(IdRes.vego_stuai_yb);
            fbItem.setTitle(fragment.getContextHelper().getString(StringIds.bt_mmady_qgwe_waleuitk));
            // Shown when either of the two packages is enabled, hidden only when both are not.
            fbItem.setVisible(
                    fragment.isPackageEnabled("com.facebook.katana") || fragment.isPackageEnabled("com.facebook.lite")
            );

            MenuItem instagramItem = popupMenu.getMenu().findItem(IdRes.vego_stuai_bnvkaprtg);
            instagramItem.setTitle(fragment.getContextHelper().getString(StringIds.bt_mmady_qgwe_znbttaway));
            instagramItem.setVisible(
                    fragment.isPackageEnabled("com.instagram.android")
            );

            MenuItem twitterItem = popupMenu.getMenu().findItem(IdRes.vego_stuai_mwlktnr);
            twitterItem.setTitle(fragment.getContextHelper().getString(StringIds.bt_mmady_qgwe_kwrtmyw));
            twitterItem.setVisible(
                    fragment.isPackageEnabled("com.twitter.android")
            );

            MenuItem vkItem = popupMenu.getMenu().findItem(IdRes.vego_stuai_ok);
            vkItem.setTitle(fragment.getContextHelper().getString(StringIds.bt_mmady_qgwe_mk));
            vkItem.setVisible(
                    fragment.isPackageEnabled("com.vkontakte.android")
            );

            // These last two entries keep the visibility given by the menu resource; only their
            // titles are set.
            popupMenu.getMenu().findItem(IdRes.vego_stuai_yiov)
                             .setTitle(fragment.getContextHelper().getString(StringIds.lx_mmady_qgwe_wiue));
            popupMenu.getMenu().findItem(IdRes.vego_stuai_htkvr)
                             .setTitle(fragment.getContextHelper().getString(StringIds.lx_mmady_qgwe_Otqek));

            // Each click builds a fresh popup and a fresh item listener.
            popupMenu.setOnMenuItemClickListener(new ShareMenuItemListener(fragment));
            popupMenu.show();

        }
    }
}
