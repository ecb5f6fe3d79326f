// Stand-in for Tune (install attribution): keeps only the members this app calls, sends nothing anywhere.
package com.tune;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TuneTracker extends BroadcastReceiver
{
	private static final String TAG = "TuneTracker";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "onReceive " + intent.getAction() + ", referrer=" + intent.getStringExtra("referrer"));
	}
}
