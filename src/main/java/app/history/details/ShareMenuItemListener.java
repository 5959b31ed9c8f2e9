/*
 * Turns a share-menu selection into a share target and opens the fragment's share dialog with it.
 * The dialog receives a live-data holder tied to the fragment's current workout.
 */
package app.history.details;

import androidx.appcompat.widget.PopupMenu;

import app.fragments.ParamResultType;
import app.strings.IdRes;

import android.view.MenuItem;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.android.app.data.LiveDataHolder;
import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;

public class ShareMenuItemListener implements PopupMenu.OnMenuItemClickListener
{
    public final WorkoutInfoFragment fragment;

    public ShareMenuItemListener(WorkoutInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Ids are compared in order; any id outside the six known ones yields a null target, which
        // is still passed on in the params.
        WorkoutShareFragment.ShareTarget shareTarget = item.getItemId() == IdRes.vego_stuai_yb ? WorkoutShareFragment.ShareTarget.FACEBOOK :
            item.getItemId() == IdRes.vego_stuai_bnvkaprtg ? WorkoutShareFragment.ShareTarget.INSTAGRAM :
            item.getItemId() == IdRes.vego_stuai_mwlktnr ? WorkoutShareFragment.ShareTarget.TWITTER :
            item.getItemId() == IdRes.vego_stuai_ok ? WorkoutShareFragment.ShareTarget.VK :
            item.getItemId() == IdRes.vego_stuai_yiov ? WorkoutShareFragment.ShareTarget.FILE :
            item.getItemId() == IdRes.vego_stuai_htkvr ? WorkoutShareFragment.ShareTarget.OTHER : null;

        // The holder is looked up under the share_workout key together with the current workout.
        LiveDataHolder liveDataHolder = fragment.liveData.getHolder("share_workout", fragment.workout);
        // The launcher is cast to ShowRequest below, so shareDialog must implement it or the cast
        // throws ClassCastException.
        ParamResultType<WorkoutShareFragment.Params, WorkoutShareFragment.ErrorMessage> shareLauncher = fragment.shareDialog;
        WorkoutShareFragment.Params params = new WorkoutShareFragment.Params(liveDataHolder, shareTarget);
        ((BaseFragmentChanger.ShowRequest) shareLauncher).show(params);
        // Returning true marks the click as handled.
        return true;
    }
}
