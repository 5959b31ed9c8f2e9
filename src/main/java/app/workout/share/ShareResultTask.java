/*
 * Calls the fragment's onShareResult with a stored result when run; FileShareCallback posts it on
 * the context helper's handler to deliver its message.
 */
package app.workout.share;

import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;

public class ShareResultTask implements Runnable
{
    public final WorkoutShareFragment              fragment;
    public final WorkoutShareFragment.ErrorMessage result;

    public ShareResultTask(WorkoutShareFragment fragment, WorkoutShareFragment.ErrorMessage result) {
        this.fragment = fragment;
        this.result   = result;
    }

    @Override
    public void run()
    {
        fragment.onShareResult(result);
    }
}
