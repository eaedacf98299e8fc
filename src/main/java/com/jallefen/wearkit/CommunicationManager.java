/*
 * Holds the purchase message codes shared by both sides of the watch link and builds outgoing
 * purchase requests from them.
 */
package com.jallefen.wearkit;

public class CommunicationManager {

    public static final String PurchaseCode="PURCHASE786";
    public static final String PurchaseConfirmCode="PURCHASE0";
    public static final String PurchaseFailedCode="PURCHASE-1";
    public static final String PurchaseCancelledCode="PURCHASE-2";
	
	public static String BuyItemwithId(String ItemId)
	{
		// The hyphen matters because DecodeMessage splits on "-". For item "coins" this returns
		// PurchaseCode followed by "-coins".
		return CommunicationManager.PurchaseCode+"-"+ItemId;
	}

}
