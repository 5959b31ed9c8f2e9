/*
 * Click handler that closes the distance fragment's parent workout-type dialog through its
 * dismissSafely method.
 */
package workout.type.options;

import android.view.View;

public class DismissListener implements View.OnClickListener {

    public final DistanceFragment fragment;

    public DismissListener(DistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DistanceFragment.dialogOf(fragment).dismissSafely();
    }
}
