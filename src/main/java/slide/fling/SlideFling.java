/*
 * Animates a sliding panel after a fling. It moves the panel in shrinking steps, one Handler
 * message every 16 ms, and snaps to the nearest anchor once the remaining distance is small.
 * touchY is the signed distance to cover. startFling sets the first step size, and each message
 * drags by the current velocity, capped at the remaining distance, then cuts the velocity by 10%.
 * A new start removes the pending message, so only one fling runs at a time.
 */
package slide.fling;

import app.util.AppUtils;

import android.os.Handler;
import android.os.Message;

import com.drabedex.view.slidingup.SlidingUpLayout;

public class SlideFling {

    public SlidingUpLayout.SlidingPanel listener;
    public float touchY;
    public float velocity;
    public float offset;
    public final int stopThreshold;
    public Handler handler;
    public int pendingMessage = 0;

    public SlideFling(SlidingUpLayout drawer) {
        stopThreshold = AppUtils.dpToPx(15, drawer.getContext());
        // callback is a field initializer, so it is already set when the constructor body builds
        // the Handler.
        handler = new Handler(callback);
    }

    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // directionNeeded - the offset reached after this step
            float directionNeeded;
            // Example with a 45 px threshold and touchY 600: steps of 100, 90, 81 and so on reach
            // an offset of about 569.5 after eight drags. That leaves about 30.5, so the next
            // message snaps.
            if (Math.abs(touchY - offset) < stopThreshold) {
                listener.snapToNearestAnchor();
            } else {
                // Never step past touchY
                velocity = Math.min(velocity, Math.abs(touchY - offset));
                // Move in the direction of the fling
                if (touchY < 0) {
                    directionNeeded = offset - velocity;
                    listener.dragBy(-velocity);
                } else {
                    directionNeeded = offset + velocity;
                    listener.dragBy(velocity);
                }
                // Dampen previous velocity by 10%
                velocity *= .9f;
                offset = directionNeeded;
                Message m = handler.obtainMessage(pendingMessage);
                handler.sendMessageDelayed(m, 16); // send a message every frame, that's ~60 FPS
            }
            return true;
        }
    };

    public void startFling(SlidingUpLayout.SlidingPanel listener, float touchY) {
        // Cancel any pending messages
        handler.removeMessages(pendingMessage);
        if (listener.view == null || listener.view.getHeight() == 0) { // nothing to move without a measured view
            return;
        }
        this.listener = listener;
        this.touchY = touchY;
        offset = 0;

        // Too slow to fling: snap to the nearest anchor
        if (Math.abs(touchY) < stopThreshold) {
            listener.snapToNearestAnchor();
        } else {
            // Spread the fling distance over a number of frames
            int numberOfFrames = (int) ((Math.abs(touchY) / listener.view.getHeight()) * 80);
            // Any count other than 6 is replaced, so every fling starts at one sixth of the
            // distance per step.
            if (numberOfFrames < 6 || numberOfFrames > 6) {
                numberOfFrames = 6;
            }
            velocity = Math.abs(touchY) / numberOfFrames;
            Message m = handler.obtainMessage(pendingMessage);
            handler.sendMessage(m);
        }
    }

    /**
     * Uses the distance from the panel's extent to its nearest anchor; for a footer with extent
     * 300 and anchor 100 that is 200. Other positions give 0, which snaps at once.
     */
    public void startFling (SlidingUpLayout.SlidingPanel listener){
        float panelExtent = listener.getPanelExtent();
        float nearestAnchor = listener.getNearestAnchor();

        float velocity = 0;
        SlidingUpLayout.Position position = listener.layoutParams.position;

        if (position == SlidingUpLayout.Position.FOOTER) {
            velocity = panelExtent - nearestAnchor;

        } else if (position == SlidingUpLayout.Position.HEADER) {
            velocity = nearestAnchor - panelExtent;

        }

        startFling(listener, velocity);
    }
}
