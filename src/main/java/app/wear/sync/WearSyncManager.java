/*
 * Maintains a Wearable API connection and routes messages and data items between this device and
 * nearby nodes. connect leads to onConnected, which registers the manager as data and message
 * listener and asks for connected nodes; ConnectedNodesCallback then stores the nearby ones and
 * flushes queued messages. sendMessage sends to every known node, or queues while no connection or
 * node exists, and SendResultCallback re-queues failures. An incoming message either triggers a
 * registered RequestHandler, whose response is written back as a data item, or goes to raw
 * listeners; changed data items go to a pending request or to path listeners.
 */
package app.wear.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.wear.sync.request.RequestHandler;
import app.wear.sync.request.RequestListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableStatusCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Keep track to the synced data
 * Sending and receiving messages to/from connected nodes
 */

public class WearSyncManager implements GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener
        , DataApi.DataListener
        , MessageApi.MessageListener {

    public GoogleApiClient client;
    /**
     * Nearby nodes from the latest connected-nodes reply; while it is empty, messages are queued
     * instead of sent. ConnectedNodesCallback and handleSendResult replace it rather than clear
     * it.
     */
    public List<Node> connectedNodes = new ArrayList<>();
    /**
     * Messages waiting for a connection and a node. As a LinkedHashSet it replays them in
     * insertion order and keeps one copy of messages with equal path and payload bytes.
     */
    public LinkedHashSet<QueuedMessage> pendingMessages = new LinkedHashSet<>();
    public LinkedHashSet<PathListener> dataListeners = new LinkedHashSet<>();
    public LinkedHashSet<RawMessageListener> messageListeners = new LinkedHashSet<>();
    /**
     * Keyed by data-item path. A changed item at such a path is taken as a request result and is
     * not passed to dataListeners.
     */
    public HashMap<String, PendingRequest> pendingRequests = new HashMap<>();
    /**
     * Keyed by message path. A message at a registered path is answered through its handler
     * instead of going to messageListeners.
     */
    public HashMap<String, RequestHandler> requestHandlers = new HashMap<>();

    public Context context;
    public String tag;

    public WearSyncManager(Context context, String tag, Handler handler) {
        this.context = context;
        this.tag = tag;

        // Build a new GoogleApiClient that includes the Wearable API
        client = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .setHandler(handler)
                .addApi(Wearable.API)
                .build();

    }

    /**
     * Calling this while already connected does nothing. When client is null, the replacement is
     * built without the handler given to the constructor.
     */
    public void connect() {
        if (client == null)
            client = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API)
                    .build();

        if (!client.isConnected()) {
            client.connect();
        }
    }

    /**
     * putData refuses to write unless this holds, and sendMessage queues under the same three
     * conditions.
     */
    public boolean isReady() {
        return client != null && client.isConnected() && !connectedNodes.isEmpty();
    }

    @Override // ConnectionCallbacks
    public void onConnected(Bundle connectionHint) {
        log("onConnected: " + connectionHint);
        // Listeners are registered again on every connection, ahead of the node query, so messages
        // and data changes arriving from then on are delivered here.
        Wearable.DataApi.addListener(client, this);
        Wearable.MessageApi.addListener(client, this);

        // Now you can use the Data Layer API
        Wearable.NodeApi.getConnectedNodes(client)
                .setResultCallback(new ConnectedNodesCallback(this));

    }

    public final void onNoNodes() {
    }

    @Override // ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
        log("onConnectionSuspended: " + cause);
    }

    @Override // OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult result) {
        log("onConnectionFailed: " + result);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            // Only changed items are routed; deletion events are passed over.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // DataItem changed
                DataItem item = event.getDataItem();
                String path = item.getUri().getPath();
                log("DataItem changed: " + path);

                // A pending request at this path takes precedence, so PathListeners registered for
                // the same path do not see the event.
                PendingRequest req = pendingRequests.get(path);
                if (req != null) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    DataMap map = dataMapItem.getDataMap();
                    req.manager.log("Request result for " + req.path);
                } else {
                    for (PathListener listener : dataListeners) {
                        // Matching is by exact path string, and every listener whose path matches
                        // receives the event.
                        if (listener.path.equals(path)) {
                            listener.onDataEvent(event);
                        }
                    }
                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
                // DataItem deleted
            }
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        dispatchMessage(messageEvent.getPath(), messageEvent.getData());
    }

    public void sendMessage(final String path, final byte[] payload) {
        // With no client, no connection or no known node, the message is queued;
        // ConnectedNodesCallback sends it once nodes are found.
        if (client == null || !client.isConnected() || connectedNodes.isEmpty()) {
            //save in pending messages
            pendingMessages.add(new QueuedMessage(path, payload));
        } else {
            // Each node gets its own send and callback, so a message that fails at several nodes
            // is re-queued once per failure, and the set collapses the equal copies.
            for (Node node : connectedNodes) {
                if (node == null || client == null || !client.isConnected()) {
                    log("Couldn't send message: " + path + ". " +
                            "Invalid context - mNode: " + (node != null) + ", mGoogleApiClient: " + (client != null));
                } else {
                    log("Send message: " + path);
                    Wearable.MessageApi.sendMessage(client,
                            node.getId(),
                            path,
                            payload).setResultCallback(new SendResultCallback(this, path, payload));
                }
            }
        }
    }

    public final void log(String msg) {
        String fullMsg = tag + ": " + msg;
    }

    /**
     * Returns null when not ready, so callers must check the result before attaching a callback.
     */
    public PendingResult<DataApi.DataItemResult> putData(PutDataMapRequest request) {
        if (isReady()) {
            PutDataRequest putDataRequest = request.asPutDataRequest();
            return Wearable.DataApi.putDataItem(client, putDataRequest);
        } else
            return null;
    }

    public final void handleSendResult(MessageApi.SendMessageResult result) {
        // Only this status clears the node list; other failures leave the nodes in place. With the
        // list empty, sendMessage queues until the next connected-nodes reply.
        if (result.getStatus().getStatusCode() == WearableStatusCodes.TARGET_NODE_NOT_CONNECTED) {
            connectedNodes = new ArrayList<>();
        }
    }

    public void dispatchMessage(String path, byte[] payload) {
        RequestHandler requestHandler = requestHandlers.get(path);
        if (requestHandler != null) {
            // The response uses the request's own path, so the requesting side sees a change at
            // that path, which onDataChanged matches against pendingRequests.
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);
            // A fresh timestamp makes every response differ from the previous one, so the data
            // layer reports it even when the handler writes identical fields.
            putDataMapRequest.getDataMap().putLong("St_timestamp", System.currentTimeMillis());
            log("Resolve request = " + path);
            // The handler must write its fields into the response map here, because the map is
            // turned into a put request right after this call.
            requestHandler.handle(path, payload, putDataMapRequest);
            PutDataRequest putDataRequest = putDataMapRequest.asPutDataRequest();
            Wearable.DataApi.putDataItem(client, putDataRequest).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    DataApi.DataItemResult dataItemResult = (DataApi.DataItemResult) result;
                    // A failed write is not retried.
                    if (!dataItemResult.getStatus().isSuccess()) {
                        log("Couldn't write response for request " + dataItemResult.getStatus());
                    }
                }
            });
        } else {
            // Messages without a handler go to every raw listener in registration order.
            for (RawMessageListener listener : messageListeners) {
                listener.onMessage(path, payload);
            }
        }
    }

    public class QueuedMessage {
        public String path;
        public byte[] payload;

        public QueuedMessage(String path, byte[] payload) {
            this.path = path;
            this.payload = payload;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            QueuedMessage that = (QueuedMessage) o;

            // Equality compares path and payload contents, and hashCode is built the same way,
            // which lets pendingMessages drop duplicates. A null path throws here.
            if (!path.equals(that.path)) return false;
            return Arrays.equals(payload, that.payload);

        }

        @Override
        public int hashCode() {
            int result = path.hashCode();
            result = 31 * result + Arrays.hashCode(payload);
            return result;
        }
    }

    public class PendingRequest implements RequestListener {
        public String path;
        public WearSyncManager manager;
    }
}
