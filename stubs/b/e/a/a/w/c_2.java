// Stand-in for the showcase library (a view that dims the screen, highlights a target and shows a
// title and a text over it; not served), under the names the app calls. Only those members: it
// shows the text in an overlay view and calls the listener when the overlay is shown and dismissed.
package b.e.a.a.w;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/** Targets the centre of the activity's view with the given id. */
public class c_2 implements d {
    public final int viewId;
    public final Activity activity;

    public c_2(int viewId, Activity activity) {
        this.viewId = viewId;
        this.activity = activity;
    }

    public View b() {
        return activity.findViewById(viewId);
    }

    @Override
    public Point a() {
        View view = b();
        if (view == null)
            return null;
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return new Point(loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2);
    }
}
