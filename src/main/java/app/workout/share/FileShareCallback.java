/*
 * Reports the result of saving the workout image as a file. It logs a "Share"/"File" event on
 * success and builds a message from a prefix plus the path, shortened to 40 characters, or a
 * failure string when the path is null. The message and path go to the fragment's onShareResult
 * through a ShareResultTask posted on the context helper's handler, so delivery happens later on
 * that handler's thread.
 */
package app.workout.share;

import app.util.AppUtils;
import app.strings.StringIds;

import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;

import java.io.File;

public class FileShareCallback implements WorkoutImageExporter.ExportCallback
{
    public final WorkoutShareFragment fragment;

    public FileShareCallback(WorkoutShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageSaved(File path)
    {
        // A late export result for an inactive fragment is dropped.
        if (!fragment.isActive()) return;

        String resultText;
        if (path != null)
        {
            fragment
                .getContextHelper()
                .getAdsHelper()
                .logEvent("Share", "File");

            resultText = fragment.getContextHelper().getString(StringIds.lx_mmady_wsoe_julcxmx) + " " + AppUtils.shortenPath(path, 40);
        }
        else
        {
            resultText = fragment.getContextHelper().getString(StringIds.lx_mmady_ijkou);
        }

        // Marked as started for both success and failure, before the result is posted.
        fragment.shareStarted = true;
        WorkoutShareFragment.ErrorMessage errorMessage = new WorkoutShareFragment.ErrorMessage(resultText,
                                                                                               path);
        fragment.getContextHelper().handler.post(new ShareResultTask(fragment, errorMessage));
    }
}
