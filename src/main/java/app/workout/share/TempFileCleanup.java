/*
 * Deletes the file stored in the fragment's shareFile by the share callbacks. A null shareFile
 * throws a NullPointerException, which the catch only prints.
 */
package app.workout.share;

import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;

public class TempFileCleanup implements Runnable
{
    public final WorkoutShareFragment fragment;

    public TempFileCleanup(WorkoutShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        try
        {
            fragment.shareFile.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
