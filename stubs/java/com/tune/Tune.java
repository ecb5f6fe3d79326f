// Stand-in for Tune (install attribution): keeps only the members this app calls, sends nothing anywhere.
package com.tune;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Tune
{
	private static final String TAG = "Tune";
	private static Tune instance = null;

	private Tune()
	{
	}

	public static Tune init(Context context, String advertiserId, String conversionKey)
	{
		Log.d(TAG, "init " + advertiserId + ", " + conversionKey);
		instance = new Tune();
		return instance;
	}

	/** The instance init made; null before init. */
	public static Tune getInstance()
	{
		return instance;
	}

	public void setReferralSources(Activity activity) { Log.d(TAG, "setReferralSources " + activity); }
	public void measureSession() { Log.d(TAG, "measureSession"); }
	public void setUserId(String userId) { Log.d(TAG, "setUserId " + userId); }
	public void measureEvent(TuneEvent event) { Log.d(TAG, "measureEvent " + event); }
}
