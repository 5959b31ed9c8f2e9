/*
 * Completion callback for one message sent to one node. It keeps the path and payload so that a
 * failed send can be put back on the manager's queue, after which handleSendResult may clear the
 * node list.
 */
package app.wear.sync;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;

/**
 * A callback on sending a message
 */

public class SendResultCallback implements ResultCallback {
    public final WearSyncManager manager;
    public final String path;
    public final byte[] payload;

    public SendResultCallback(WearSyncManager manager, String path, byte[] payload) {
        this.manager = manager;
        this.path = path;
        this.payload = payload;
    }

    @Override
    public void onResult(Result result) {
        MessageApi.SendMessageResult sendResult = (MessageApi.SendMessageResult) result;
        if (!sendResult.getStatus().isSuccess()) {
            manager.log("Failed to send message with status code: " + sendResult.getStatus().getStatusCode());
            //put the message back on the queue
            manager.pendingMessages.add(manager.new QueuedMessage(path, payload));
            // Runs after re-queuing, so if the node list gets cleared, later sends queue behind
            // this message until nodes are found again.
            manager.handleSendResult(sendResult);
        } else {
            manager.log("Message sent: " + path);
        }
    }
}
