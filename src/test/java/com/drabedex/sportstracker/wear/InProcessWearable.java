/*
 * Every shadow shares three pieces of static state: the clients list, the items map keyed by item
 * URI string, and the paired flag. The list and the map are read and changed only under the lock
 * on InProcessWearable.class. A client joins the list on connect(), but it counts as connected
 * only once its handler runs the posted step. Listeners can therefore be added, and messages
 * received, only after the test has idled that looper. Every API call answers through done(),
 * which also posts, so results need the looper idled as well. Because static state outlives each
 * test, reset() has to run between tests.
 */
package com.drabedex.sportstracker.wear;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.activity.WearableActivity;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.WearableStatusCodes;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the Wearable data layer of Google Play services (play-services-wearable 17.1.0 is
 * served, but its GoogleApiClient never connects here): Robolectric shadows of
 * GoogleApiClient.Builder.build() and of the objects behind Wearable.DataApi, MessageApi and
 * NodeApi carry messages and data items between the phone's code and the watch's code in this
 * process. There are two nodes: a client built for a watch screen (a WearableActivity) is on the
 * watch node, any other client on the phone node, and each node sees the other as its one
 * connected, nearby node. A message goes to the listeners of the connected clients on the target
 * node and, on the phone, to the manifest's WearableListenerServices (the manifest is the
 * phone's); a data item whose bytes changed goes to the data listeners of both nodes. Callbacks
 * run on the looper of the client they belong to (its handler's, else the main looper).
 * Register its five shadows (ShadowBuilder, ShadowNodeApi, ShadowMessageApi, ShadowDataApi,
 * ShadowDataEventBuffer) with {@code @Config(shadows = ...)}.
 */
public final class InProcessWearable {
    /**
     * Node ids, also used as the authority of item URIs and of the data URI of message intents.
     */
    public static final String PHONE = "phone", WATCH = "watch";

    /**
     * Clients that have called connect() and not yet disconnect(), whether or not their connection
     * has finished; connected() keeps only the finished ones.
     */
    private static final List<Client> clients = new ArrayList<>();
    /**
     * The last bytes put for each item URI string; used only to decide whether a put changed
     * anything.
     */
    private static final Map<String, byte[]> items = new HashMap<>();
    /**
     * volatile because the shadows read it outside the lock while setPaired writes it under the
     * lock.
     */
    private static volatile boolean paired = true;

    private InProcessWearable() {
    }

    /** Forgets the clients, items and pairing of the test before (Robolectric resets only its own shadows' state). */
    public static synchronized void reset() {
        clients.clear();
        items.clear();
        paired = true;
    }

    /** Unpaired, each node finds no connected node and messages fail as not connected. */
    public static synchronized void setPaired(boolean value) {
        paired = value;
    }

    /** The connected clients on a node. */
    static synchronized List<Client> connected(String node) {
        // Returns a new list, so callers may iterate it while the shared list changes.
        List<Client> result = new ArrayList<>();
        for (Client client : clients)
            if (client.node.equals(node) && client.connected)
                result.add(client);
        return result;
    }

    /**
     * Any id other than PHONE maps to PHONE, so there are only ever two nodes.
     */
    static String otherNode(String node) {
        return PHONE.equals(node) ? WATCH : PHONE;
    }

    // ---------------------------------------------------------------------------------------------

    /** A client of one node: connects on its looper and holds the listeners added through it. */
    public static final class Client extends GoogleApiClient {
        final String node;
        final Context context;
        final Handler handler;
        final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        final List<MessageApi.MessageListener> messageListeners = new ArrayList<>();
        final List<DataApi.DataListener> dataListeners = new ArrayList<>();
        /**
         * connecting is true from connect() until the posted step runs; connected then stays true
         * until disconnect().
         */
        volatile boolean connected, connecting;

        /**
         * The node is fixed by the context's type when the client is built: a WearableActivity
         * gives WATCH, and anything else, services included, gives PHONE. A null looper falls back
         * to the main looper. The builder's callbacks are copied, so later additions to the
         * builder do not reach this client.
         */
        Client(Context context, Looper looper, List<ConnectionCallbacks> callbacks) {
            this.context = context;
            this.node = context instanceof WearableActivity ? WATCH : PHONE;
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
            this.callbacks.addAll(callbacks);
        }

        @Override public void connect() {
            synchronized (InProcessWearable.class) {
                // A second connect() while one is pending or done does nothing, so onConnected
                // fires once per connection.
                if (connected || connecting)
                    return;
                connecting = true;
                if (!clients.contains(this))
                    clients.add(this);
            }
            // Guards against a disconnect() between the post and its run: disconnect clears
            // connecting, and the pending step then does nothing.
            handler.post(() -> {
                if (!connecting)
                    return;
                connecting = false;
                connected = true;
                // Iterates a copy, so a callback may register or unregister callbacks while the
                // loop runs; the connection bundle passed is always null.
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks))
                    callback.onConnected(null);
            });
        }

        @Override public void disconnect() {
            synchronized (InProcessWearable.class) {
                // Listeners go with the connection, so after any reconnect the app has to add them
                // again.
                connected = connecting = false;
                messageListeners.clear();
                dataListeners.clear();
                clients.remove(this);
            }
        }

        /**
         * Going through disconnect() means reconnect() also clears the listeners and briefly drops
         * the client from the shared list.
         */
        @Override public void reconnect() { disconnect(); connect(); }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return connecting; }
        @Override public Context getContext() { return context; }
        @Override public Looper getLooper() { return handler.getLooper(); }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks listener) { callbacks.add(listener); }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks listener) { callbacks.remove(listener); }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) { return callbacks.contains(listener); }
        /**
         * No connection ever fails here, so failure listeners are accepted and ignored.
         */
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        /**
         * Any Api counts as present once connected, because the builder's addApi records nothing.
         */
        @Override public boolean hasConnectedApi(Api<?> api) { return connected; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.API_UNAVAILABLE); }
        /**
         * Both blocking forms throw, so code that waits synchronously for a connection fails at
         * once instead of hanging.
         */
        @Override public ConnectionResult blockingConnect() { throw new UnsupportedOperationException("the app connects asynchronously"); }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return blockingConnect(); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException("no account here"); }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }

    /** A result already at hand, handed to its callback on the client's looper. */
    static <R extends Result> PendingResult<R> done(GoogleApiClient client, R result) {
        // Any GoogleApiClient that is not a Client answers on the main looper.
        Handler handler = client instanceof Client ? ((Client) client).handler : new Handler(Looper.getMainLooper());
        return new PendingResult<R>() {
            // await returns at once and cancel does nothing, because the result exists before the
            // PendingResult is made.
            @Override public R await() { return result; }
            @Override public R await(long time, TimeUnit unit) { return result; }
            @Override public void cancel() { }
            @Override public boolean isCanceled() { return false; }
            // The callback is posted, never called inline, so it runs only when the client's
            // looper is idled, even though the result is already known.
            @Override public void setResultCallback(ResultCallback<? super R> callback) { handler.post(() -> callback.onResult(result)); }
            @Override public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) { setResultCallback(callback); }
        };
    }

    static Status status(int code) {
        return new Status(code);
    }

    static synchronized <L> PendingResult<Status> listen(GoogleApiClient client, List<L> list, L listener, boolean add) {
        // An unconnected client, or one that is not a Client, gets API_NOT_CONNECTED, and the list
        // is left unchanged.
        if (!(client instanceof Client) || !((Client) client).connected)
            return done(client, status(WearableStatusCodes.API_NOT_CONNECTED));
        // Removing first means that adding the same listener twice keeps one entry, which then
        // gets each event once; with add false this is a plain removal.
        list.remove(listener);
        if (add)
            list.add(listener);
        return done(client, status(WearableStatusCodes.SUCCESS));
    }

    // ---------------------------------------------------------------------------------------------

    /** GoogleApiClient.Builder: build() hands out an in-process client on the builder's handler. */
    @Implements(GoogleApiClient.Builder.class)
    public static class ShadowBuilder {
        /**
         * Each chained call returns the real builder, so builder chains keep working while the
         * shadow records only what build() needs.
         */
        @RealObject GoogleApiClient.Builder real;
        private Context context;
        private Looper looper;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context context) {
            this.context = context;
        }

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
            callbacks.add(listener);
            return real;
        }

        /**
         * Ignored, like addApi, since in-process clients never fail and offer every API.
         */
        @Implementation
        protected GoogleApiClient.Builder addOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener) {
            return real;
        }

        @Implementation
        protected GoogleApiClient.Builder setHandler(Handler handler) {
            // Only the handler's looper is kept, and Client makes its own Handler on it; with no
            // handler the main looper is used.
            looper = handler == null ? null : handler.getLooper();
            return real;
        }

        @Implementation
        protected GoogleApiClient.Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            return real;
        }

        @Implementation
        protected GoogleApiClient build() {
            // Each build makes a new, unconnected Client, which joins the shared list only when
            // connect() is called.
            return new Client(context, looper, callbacks);
        }
    }

    /** NodeApi: the other node, when paired. */
    @Implements(className = "com.google.android.gms.wearable.internal.zzfp")
    public static class ShadowNodeApi {
        @Implementation
        protected PendingResult<NodeApi.GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            // The client must come from the shadowed builder; any other GoogleApiClient makes this
            // cast throw ClassCastException.
            String node = ((Client) client).node;
            // Paired, the result holds one node, the other one, reported as nearby; unpaired, it
            // holds an empty list, still with SUCCESS status.
            List<Node> nodes = paired ? Collections.singletonList(new WearNode(otherNode(node))) : Collections.emptyList();
            return done(client, new NodeApi.GetConnectedNodesResult() {
                @Override public List<Node> getNodes() { return nodes; }
                @Override public Status getStatus() { return status(WearableStatusCodes.SUCCESS); }
            });
        }
    }

    /** MessageApi: a message reaches the target node's listeners, and on the phone its listener services. */
    @Implements(className = "com.google.android.gms.wearable.internal.zzfc")
    public static class ShadowMessageApi {
        @Implementation
        protected PendingResult<MessageApi.SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            Client sender = (Client) client;
            // Delivery needs pairing, a finished connection and nodeId naming the other node;
            // sending to one's own node fails as TARGET_NODE_NOT_CONNECTED.
            boolean reachable = paired && sender.connected && otherNode(sender.node).equals(nodeId);
            // Listener runs are posted before the sender's result callback, so on a shared looper
            // the receivers run first.
            if (reachable)
                deliver(sender.node, nodeId, path, data);
            Status status = status(reachable ? WearableStatusCodes.SUCCESS : WearableStatusCodes.TARGET_NODE_NOT_CONNECTED);
            return done(client, new MessageApi.SendMessageResult() {
                @Override public int getRequestId() { return 0; }
                @Override public Status getStatus() { return status; }
            });
        }

        @Implementation
        protected PendingResult<Status> addListener(GoogleApiClient client, MessageApi.MessageListener listener) {
            return listen(client, ((Client) client).messageListeners, listener, true);
        }

        @Implementation
        protected PendingResult<Status> removeListener(GoogleApiClient client, MessageApi.MessageListener listener) {
            return listen(client, ((Client) client).messageListeners, listener, false);
        }

        private static void deliver(String source, String target, String path, byte[] data) {
            // One event object is shared by every receiver, and its data is the sender's own
            // array.
            MessageEvent event = new MessageEvent() {
                @Override public int getRequestId() { return 0; }
                @Override public String getPath() { return path; }
                @Override public byte[] getData() { return data; }
                @Override public String getSourceNodeId() { return source; }
            };
            // Listeners are posted under the lock but run later on each client's handler, so a
            // listener removed before the looper idles still gets this event.
            synchronized (InProcessWearable.class) {
                for (Client client : connected(target))
                    for (MessageApi.MessageListener listener : client.messageListeners)
                        client.handler.post(() -> listener.onMessageReceived(event));
            }
            if (!PHONE.equals(target))
                return;
            Context app = org.robolectric.RuntimeEnvironment.getApplication();
            Intent intent = new Intent("com.google.android.gms.wearable.MESSAGE_RECEIVED",
                    new Uri.Builder().scheme("wear").authority(source).path(path).build()).setPackage(app.getPackageName());
            for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
                // Each matching service is built, created, given the event and destroyed within
                // one posted run on the main looper, so every message gets a fresh instance.
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        @SuppressWarnings("unchecked")
                        Class<? extends WearableListenerService> type =
                                (Class<? extends WearableListenerService>) Class.forName(info.serviceInfo.name);
                        ServiceController<? extends WearableListenerService> service = Robolectric.buildService(type, intent).create();
                        service.get().onMessageReceived(event);
                        service.destroy();
                    } catch (ClassNotFoundException e) {
                        // A manifest entry whose class is not on the test classpath surfaces as an
                        // IllegalStateException when the post runs.
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
    }

    /** DataApi: an item whose bytes changed reaches the data listeners of every node. */
    @Implements(className = "com.google.android.gms.wearable.internal.zzcj")
    public static class ShadowDataApi {
        @Implementation
        protected PendingResult<DataApi.DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            Client sender = (Client) client;
            // The item URI takes the sender's node as its authority, so the same path put from the
            // phone and from the watch makes two separate items.
            Uri uri = new Uri.Builder().scheme("wear").authority(sender.node).path(request.getUri().getPath()).build();
            WearItem item = new WearItem(uri, request.getData());
            boolean changed;
            synchronized (InProcessWearable.class) {
                // put returns the earlier bytes, or null the first time, and Arrays.equals of null
                // and an array is false, so a first non-null put counts as changed. Example: put
                // [1,2], then [1,2] again, notifies once; a later [1,3] notifies again.
                changed = !Arrays.equals(items.put(uri.toString(), item.data), item.data);
            }
            if (changed) synchronized (InProcessWearable.class) {
                // The sender's own node is notified as well; the other node is notified only while
                // paired.
                for (String node : new String[]{sender.node, otherNode(sender.node)}) {
                    if (!node.equals(sender.node) && !paired)
                        continue;
                    for (Client target : connected(node))
                        for (DataApi.DataListener listener : target.dataListeners)
                            target.handler.post(() -> listener.onDataChanged(new Events(item)));
                }
            }
            return done(client, new DataApi.DataItemResult() {
                @Override public DataItem getDataItem() { return item; }
                // The status is SUCCESS whether or not anything changed or anyone was listening.
                @Override public Status getStatus() { return status(WearableStatusCodes.SUCCESS); }
            });
        }

        @Implementation
        protected PendingResult<Status> addListener(GoogleApiClient client, DataApi.DataListener listener) {
            return listen(client, ((Client) client).dataListeners, listener, true);
        }

        @Implementation
        protected PendingResult<Status> removeListener(GoogleApiClient client, DataApi.DataListener listener) {
            return listen(client, ((Client) client).dataListeners, listener, false);
        }
    }

    /** DataEventBuffer: the buffer is built here without a DataHolder, which needs Play services' data. */
    @Implements(DataEventBuffer.class)
    public static class ShadowDataEventBuffer {
        /**
         * Events passes null here; because this empty body replaces the real constructor, nothing
         * ever reads that holder.
         */
        @Implementation
        protected void __constructor__(DataHolder holder) {
        }

        @Implementation
        protected Status getStatus() {
            return status(WearableStatusCodes.SUCCESS);
        }
    }

    // ---------------------------------------------------------------------------------------------

    static final class WearNode implements Node {
        /**
         * The id also serves as the display name.
         */
        private final String id;

        WearNode(String id) {
            this.id = id;
        }

        @Override public String getId() { return id; }
        @Override public String getDisplayName() { return id; }
        @Override public boolean isNearby() { return true; }
    }

    static final class WearItem implements DataItem {
        private final Uri uri;
        /**
         * Not final: setData replaces it in place, and freeze() returns this same object, so a
         * frozen item still sees later setData calls.
         */
        private byte[] data;

        WearItem(Uri uri, byte[] data) {
            this.uri = uri;
            this.data = data;
        }

        @Override public Uri getUri() { return uri; }
        @Override public byte[] getData() { return data; }
        @Override public DataItem setData(byte[] data) { this.data = data; return this; }
        @Override public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
        @Override public DataItem freeze() { return this; }
        @Override public boolean isDataValid() { return true; }
    }

    /** One changed item, as the listeners iterate it. */
    static final class Events extends DataEventBuffer {
        /**
         * Always exactly one TYPE_CHANGED event, since items are never deleted here.
         */
        private final List<DataEvent> events;

        Events(DataItem item) {
            // The null holder is accepted only because ShadowDataEventBuffer replaces the buffer's
            // constructor.
            super(null);
            events = Collections.singletonList(new DataEvent() {
                @Override public DataItem getDataItem() { return item; }
                @Override public int getType() { return DataEvent.TYPE_CHANGED; }
                @Override public DataEvent freeze() { return this; }
                @Override public boolean isDataValid() { return true; }
            });
        }

        /**
         * Listeners reach the single event through these overrides rather than through the base
         * buffer's own storage.
         */
        @Override public Iterator<DataEvent> iterator() { return events.iterator(); }
        @Override public int getCount() { return events.size(); }
        /**
         * Nothing is held outside this list, so release() has nothing to free.
         */
        @Override public void release() { }
    }
}
