// Stand-in for Google Play services' NodeApi: a run connects peer nodes by adding them to `connected`.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NodeApi {
    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    public final List<Node> connected = new CopyOnWriteArrayList<>();

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        // Snapshots connected at once, and a disconnected client gets an empty list.
        List<Node> nodes = client.isConnected() ? new ArrayList<>(connected) : new ArrayList<>();
        return new PendingResult<>(() -> nodes);
    }
}
