/*
 * Handles the outcome of a permission request for sharing. On success it reads the share target
 * from the fragment's params and starts the matching flow. Facebook has its own method. Instagram,
 * Twitter and VK go through shareVia with each app's package name. FILE exports a JPEG. Every
 * other target falls to the JPEG-with-overlay export. On denial it shows the generic error string.
 */
package app.workout.share;

import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.strings.StringIds;

import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;

public class ShareTargetListener implements PermissionListener.PermissionResultCallback
{
    public final WorkoutShareFragment fragment;

    public ShareTargetListener(WorkoutShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(PermissionGroup permissionGroup, boolean success)
    {
        if (success)
        {
            // Params are cast and read again for each comparison, so the chain stops at the first
            // matching target.
            if (((WorkoutShareFragment.Params) fragment.getParams()).shareTarget == WorkoutShareFragment.ShareTarget.FACEBOOK) {
                WorkoutShareFragment.shareToFacebook(fragment);
            }
            else if (((WorkoutShareFragment.Params) fragment.getParams()).shareTarget == WorkoutShareFragment.ShareTarget.INSTAGRAM) {
                WorkoutShareFragment.shareVia(fragment, "com.instagram.android");
            }
            else if (((WorkoutShareFragment.Params) fragment.getParams()).shareTarget == WorkoutShareFragment.ShareTarget.TWITTER) {
                WorkoutShareFragment.shareVia(fragment, "com.twitter.android");
            }
            else if (((WorkoutShareFragment.Params) fragment.getParams()).shareTarget == WorkoutShareFragment.ShareTarget.VK) {
                WorkoutShareFragment.shareVia(fragment, "com.vkontakte.android");
            }
            else if (((WorkoutShareFragment.Params) fragment.getParams()).shareTarget == WorkoutShareFragment.ShareTarget.FILE)
            {
                WorkoutShareFragment.shareAsJpeg(fragment);
            }
            else
            {
                // Catch-all: any target not listed above, including a null one, ends up here.
                WorkoutShareFragment.shareAsJpegWithOverlay(fragment);
            }
        }
        else
        {
            fragment.showError(fragment.getString(StringIds.lx_mmady_ijkou));
        }
    }
}
