/*
 * Base for the watch activities. Each one owns one WearClient, which is created in onCreate,
 * connected in onResume and disconnected in onPause, and each relays ambient-mode events to its
 * registered AmbientListeners. When the client finds no nearby node, or a send fails, the activity
 * opens a MessageActivity dialog for a result. onActivityResult then retries node discovery or
 * reconnects, and it finishes the activity when the no-nodes dialog is declined.
 */
package com.drabedex.sportstracker.wear;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;

import com.drabedex.sportstracker.R;
import com.google.android.gms.wearable.Wearable;

import java.util.LinkedHashSet;

public abstract class BaseWearActivity extends WearableActivity implements MessageClientHolder {
    public WearClient messageClient;
    /**
     * Insertion-ordered and free of duplicates. AmbientFragment adds and removes itself here, so
     * events reach fragments in the order they resumed.
     */
    LinkedHashSet<AmbientListener> ambientListeners = new LinkedHashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StringBuilder("onCreate() called with savedInstanceState = [").append(savedInstanceState).append("]");
        // These callbacks run from WearClient's node lookup and send results. Each opens a dialog,
        // and onActivityResult uses its request code to choose the retry.
        messageClient = new WearClient(this, "WorkoutActivity", new WearClient.WearClientCallback() {
            @Override
            public void onNoNodes() {
                Intent noNodesDialog = MessageActivity.createIntent(
                        BaseWearActivity.this,
                        getString(R.string.connectionErrorPleasePairDevice)
                );
                startActivityForResult(noNodesDialog, 1003);
            }

            @Override
            public void onFailure() {
                Intent sendMessageFailDialog = MessageActivity.createIntent(
                        BaseWearActivity.this,
                        getString(R.string.nodeNotFoundMessage)
                );
                startActivityForResult(sendMessageFailDialog, 1002);
            }
        });
        // Without this call the activity gets no ambient enter, update or exit calls, so no
        // listener would ever be notified.
        setAmbientEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messageClient != null) {
            // connect() rebuilds the API client if needed and skips connecting when it is already
            // connected.
            messageClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (messageClient != null) {
            WearClient client = messageClient;
            // Listeners are removed before disconnecting, and only while connected; a connection
            // still in progress is disconnected as well.
            if (client.apiClient != null
                    && (client.apiClient.isConnected() || client.apiClient.isConnecting())) {
                if (client.apiClient.isConnected()) {
                    Wearable.DataApi.removeListener(client.apiClient, client);
                    Wearable.MessageApi.removeListener(client.apiClient, client);
                }
                client.apiClient.disconnect();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1002 follows a failed send. OK retries node discovery, which also resends the
        // queued messages once a node is found.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                messageClient.findConnectedNodes();
            }
        } else if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                messageClient.findConnectedNodes();
            } else {
                finish();
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                messageClient.connect();
            }
        }
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        // Listeners are called in the order they were added.
        for (AmbientListener listener : ambientListeners) {
            listener.onEnterAmbient2(ambientDetails);
        }
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        for (AmbientListener listener : ambientListeners) {
            listener.onUpdateAmbient();
        }
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        for (AmbientListener listener : ambientListeners) {
            listener.onExitAmbient2();
        }
    }

    @Override
    public final WearClient getMessageClient() {
        return messageClient;
    }
}
