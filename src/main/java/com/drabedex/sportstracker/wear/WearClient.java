/*
 * Wraps a GoogleApiClient for the Wearable data, message and node APIs. Messages go to each nearby
 * connected node. While the client is disconnected or knows no node, they wait in a deduplicated
 * queue, which is flushed after the node lookup that each new connection starts. Incoming messages
 * reach the registered MessageListeners unless a handler is registered for their path. Changed
 * data items reach either the request created for that exact path or the DataPathListeners that
 * match it. Callers must call connect, and node-lookup and send failures are reported through
 * WearClientCallback.
 */
package com.drabedex.sportstracker.wear;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.drabedex.sportstracker.wear.a.DataListener;
import com.drabedex.sportstracker.wear.a.WearConnection;
import com.drabedex.sportstracker.wear.a.WearHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public final class WearClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener, MessageApi.MessageListener {
    private String tag;

    private Context context;
    /**
     * Package-private so that BaseWearActivity can remove the API listeners and disconnect the
     * client in onPause.
     */
    GoogleApiClient apiClient;
    WearClientCallback callback;

    /**
     * Each lookup replaces this list, and so does a send failure with status 4000. While the list
     * is empty, sendMessage queues instead of sending.
     */
    List<Node> nodes = new ArrayList<>();
    /**
     * A set, so a message with an equal path and equal payload bytes is queued only once. It keeps
     * insertion order, so a flush resends messages in the order they were first queued.
     */
    LinkedHashSet<PendingMessage> pendingMessages = new LinkedHashSet<>();
    private LinkedHashSet<DataPathListener> dataListeners = new LinkedHashSet<>();
    private LinkedHashSet<MessageListener> messageListeners = new LinkedHashSet<>();
    /**
     * Keyed by path. A second createRequest for the same path replaces the first, so only the
     * newest request gets replies.
     */
    private HashMap<String, PendingRequest> requests = new HashMap<>();

    private HashMap<String, WearHelper> requestHandlers = new HashMap<>();

    public WearClient(Context context, String tag, WearClientCallback callback) {
        this.context = context;
        this.tag = tag;
        this.callback = callback;

        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(Wearable.API)
                .build();
    }

    public final void addMessageListener(MessageListener listener) {
        messageListeners.add(listener);
    }

    public final void removeMessageListener(MessageListener listener) {
        messageListeners.remove(listener);
    }

    public final void addDataListener(DataPathListener listener) {
        dataListeners.add(listener);
    }

    public final void removeDataListener(DataPathListener listener) {
        dataListeners.remove(listener);
    }

    public final void connect() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .addApi(Wearable.API)
                    .build();
        }
        // Only the connected state is checked here; while the client is already connecting,
        // GoogleApiClient.connect does nothing further.
        if (!apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    final void log(String message) {
        new StringBuilder().append(tag).append(": ").append(message);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        log("onConnected: " + bundle);
        // Listeners are attached only once connected. BaseWearActivity detaches them on pause, so
        // each resume adds them again here.
        Wearable.DataApi.addListener(apiClient, this);
        Wearable.MessageApi.addListener(apiClient, this);
        // The node lookup run on every connection is what flushes the messages queued while
        // disconnected.
        findConnectedNodes();
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        log("onConnectionSuspended: " + cause);
    }

    /**
     * Asks for the connected nodes asynchronously and keeps only the nearby ones; BaseWearActivity
     * also calls this after a dialog's OK. With at least one nearby node, the queued messages are
     * resent; otherwise callback.onNoNodes runs. Example: two nodes, one of them not nearby, give
     * a one-element list followed by a flush.
     */
    final void findConnectedNodes() {
        Wearable.NodeApi.getConnectedNodes(apiClient)
                .setResultCallback(new ResultCallback() {
                    @Override
                    public final void onResult(Result result) {
                        NodeApi.GetConnectedNodesResult nodeResult = (NodeApi.GetConnectedNodesResult) result;
                        // A fresh list replaces the old one, so nodes that have left are dropped.
                        nodes = new ArrayList<>();
                        for (Node node : nodeResult.getNodes()) {
                            log("Node found: " + node.getDisplayName() + ", is nearby: " + node.isNearby());
                            if (node.isNearby()) {
                                nodes.add(node);
                            }
                        }

                        // With no nearby node the queue is kept and the owner is told; in
                        // BaseWearActivity this opens the pair-device dialog.
                        if (!nodes.isEmpty()) {
                            if (!pendingMessages.isEmpty()) {
                                for (PendingMessage message : pendingMessages) {
                                    sendMessage(message.path, message.payload);
                                }
                                pendingMessages.clear();
                            }
                        } else {
                            if (callback != null) {
                                callback.onNoNodes();
                            }
                        }
                    }
                });
    }

    /**
     * Queues the message when the client isn't connected or no nearby node is known, and otherwise
     * sends it separately to each node. Example: with three nodes, one call makes three sends.
     * Each failed send calls callback.onFailure and queues the same message, though the set keeps
     * only one copy.
     */
    public final void sendMessage(final String path, final byte[] payload) {
        if (apiClient == null || !apiClient.isConnected() || nodes.isEmpty()) {
            pendingMessages.add(new PendingMessage(path, payload));
        } else {
            for (final Node node : nodes) {
                if (node != null && apiClient != null && apiClient.isConnected()) {
                    log("Send message: " + path);
                    Wearable.MessageApi.sendMessage(apiClient, node.getId(), path, payload).setResultCallback(new ResultCallback() {
                        @Override
                        public final void onResult(Result result) {
                            MessageApi.SendMessageResult sendResult = (MessageApi.SendMessageResult) result;
                            if (!sendResult.getStatus().isSuccess()) {
                                log("Failed to send message with status code: " + sendResult.getStatus().getStatusCode());
                                pendingMessages.add(new PendingMessage(path, payload));
                                // Status code 4000 empties the node list, so later sends are
                                // queued until findConnectedNodes runs again.
                                if (sendResult.getStatus().getStatusCode() == 4000) {
                                    nodes = new ArrayList<>();
                                }
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            } else {
                                log("Message sent: " + path);
                            }
                        }
                    });
                } else {
                    log("Couldn't send message: " + path + ". Invalid context - mNode: " + (node != null) + ", mGoogleApiClient: " + (apiClient != null));
                }
            }
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        log("onConnectionFailed: " + result);
    }

    @Override
    public final void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent dataEvent : dataEvents) {
            // Type 1 is DataEvent.TYPE_CHANGED; deletions, type 2, are ignored.
            if (dataEvent.getType() == 1) {
                DataItem item = dataEvent.getDataItem();

                String path = item.getUri().getPath();
                log("DataItem changed: " + path);

                // A pending request registered for the exact path takes the change, and
                // DataPathListeners for that path are skipped. The request stays registered, so
                // later changes on that path keep going to it.
                PendingRequest pending = requests.get(path);
                if (pending != null) {
                    DataMap response = DataMapItem.fromDataItem(item).getDataMap();
                    log("Request result for " + pending.path);
                    if (pending.callback != null) {
                        pending.callback.onDataReceived(response);
                    }
                } else {
                    for (DataPathListener listener : dataListeners) {
                        // Matching is exact string equality on the URI path, and every listener
                        // with that path is called.
                        if (listener.path.equals(path)) {
                            listener.onDataEvent(dataEvent);
                        }
                    }
                }

            } else if (dataEvent.getType() == 2) {
            }
        }
    }

    /**
     * The request is registered before it is sent, so a reply arriving on this path is routed to it.
     */
    public final WearConnection createRequest(String path) {
        // Example: createRequest("/x").addListener(l).request() registers the request, sets l,
        // then sends a message with a null payload. A data item that later changes at /x reaches
        // l.
        PendingRequest request = new PendingRequest(path);
        requests.put(path, request);
        return request;
    }

    @Override
    public final void onMessageReceived(MessageEvent event) {
        String path = event.getPath();
        // A path with a registered handler is answered by writing a data item at that same path,
        // stamped with the current time so repeated puts carry different data. Any other path goes
        // to every MessageListener.
        WearHelper helper = requestHandlers.get(path);
        if (helper != null) {
            PutDataMapRequest dataMapRequest = PutDataMapRequest.create(path);
            dataMapRequest.getDataMap().putLong("St_timestamp", System.currentTimeMillis());
            log("Resolve request = " + path);
            PutDataRequest putDataRequest = dataMapRequest.asPutDataRequest();
            Wearable.DataApi.putDataItem(apiClient, putDataRequest)
                    .setResultCallback(new ResultCallback() {
                        @Override
                        public void onResult(@NonNull Result result) {
                            DataApi.DataItemResult r = (DataApi.DataItemResult) result;
                            Status status = r.getStatus();
                            status.isSuccess();
                        }
                    });
        } else {
            for (MessageListener listener : messageListeners) {
                listener.onMessage(path);
            }
        }
    }

    /**
     * Both methods run from asynchronous result callbacks. onFailure runs once per failed send, so
     * one message sent to several nodes can call it several times.
     */
    public interface WearClientCallback {
        void onNoNodes();

        void onFailure();
    }

    /**
     * Value type for a queued send. Equality compares the path and the payload contents, so the
     * queue holds one entry per distinct message. A null payload hashes to 0 and equals another
     * null payload. path must be non-null, because equals and hashCode call it directly.
     */
    final class PendingMessage {
        String path;
        byte[] payload;

        public PendingMessage(String path, byte[] payload) {
            this.path = path;
            this.payload = payload;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PendingMessage that = (PendingMessage) o;

            return path.equals(that.path) && Arrays.equals(payload, that.payload);

        }

        @Override
        public final int hashCode() {
            int result = path.hashCode();
            result = 31 * result + Arrays.hashCode(payload);
            return result;
        }
    }

    /**
     * Returned by createRequest as a WearConnection. request always sends a null payload, and the
     * listener set by addListener receives the DataMap of each change on the path. Both methods
     * return this for chaining.
     */
    private final class PendingRequest implements WearConnection {
        private byte[] payload;
        String path;
        private DataListener callback;

        public PendingRequest(String path) {
            this.path = path;
        }

        @Override
        public final WearConnection request() {
            this.payload = null;
            WearClient.this.log("execute request = " + path);
            WearClient.this.sendMessage(this.path, this.payload);
            return this;
        }

        @Override
        public final WearConnection addListener(DataListener callback) {
            this.callback = callback;
            return this;
        }
    }
}
