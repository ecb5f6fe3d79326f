/*
 * Fans each broadcast it receives out to Tune's TuneTracker and to AMBroadcastReceiver, after
 * passing the context to Presto.setInstance; a fresh receiver of each kind handles every intent.
 */
package com.zentelio.omg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltera.AMBroadcastReceiver;
import com.bishopsoft.Presto.SDK.Presto;
import com.tune.TuneTracker;

public class MyReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Presto.setInstance(context);
		TuneTracker tracker = new TuneTracker();
		tracker.onReceive(context,intent);
		
		AMBroadcastReceiver ambroadcastReceiver = new AMBroadcastReceiver();
		ambroadcastReceiver.onReceive(context,intent);
		
	}

}
