/*
 * Sends the saved workout image to any app through the system chooser. It stores the file on the
 * fragment for later cleanup and logs a "Share"/"Other" event. It builds an ACTION_SEND intent
 * with the image stream and a hashtag text, and starts the chooser for result with request code
 * 110. A null path or a failure to start the chooser shows the same error string.
 */
package app.workout.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.strings.StringIds;

import androidx.core.content.FileProvider;

import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;

import java.io.File;

public class GenericShareCallback implements WorkoutImageExporter.ExportCallback
{
    public final WorkoutShareFragment fragment;

    public GenericShareCallback(WorkoutShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageSaved(File path)
    {
        if (!fragment.isActive()) return;

        // Kept even when null so the cleanup task works on this export's file.
        fragment.shareFile = path;
        if (path != null)
        {
            fragment.getContextHelper().getAdsHelper().logEvent("Share", "Other");

            Intent shareIntent  = new Intent(Intent.ACTION_SEND);

            // The receiving app needs read access to the content URI placed in EXTRA_STREAM.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT,   "#TrackerApp");

            Uri uri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    ? FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileprovider", path)
                    : Uri.fromFile(path);


            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");

            try
            {
                fragment.startActivityForResult(Intent.createChooser(shareIntent, fragment.getContextHelper().getString(StringIds.lx_mmady_xamlh)), 110);
            }
            catch (Exception e)
            {
                fragment.showError(fragment.getContextHelper().getString(StringIds.lx_mmady_ijkou));
            }

            // Set even when the chooser failed to start, but not when the path was null.
            fragment.shareStarted = true;
        }
        else
        {
            fragment.showError(fragment.getContextHelper().getString(StringIds.lx_mmady_ijkou));
        }
    }
}
