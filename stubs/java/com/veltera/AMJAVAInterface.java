// Stand-in for the game bar SDK (sign-in and purchases): keeps only the members this app calls, sends nothing anywhere.
package com.veltera;

import android.app.Activity;
import android.util.Log;

public class AMJAVAInterface
{
	private static final String TAG = "AMJAVAInterface";
	static AMGamebarListener listener = null;
	static int buttonLeft, buttonTop;
	static boolean buttonHidden;

	public static void initGameBarLib(Activity activity, String appId, String language, boolean sandbox,
			AMGamebarListener gamebarListener)
	{
		Log.d(TAG, "initGameBarLib " + appId + ", " + language + ", " + sandbox);
		listener = gamebarListener;
	}

	/** Nobody is ever signed in. */
	public static String getAuthorizedString()
	{
		return "";
	}

	/** Nothing is paid: answers unpaid through the kept listener, if any. */
	public static void customPurchase(String transactionCode, String itemID, String itemName,
			String itemPrice, String currencyType, String customizeCode)
	{
		Log.d(TAG, "customPurchase " + transactionCode + ", " + itemID + ", " + itemName + ", "
				+ itemPrice + ", " + currencyType + ", " + customizeCode);
		if (listener != null)
			listener.onCustomPurchaseHandler(false, transactionCode, itemID, customizeCode);
	}

	public static void setupButtonPosition(int left, int top)
	{
		Log.d(TAG, "setupButtonPosition " + left + ", " + top);
		buttonLeft = left;
		buttonTop = top;
	}

	public static void hideButton(boolean hide)
	{
		Log.d(TAG, "hideButton " + hide);
		buttonHidden = hide;
	}
}
