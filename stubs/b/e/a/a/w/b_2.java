// Stand-in for the showcase library (a view that dims the screen, highlights a target and shows a
// title and a text over it; not served), under the names the app calls. Only those members: it
// shows the text in an overlay view and calls the listener when the overlay is shown and dismissed.
package b.e.a.a.w;

import android.graphics.Point;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

/** Targets the centre of the toolbar's action item with the given menu item id. */
public class b_2 implements d {
    public final Toolbar toolbar;
    public final int menuItemId;

    public b_2(Toolbar toolbar, int menuItemId) {
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
    }

    @Override
    public Point a() {
        View view = toolbar.findViewById(menuItemId);
        if (view == null)
            return null;
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return new Point(loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2);
    }
}
