// Stand-in for Google Play services' MessageApi: what reaches a connected peer node is kept in `sent`.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {
    public interface SendMessageResult {
        Status getStatus();
    }

    public final List<MessageEvent> sent = new CopyOnWriteArrayList<>();

    /**
     * Decides delivery at once from NodeApi.connected, unlike Play services, which sends in the
     * background.
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        boolean delivered = client.isConnected()
                && Wearable.NodeApi.connected.stream().anyMatch(node -> node.getId().equals(nodeId));
        if (delivered) {
            sent.add(new MessageEvent(nodeId, path, data));
        }
        Status status = new Status(delivered);
        return new PendingResult<>(() -> status);
    }
}
