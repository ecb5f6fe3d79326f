// Stand-in for the game bar SDK (sign-in and purchases): keeps only the members this app calls, sends nothing anywhere.
package com.veltera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AMBroadcastReceiver extends BroadcastReceiver
{
	private static final String TAG = "AMBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "onReceive " + intent.getAction());
		if (AMJAVAInterface.listener != null)
			AMJAVAInterface.listener.onReceiveInstallReferrerHandler(context, intent);
	}
}
