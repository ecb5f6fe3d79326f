// Stand-in for SmartBeat (crash reporting): keeps only the members this app calls, sends nothing anywhere.
package com.smrtbeat;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Each method only writes a debug log line; unlike SmartBeat, initAndStartSession installs no
 * crash handler and starts no session here.
 */
public class SmartBeat
{
	private static final String TAG = "SmartBeat";

	public static void initAndStartSession(Application app, String apiKey) { Log.d(TAG, "initAndStartSession " + app + ", " + apiKey); }
	public static void enableLogCat() { Log.d(TAG, "enableLogCat"); }
	public static void notifyOnPause(Activity activity) { Log.d(TAG, "notifyOnPause " + activity); }
	public static void notifyOnResume(Activity activity) { Log.d(TAG, "notifyOnResume " + activity); }
	public static void onSurfaceCreated(int value) { Log.d(TAG, "onSurfaceCreated " + value); }
	public static void beginOnDrawFrame() { Log.d(TAG, "beginOnDrawFrame"); }
	public static void endOnDrawFrame() { Log.d(TAG, "endOnDrawFrame"); }
	public static void setUserId(String userId) { Log.d(TAG, "setUserId " + userId); }
}
