/*
 * Connects a Unity game activity to paired Wear devices through the Google Play services Wearable
 * message API. onCreate builds and connects the GoogleApiClient and registers a receiver for
 * "wearmessage" broadcasts. onStart and onStop reconnect and disconnect that client, and onDestroy
 * unregisters the receiver. BuyItemFromPlayStore sends a purchase request string to every
 * connected node on a worker thread. Replies come back as broadcasts from WearMessageListener, and
 * DecodeMessage parses them and forwards the result to the Unity object "WearKit" on the UI
 * thread.
 */
package com.jallefen.wearkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.StringTokenizer;

public class WearKit extends UnityPlayerActivity implements GoogleApiClient.ConnectionCallbacks{

	/**
	 * Static and set in onCreate to the newest instance, so it stays null until an activity has
	 * been created.
	 */
	public static Context mContext;
	GoogleApiClient googleClient;
	String TAG="WEARKIT";
	/**
	 * Path used for outgoing messages only. Incoming messages are matched against
	 * WearMessageListener's own path.
	 */
	private String WearKitMessagePath = "/WearMessages";
	private Node peerNode = null;
	   
	@Override
	protected void onCreate(Bundle b)
	{
		super.onCreate(b);
		mContext=this;
	    // Connection failures are only logged. Sending code later reads whatever state the client
	    // is in.
	    googleClient = new GoogleApiClient.Builder(mContext)
	     .addConnectionCallbacks(this)
	     .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
	         @Override
	         public void onConnectionFailed(ConnectionResult connectionResult) {
	            Log.d(TAG, "onConnectionFailed: " + connectionResult);
	         }
	     }).addApi(Wearable.API)
	     .build();
	    // connect() is asynchronous, and onConnected reports when the client is ready.
	    googleClient.connect();
		IntentFilter messageFilter = new IntentFilter("wearmessage");
		// From API 33 the receiver is registered as not exported. It then gets only broadcasts
		// from inside the app, such as WearMessageListener's, which sets the package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, messageFilter);
		}
	}
	   
	/**
	 * Blocks in await() until the node list arrives, so it must not run on the main thread. Node
	 * ids are collected in a set, so duplicates collapse.
	 */
	private Collection<String> getNodes() {
        HashSet<String> results = new HashSet<String>();

        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();

        for (Node node : nodes.getNodes()){
        	Log.v(TAG, "Current Node :"+node.getId());
            results.add(node.getId());
        }

        return results;
    }
	/**
	 * Callable from any thread, because the Toast is posted to the UI thread, where it must be
	 * shown.
	 */
	public void CallToast(final String message)
	{
		 runOnUiThread(new Runnable() {
		        public void run() {
		        	Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		        	Log.v(TAG,"calling toast message");
		        }
		    });
	}
	
	@Override
	protected void onDestroy ()
	{
		// Pairs with the registration in onCreate.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	@Override
	 protected void onStop() {
	     // Disconnects only when connected. onStart connects the client again.
	     if (googleClient != null && googleClient.isConnected()) {
	         googleClient.disconnect();
	     }
	     super.onStop();
	}
	@Override
	  protected void onStart() {

	      // The client is built in onCreate, which always runs before onStart, so it is not null
	      // here.
	      googleClient.connect();
	      super.onStart();
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.v(TAG,"Connection Successfull");
	}

	@Override
	public void onConnectionSuspended(int cause) {
        Log.v(TAG,"Connection Suspended");

		
	}
	/**
	 * For item "gem" this sends the BuyItemwithId("gem") string. The sending itself happens on a
	 * new thread, because it waits on blocking awaits.
	 */
	public void BuyItemFromPlayStore(final String itemid){
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	SendToDataLayerThread sendmsgthrd = new SendToDataLayerThread(WearKitMessagePath, CommunicationManager.BuyItemwithId(itemid));
            	sendmsgthrd.start();
            }
        });
    }

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Get extra data included in the Intent
			String message = intent.getStringExtra("message");
			DecodeMessage(message);

		}
	};
	/**
	 * Splits the message on "-", taking the first token as the command and the rest as parameters.
	 * "PURCHASE0-gem" gives command PURCHASE0 with [gem] and calls ItemPurchased("gem").
	 * "PURCHASE-2-gem" splits into PURCHASE, 2 and gem, and is rejoined below.
	 */
	public void DecodeMessage(String message){
		
		String Command="";
    	StringTokenizer st = new StringTokenizer(message, "-");
    	ArrayList<String> Parameters=new ArrayList<String>();
        int counter=0;
        // An empty message, or one made only of hyphens, yields no tokens.
        if (!st.hasMoreTokens()) {
        	Log.v(TAG,"Message Ends");
        	return;
        }
        while (st.hasMoreTokens()) {
        	if(counter==0)
        	{
        		Command=st.nextToken();
        	}
        	else
        	{
        		Parameters.add(st.nextToken());
        	}
        	counter++;
        }
        // The failed and cancelled codes contain a hyphen themselves, so their suffix token is
        // glued back on. For example, PURCHASE and [1, gem] become PURCHASE-1 with [gem].
        if(Command.equalsIgnoreCase("PURCHASE") && !Parameters.isEmpty())
        {
        	Command+="-"+Parameters.remove(0);
        }
        if(Command.equalsIgnoreCase("PURCHASE0"))
        {
        	// Expects an item id after the command in the message.
        	final String itemid=Parameters.get(0);
        	 runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                	 // Delivers the item id as the string argument to the ItemPurchased method of
                	 // the Unity GameObject "WearKit".
                	 UnityPlayer.UnitySendMessage("WearKit", "ItemPurchased", itemid);
                 }
             });
        	return;
        }
        else if(Command.equalsIgnoreCase("PURCHASE-1")){
        	final String itemid=Parameters.get(0);
        	runOnUiThread(new Runnable() {
                @Override
                public void run() {
               	 UnityPlayer.UnitySendMessage("WearKit", "ItemPurchaseFailed", itemid);
                }
            });
        	return;
        }
        else if(Command.equalsIgnoreCase("PURCHASE-2"))
        {
        	final String itemid=Parameters.get(0);
        	runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	UnityPlayer.UnitySendMessage("WearKit", "ItemPurchaseCancelled", itemid);
                }
            });
        	return;
        }
        else
        {
        	// Any other command, including the outgoing purchase request code, is only logged.
        	Log.v(TAG,"unknown command");
        	return;
        }
	}
	/**
	 * Sends one message to every connected node. It runs on its own thread because each step waits
	 * on a blocking result.
	 */
	class SendToDataLayerThread extends Thread {
        String path;
        String message;

        // Constructor to send a message to the data layer
        SendToDataLayerThread(String p, String msg) {
            path = p;
            message = msg;
        }

        public void run() {
        	Log.v(TAG, "Ready To Send Message");
            	try
            	{
            		// An asynchronous check that tries to reconnect the client when no peer is
            		// found. It runs alongside the sending below and does not delay it.
            		Wearable.NodeApi.getConnectedNodes(googleClient).setResultCallback(
                            new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                                @Override
                                public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                                    boolean isPeerConnected = (getConnectedNodesResult.getNodes().size() > 0);
                                    if(isPeerConnected)
                                    {
                                    	Log.v(TAG, "Peer Connected");
                                    }
                                    else
                                    {
                                    	Log.v(TAG, "Peer not Connected");
                                    	googleClient.connect();
                                    }
                                }
                            }
                    	);
            		// This synchronous query decides who receives the message. With zero nodes
            		// nothing is sent and the total logged is 0.
            		NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();
                    int counter=0;
                    for (Node node : nodes.getNodes()){
                          // Send the message
                    	  MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(googleClient, node.getId(), path, message.getBytes()).await();
                    	  counter++;
                          if (result.getStatus().isSuccess()) {
                              Log.v(TAG, "Message: {" + message + "} sent to: " + node.getDisplayName());
                          } else {
                        	  Log.v(TAG, "ERROR: failed to send Message");
                          }
                    }
                    Log.v(TAG, "Total Nodes :"+counter);
            	}
            	catch(Exception e)
            	{
            		Log.v(TAG, "Message Sending Failed");
            		e.printStackTrace();
            	}
        }
    }
}
