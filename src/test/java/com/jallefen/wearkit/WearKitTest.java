/*
 * Checks WearKit, its WearMessageListener service and the gravityflip UnityPlayerActivity under
 * Robolectric. The stub Wearable lists stand for the paired peer, and Robolectric's captured log
 * records what happened. The static helpers are shared with WearKitExample: launch starts WearKit
 * from the app's launcher intent, awaitSending waits for the send step, and deliver pushes a watch
 * message through the listener service. Before each test, both stub lists are emptied.
 */
package com.jallefen.wearkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.jallefen.gravityflip.UnityPlayerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WearKitTest {
    private static final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noPeer() {
        // These lists are static fields of Wearable, so clearing them keeps a node or message from
        // an earlier test out of the next one.
        Wearable.NodeApi.connected.clear();
        Wearable.MessageApi.sent.clear();
    }

    static ActivityController<WearKit> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless the manifest makes WearKit the package's launcher activity.
        assertEquals(WearKit.class.getName(), intent.getComponent().getClassName());
        // setup() drives create, start and resume, which the tests rely on for the connection log
        // and the registered receiver.
        return Robolectric.buildActivity(WearKit.class, intent).setup();
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList();
    }

    static void awaitSending() throws InterruptedException {
        // Checks every 50 ms, at most 100 times, for a WEARKIT message starting "Total Nodes". A
        // timeout returns quietly, so the caller's own assertions report the failure.
        for (int i = 0; i < 100 && logs("WEARKIT").stream().noneMatch(msg -> msg.startsWith("Total Nodes")); i++) {
            Thread.sleep(50);
        }
    }

    static void deliver(String path, String message) {
        // Each call builds a fresh listener service and hands it the message as if from node
        // "watch".
        Robolectric.setupService(WearMessageListener.class).onMessageReceived(new MessageEvent("watch", path, message.getBytes()));
        // Runs what the listener queued on the main looper, so its log lines exist before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchConnectsAndListensUntilDestroyed() {
        ActivityController<WearKit> controller = launch();
        assertTrue(logs("WEARKIT").contains("Connection Successfull"));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("wearmessage")));
        // stop() must disconnect the client, and a restart must reconnect it.
        assertFalse(controller.stop().get().googleClient.isConnected());
        assertTrue(controller.start().get().googleClient.isConnected());
        controller.stop().destroy();
        // After destroy, no receiver for "wearmessage" may remain registered.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("wearmessage")));
    }

    @Test
    public void buyItemSendsPurchaseToConnectedPeer() throws InterruptedException {
        Wearable.NodeApi.connected.add(new Node("watch", "Watch"));
        launch().get().BuyItemFromPlayStore("coins100");
        awaitSending();
        MessageEvent sent = Wearable.MessageApi.sent.get(0);
        assertEquals(1, Wearable.MessageApi.sent.size());
        assertEquals("watch", sent.getNodeId());
        // Outgoing messages use /WearMessages, while the listener answers on /WearkitMessages.
        assertEquals("/WearMessages", sent.getPath());
        // The item follows the prefix, so "coins100" is sent as "PURCHASE786-coins100".
        assertEquals("PURCHASE786-coins100", new String(sent.getData()));
    }

    @Test
    public void buyItemWithoutPeerReconnectsAndSendsNothing() throws InterruptedException {
        WearKit wearKit = launch().get();
        // While disconnected, the stub returns no nodes and refuses sends, which forces the "Peer
        // not Connected" branch.
        wearKit.googleClient.disconnect();
        wearKit.BuyItemFromPlayStore("coins100");
        awaitSending();
        assertTrue(logs("WEARKIT").contains("Peer not Connected"));
        // The failed attempt must leave the client reconnected.
        assertTrue(wearKit.googleClient.isConnected());
        assertTrue(Wearable.MessageApi.sent.isEmpty());
    }

    @Test
    public void peerAnswersReachUnity() {
        launch();
        deliver("/WearkitMessages", "PURCHASE0-coins100");
        deliver("/WearkitMessages", "PURCHASE-1-coins100");
        deliver("/WearkitMessages", "PURCHASE-2-coins100");
        // Codes 0, -1 and -2 map to ItemPurchased, ItemPurchaseFailed and ItemPurchaseCancelled on
        // game object WearKit. For example, "PURCHASE-1-coins100" logs
        // "WearKit.ItemPurchaseFailed(coins100)".
        assertEquals(List.of("WearKit.ItemPurchased(coins100)", "WearKit.ItemPurchaseFailed(coins100)",
                "WearKit.ItemPurchaseCancelled(coins100)"), logs("Unity"));
    }

    @Test
    public void otherMessagesStopShortOfUnity() {
        launch();
        deliver("/WearkitMessages", "REFUND-coins100");
        deliver("/WearkitMessages", "");
        deliver("/OtherMessages", "PURCHASE0-coins100");
        // Between them, the unknown command, the empty body and the foreign path must log both
        // messages, and none may reach Unity.
        assertTrue(logs("WEARKIT").containsAll(List.of("unknown command", "Message Ends")));
        assertTrue(logs("Unity").isEmpty());
    }

    @Test
    public void callToastShowsLongToast() {
        launch().get().CallToast("Hello watch");
        // Runs anything CallToast queued on the main looper before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello watch", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void gamePlayerActivityStarts() throws Exception {
        // getActivityInfo throws NameNotFoundException if the manifest lacks the activity, which
        // fails the test.
        assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, UnityPlayerActivity.class), 0));
        assertFalse(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get().isFinishing());
    }
}
