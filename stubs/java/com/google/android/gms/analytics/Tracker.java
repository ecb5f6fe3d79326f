// Stand-in for Google Analytics (analytics): keeps only the members this app calls, sends nothing anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker
{
	private static final String TAG = "Tracker";
	private final Map<String, String> values = new HashMap<String, String>();

	Tracker()
	{
	}

	/**
	 * These only log; the real switches change what gets collected.
	 */
	public void enableExceptionReporting(boolean enable) { Log.d(TAG, "enableExceptionReporting " + enable); }
	public void enableAdvertisingIdCollection(boolean enable) { Log.d(TAG, "enableAdvertisingIdCollection " + enable); }
	public void enableAutoActivityTracking(boolean enable) { Log.d(TAG, "enableAutoActivityTracking " + enable); }

	public void setScreenName(String screenName)
	{
		set("&cd", screenName);
	}

	public void set(String key, String value)
	{
		Log.d(TAG, "set " + key + "=" + value);
		values.put(key, value);
	}

	/** Logs the hit merged with the tracker's values; the hit's own values win. */
	public void send(Map<String, String> params)
	{
		Map<String, String> hit = new TreeMap<String, String>(values);
		hit.putAll(params);
		Log.d(TAG, "send " + hit);
	}
}
