// Stand-in for Google Analytics (analytics): keeps only the members this app calls, sends nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics
{
	private static final String TAG = "GoogleAnalytics";
	private static GoogleAnalytics instance = null;

	private GoogleAnalytics()
	{
	}

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(String trackingId)
	{
		Log.d(TAG, "newTracker " + trackingId);
		return new Tracker();
	}
}
