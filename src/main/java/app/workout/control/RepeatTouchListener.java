/*
 * Turns a touch into either a tap or a completed hold. While the finger is down, a Handler message
 * raises repeatCount by repeatDelay every repeatDelay milliseconds and reports progress through
 * onRepeat. Reaching maxRepeat fires onHoldComplete, and a release before that fires onTap. The
 * three hooks throw here, so a subclass must supply them.
 */
package app.workout.control;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {

    public int maxRepeat = 600;
    public int repeatDelay = 30;
    public int repeatCount;

    // Message 0 advances the hold progress, message 1 ends the touch
    public Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // With the defaults, 20 ticks of 30 reach 600; the first runs at once on
                // ACTION_DOWN, so the hold completes about 570 ms after the touch.
                repeatCount += repeatDelay;
                onRepeat(maxRepeat, repeatCount);
                if (repeatCount >= maxRepeat) {
                    onHoldComplete();
                } else {
                    handler.sendEmptyMessageDelayed(0, repeatDelay);
                }
            } else if (msg.what == 1) {
                handler.removeMessages(0);
                // Only a release between the first tick and completion counts as a tap, and a
                // cancelled gesture counts the same way; after completion the count is simply
                // reset to 0.
                if (repeatCount > 0 && repeatCount < maxRepeat) {
                    onTap();
                }
                repeatCount = 0;
            }
            return true;
        }
    };

    public Handler handler = new Handler(messageCallback);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops a pending end left by a release less than repeatDelay ago, so the count is
                // not reset.
                handler.removeMessages(1);
                onRepeat(maxRepeat, repeatCount);
                handler.sendEmptyMessage(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, repeatDelay);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, repeatDelay);
                break;
        }

        return true;
    }

    public void onHoldComplete() {
        throw new NullPointerException();
    }

    public void onTap() {
        throw new NullPointerException();
    }

    public void onRepeat(int maxRepeat, int repeatCount) {
        throw new NullPointerException();
    }
}
