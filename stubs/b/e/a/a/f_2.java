// Stand-in for the showcase library (a view that dims the screen, highlights a target and shows a
// title and a text over it; not served), under the names the app calls. Only those members: it
// shows the text in an overlay view and calls the listener when the overlay is shown and dismissed.
package b.e.a.a;

import android.view.MotionEvent;

/** Events of an overlay: c when it starts hiding, a when it is gone, b when shown, a(event) for a blocked touch. */
public interface f_2 {
    void c(q showcaseView);

    void a(q showcaseView);

    void b(q showcaseView);

    void a(MotionEvent e);
}
