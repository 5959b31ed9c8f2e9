/*
 * Turns a saved workout image into a Facebook photo share with a fixed hashtag and opens the share
 * dialog from the fragment. It is the export callback for the Facebook target. It receives the
 * image file, stores it on the fragment, builds the photo content, and registers a
 * FacebookCallback with the fragment's callback manager under request code 111. Then it shows the
 * dialog or an error. The fragment's shareFile and shareStarted fields are the state it shares
 * with the other callbacks and with TempFileCleanup.
 */
package app.workout.share;

import android.net.Uri;

import app.strings.StringIds;

import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;

public class FacebookPhotoCallback implements WorkoutImageExporter.ExportCallback
{
    public final WorkoutShareFragment fragment;

    public FacebookPhotoCallback(WorkoutShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageSaved(File path)
    {
        // The export can finish after the fragment is no longer active, so nothing is touched
        // then.
        if (!fragment.isActive()) return;

        // Stored even when null, so TempFileCleanup later deletes whatever this export produced.
        fragment.shareFile = path;
        if (path != null)
        {
            SharePhotoContent.b_2 contentBuilder = new SharePhotoContent.b_2();
            SharePhoto.b_2        photoBuilder   = new SharePhoto.b_2();
            photoBuilder.c = Uri.fromFile(path);
            photoBuilder.d = true;
            SharePhoto photo = photoBuilder.a();

            // The built photo goes through a fresh builder once more and is added to the content
            // builder's photo collection.
            contentBuilder.g.add(new SharePhoto.b_2()
                    .a(photo)
                    .a());

            ShareHashtag.b_2 hashtagBuilder = new ShareHashtag.b_2();
            hashtagBuilder.a = "#TrackerApp";
            contentBuilder.f = new ShareHashtag(hashtagBuilder, null);
            SharePhotoContent content = new SharePhotoContent(contentBuilder, null);

            com.facebook.share.e.d_2 shareDialog     = new com.facebook.share.e.d_2(fragment);
            b.c.e_2                  callbackManager = fragment.callbackManager;
            FacebookCallback         callback        = new FacebookCallback(this);

            // the request code must stay outside the range the Facebook SDK reserves for itself
            int requestCode = 111;
            int sdkOffset   = FacebookSdk.l;
            // Rejects 111 if it falls inside the SDK's block of 100 codes; for example, an offset
            // of 100 would cover 100 to 199 and make this throw.
            if (requestCode >= sdkOffset && requestCode < sdkOffset + 100) {
                throw new IllegalArgumentException("Request code " + requestCode
                        + " cannot be within the range reserved by the Facebook SDK.");
            }
            shareDialog.d = requestCode;

            // The registration call below needs the SDK's own callback manager type, so any other
            // implementation is refused with an exception.
            if (!(callbackManager instanceof com.facebook.internal.e_2)) {
                throw new b.c.k("Unexpected CallbackManager, please use the provided Factory.");
            }
            com.facebook.share.c.i.a(shareDialog.d, (com.facebook.internal.e_2) callbackManager, callback);

            Object mode = com.facebook.share.e.d_2.d_3.AUTOMATIC;
            // Because mode is always AUTOMATIC here, both calls receive the shared SDK constant
            // instead of mode. The first call decides whether the second runs; otherwise an error
            // string is shown.
            if (shareDialog.a(content, mode == com.facebook.share.e.d_2.d_3.AUTOMATIC ? com.facebook.internal.h_2.e : mode)) {
                shareDialog.g = mode == com.facebook.share.e.d_2.d_3.AUTOMATIC;
                shareDialog.b(content, shareDialog.g ? com.facebook.internal.h_2.e : mode);
            }
            else
                fragment.showError(fragment.getContextHelper().getString(StringIds.lx_mmady_ijkou_fjcxvtow));

            // Set after either branch above, so a refused dialog still counts as started.
            fragment.shareStarted = true;
        }
        else
        {
            fragment.showError(fragment.getContextHelper().getString(StringIds.lx_mmady_ijkou));
        }
    }
}
