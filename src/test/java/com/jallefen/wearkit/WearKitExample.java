/*
 * Runs WearKit once under Robolectric with a paired node "watch". It buys the item named by the
 * item property and prints every message that reached the peer. It then shows a toast and delivers
 * the reply property as a watch message, printing the latest toast and the Unity calls.
 */
package com.jallefen.wearkit;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The start: the hosts' part, with the item and the peer's reply given as -Ditem and -Dreply.
@RunWith(RobolectricTestRunner.class)
public class WearKitExample {
    @Test
    public void run() throws InterruptedException {
        Wearable.NodeApi.connected.add(new Node("watch", "Paired watch"));
        WearKit wearKit = WearKitTest.launch().get();
        wearKit.BuyItemFromPlayStore(System.getProperty("item"));
        // Polls until WearKit logs its node count, for at most about five seconds, before the sent
        // list is read.
        WearKitTest.awaitSending();
        for (MessageEvent sent : Wearable.MessageApi.sent) {
            System.out.println("Peer " + sent.getNodeId() + " got " + new String(sent.getData()) + " on " + sent.getPath());
        }
        wearKit.CallToast("Buying " + System.getProperty("item"));
        // deliver calls getBytes on the reply, so running without -Dreply throws
        // NullPointerException.
        WearKitTest.deliver("/WearkitMessages", System.getProperty("reply"));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast() + "\nUnity got " + WearKitTest.logs("Unity"));
    }
}
