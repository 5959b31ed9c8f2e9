/*
 * Requests a garbage collection half a second after the latest schedule call; pending requests are
 * removed first, so calls within that delay collapse into one.
 */
package image.loader;

import android.os.Handler;
import android.os.Message;

public class GcScheduler {

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Runtime.getRuntime().gc();
        }
    };

    public void schedule() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(1, 500);
    }
}
