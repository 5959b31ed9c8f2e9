// Stand-in for the showcase library (a view that dims the screen, highlights a target and shows a
// title and a text over it; not served), under the names the app calls. Only those members: it
// shows the text in an overlay view and calls the listener when the overlay is shown and dismissed.
package b.e.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import b.e.a.a.w.d;

/** Clears a circle of radius h (px) out of the dimmed overlay and draws bitmap i at its centre. */
public class m implements n {
    public Context g;
    public d target;
    public float h;
    public Bitmap i;
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public m(Context context, d target) {
        this.g = context;
        this.target = target;
        this.h = 94 * context.getResources().getDisplayMetrics().density;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void a(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, h, clearPaint);
        if (i != null)
            canvas.drawBitmap(i, x - i.getWidth() / 2f, y - i.getHeight() / 2f, bitmapPaint);
    }
}
