/*
 * Runs as a Wearable listener service that receives watch messages. A message on its path is
 * turned into a string and rebroadcast as a "wearmessage" intent carrying a "message" extra.
 * WearKit's registered receiver picks that intent up, and messages on other paths go to the
 * superclass.
 */
package com.jallefen.wearkit;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WearMessageListener extends WearableListenerService{
	private Context mContext;
	private String WearKitMessagePath = "/WearkitMessages";

	public WearMessageListener()
	{
		
	}
	/**
	 * The stored context is never read; the service uses its own context to broadcast.
	 */
	public WearMessageListener(Context mContext)
	{
		this.mContext=mContext;
	}
	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
	    	 Log.v("WearKit", "Message Received : "+messageEvent.getData());
		     // Matches the path case-insensitively.
		     if( messageEvent.getPath().equalsIgnoreCase( WearKitMessagePath ) ) {
				 String message=new String(messageEvent.getData());
				 
		    	 Intent messageIntent = new Intent();
		         messageIntent.setAction("wearmessage");
		         // Limits the broadcast to this app's package, which lets a not-exported receiver
		         // get it.
		         messageIntent.setPackage(getPackageName());
		         messageIntent.putExtra("message", message);
		         this.sendBroadcast(messageIntent);
				 Log.v("WearKit", "Message Received : "+messageEvent.getData());
		     } else {
		         super.onMessageReceived( messageEvent );
		     }
	}
}
