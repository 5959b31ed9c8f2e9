/*
 * Handles the reply to the connected-nodes query that the manager makes on connecting. It rebuilds
 * the manager's node list from nearby nodes only. If any exist, it replays queued messages through
 * sendMessage and empties the queue; otherwise it calls onNoNodes.
 */
package app.wear.sync;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback for the connected nodes
 */

public class ConnectedNodesCallback implements ResultCallback {

    public final WearSyncManager manager;

    public ConnectedNodesCallback(WearSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Result result) {
        List<Node> connectedNodes = ((NodeApi.GetConnectedNodesResult) result).getNodes();

        // A fresh list replaces the old one, so nodes that went away since the last query are
        // dropped.
        manager.connectedNodes = new ArrayList<>();
        for (Node node : connectedNodes) {
            manager.log("Node found: " + node.getDisplayName() + ", is nearby: " + node.isNearby());
            if (node.isNearby()) {
                manager.connectedNodes.add(node);
            }
        }

        if (!manager.connectedNodes.isEmpty()) {
            connectedNodes = manager.connectedNodes;
            if (!manager.pendingMessages.isEmpty()) {
                for (WearSyncManager.QueuedMessage msg : manager.pendingMessages) {
                    manager.sendMessage(msg.path, msg.payload);
                }
                manager.pendingMessages.clear();
            }
        } else {
            manager.onNoNodes();
        }
    }
}
