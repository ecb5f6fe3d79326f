// Stand-in for IGAWorks LiveOps (live ops targeting): keeps only the members this app calls, sends nothing anywhere.
package com.igaworks.liveops;

import android.content.Context;
import android.util.Log;

public class IgawLiveOps
{
	private static final String TAG = "IgawLiveOps";

	public static void initialize(Context context) { Log.d(TAG, "initialize " + context); }

	public static void setTargetingData(Context context, String group, String value)
	{
		Log.d(TAG, "setTargetingData " + group + ", " + value);
	}

	public static void setTargetingData(Context context, String group, int value)
	{
		Log.d(TAG, "setTargetingData " + group + ", " + value);
	}
}
