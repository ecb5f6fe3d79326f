// Stand-in for IGAWorks adbrix (ad attribution): keeps only the members this app calls, sends nothing anywhere.
package com.igaworks.adbrix;

import android.util.Log;

import com.igaworks.adbrix.interfaces.ADBrixInterface;

public class IgawAdbrix
{
	private static final String TAG = "IgawAdbrix";

	public static void firstTimeExperience(String name) { Log.d(TAG, "firstTimeExperience " + name); }
	public static void buy(String name) { Log.d(TAG, "buy " + name); }
	public static void retention(String name) { Log.d(TAG, "retention " + name); }

	public static void setCustomCohort(ADBrixInterface.CohortVariable cohort, String value)
	{
		Log.d(TAG, "setCustomCohort " + cohort + ", " + value);
	}
}
