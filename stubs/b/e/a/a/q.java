// Stand-in for the showcase library (a view that dims the screen, highlights a target and shows a
// title and a text over it; not served), under the names the app calls. Only those members: it
// shows the text in an overlay view and calls the listener when the overlay is shown and dismissed.
package b.e.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.e.a.a.w.d;

/**
 * The overlay: dims the window, lets the drawer highlight the target, shows the title and text in
 * the middle and a button that dismisses it.
 */
public class q extends RelativeLayout {
    public n drawer;
    public d target;
    public f_2 listener;
    public boolean blockTouches;
    public int style;
    public final TextView titleView;
    public final TextView textView;
    public final Button button;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int[] location = new int[2];

    public q(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        drawer = new b.e.a.a.c_2(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        texts.addView(titleView);
        texts.addView(textView);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        addView(texts, textParams);

        button = new Button(context);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                b();
            }
        });
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.setMargins(pad, pad, pad, pad);
        addView(button, buttonParams);
    }

    public static void a(q view, n drawer) {
        view.drawer = drawer;
        view.invalidate();
    }

    /** true: touches outside the button go nowhere, they are reported to the listener. */
    public static void a(q view, boolean blockTouches) {
        view.blockTouches = blockTouches;
    }

    /** Puts the overlay into parent at index (-1: on top) and shows it. */
    public static void a(q view, ViewGroup parent, int index) {
        parent.addView(view, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (view.listener != null)
            view.listener.b(view);
    }

    /** The ring around the target takes the style's accent colour, where it has one. */
    public void setStyle(int style) {
        this.style = style;
        TypedArray a = getContext().obtainStyledAttributes(style, new int[]{android.R.attr.colorAccent});
        ringPaint.setColor(a.getColor(0, Color.WHITE));
        a.recycle();
        invalidate();
    }

    public void setTarget(d target) {
        this.target = target;
        invalidate();
    }

    public void setContentTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContentText(CharSequence text) {
        textView.setText(text);
    }

    public void setOnShowcaseEventListener(f_2 listener) {
        this.listener = listener;
    }

    public void setButtonPosition(LayoutParams params) {
        button.setLayoutParams(params);
    }

    /** Hides the overlay: the listener hears c, the view leaves its parent, then the listener hears a. */
    public void b() {
        if (listener != null)
            listener.c(this);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null)
            parent.removeView(this);
        if (listener != null)
            listener.a(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(0xB0000000);
        Point point = target == null ? null : target.a();
        if (point != null) {
            getLocationInWindow(location);
            float x = point.x - location[0];
            float y = point.y - location[1];
            drawer.a(canvas, x, y);
            canvas.restoreToCount(layer);
            if (drawer instanceof b.e.a.a.c_2)
                canvas.drawCircle(x, y, ((b.e.a.a.c_2) drawer).radius, ringPaint);
        } else {
            canvas.restoreToCount(layer);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blockTouches && listener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN)
            listener.a(event);
        return blockTouches;
    }

    /** Builds an overlay for the activity, to be put on top of its window's views. */
    public static class c_2 {
        public final Activity b_4;
        public final q a;
        public final ViewGroup c;
        public final int d;

        public c_2(Activity activity) {
            this.b_4 = activity;
            this.a = new q(activity);
            this.c = (ViewGroup) activity.getWindow().getDecorView();
            this.d = -1;
        }
    }
}
