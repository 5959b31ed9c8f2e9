// Stand-in for the showcase library (a view that dims the screen, highlights a target and shows a
// title and a text over it; not served), under the names the app calls. Only those members: it
// shows the text in an overlay view and calls the listener when the overlay is shown and dismissed.
package b.e.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Clears a circle of the given radius (in dp, 94 by default) out of the dimmed overlay. */
public class c_2 implements n {
    public final float radius;
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public c_2(Context context) {
        this(context, 94);
    }

    public c_2(Context context, int radiusDp) {
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void a(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, radius, clearPaint);
    }
}
