// Stand-in for the showcase library (a view that dims the screen, highlights a target and shows a
// title and a text over it; not served), under the names the app calls. Only those members: it
// shows the text in an overlay view and calls the listener when the overlay is shown and dismissed.
package b.e.a.a;

import android.graphics.Canvas;

/** Draws the highlight of the target on the dimmed overlay, centred at (x, y). */
public interface n {
    void a(Canvas canvas, float x, float y);
}
