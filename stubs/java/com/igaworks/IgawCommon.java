// Stand-in for IGAWorks (ad attribution): keeps only the members this app calls, sends nothing anywhere.
package com.igaworks;

import android.app.Activity;
import android.util.Log;

public class IgawCommon
{
	private static final String TAG = "IgawCommon";

	public static void startApplication(Activity activity) { Log.d(TAG, "startApplication " + activity); }
	public static void startSession(Activity activity) { Log.d(TAG, "startSession " + activity); }
	public static void endSession() { Log.d(TAG, "endSession"); }
	public static void setUserId(String userId) { Log.d(TAG, "setUserId " + userId); }
}
