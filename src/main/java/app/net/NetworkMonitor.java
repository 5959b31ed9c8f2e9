/*
 * Polls connectivity on the creating thread's Looper and tells a listener when the connected state
 * changes. Each message PollHandler handles checks ConnectivityManager, reports only on a change
 * and schedules the next check, so the loop runs once something sends message 0 to handler and
 * stops after cancelChecks.
 */
package app.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

public class NetworkMonitor {
    public interface ConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }

    public ConnectionListener listener;
    public Handler handler;
    /**
     * Null until the first poll, so the first result is always reported.
     */
    public Boolean lastState;
    public final ConnectivityManager connectivityManager;

    public NetworkMonitor(Context context, ConnectionListener listener) {
        this.listener = listener;
        handler = new Handler(new PollHandler());
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public boolean isConnected() {
        final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // Connecting counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }

    public class PollHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            boolean hasConnection = isConnected();
            if (lastState == null || lastState != hasConnection) {
                listener.onConnectionChanged(hasConnection);
                lastState = hasConnection;
            }
            // Poll less often while connected than while offline
            if (hasConnection)
                handler.sendEmptyMessageDelayed(0, 30000);
            else
                handler.sendEmptyMessageDelayed(0, 5000);
            return true;
        }
    }

    public void cancelChecks() {
        // Removes the pending check, which ends the self-scheduling loop until a new message is
        // sent.
        handler.removeMessages(0);
    }
}
