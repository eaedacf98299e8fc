// Stand-in for Google Play services' MessageEvent: a message from or to a peer node.
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String nodeId;
    private final String path;
    private final byte[] data;

    public MessageEvent(String nodeId, String path, byte[] data) {
        this.nodeId = nodeId;
        this.path = path;
        this.data = data;
    }

    /**
     * Play services names this getSourceNodeId.
     */
    public String getNodeId() {
        return nodeId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
