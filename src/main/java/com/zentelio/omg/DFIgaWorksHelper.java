/*
 * Wraps IGAWorks calls: common session start and end, Adbrix event and cohort tracking, and
 * LiveOps targeting. Calls that need a Context take soulgauge.s_currentActivity, so that activity
 * must be set before they run.
 */
package com.zentelio.omg;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.adbrix.interfaces.ADBrixInterface;
import com.igaworks.liveops.IgawLiveOps;

import jp.co.braralio.app.soulgauge.soulgauge;

public class DFIgaWorksHelper 
{
	public static void IgaWorks_StartApplication()
	{
		IgawCommon.startApplication(soulgauge.s_currentActivity);
	}
	
	public static void IgaWorks_StartSession()
	{
	    IgawCommon.startSession(soulgauge.s_currentActivity);
	}
	
	public static void IgaWorks_EndSession()
	{
		IgawCommon.endSession();
	}
	

	/**
	 * Sets the user ID, then initializes LiveOps with the current activity.
	 */
	public static void IgaWorks_SetUser(String IN_userId, int IN_age, int IN_gender)
	{
		IgawCommon.setUserId(IN_userId);
		IgawLiveOps.initialize(soulgauge.s_currentActivity);
	}
	
	public static void IgaWorks_FirstTimeExperience(String IN_string)
	{
		IgawAdbrix.firstTimeExperience(IN_string);
	}
	
	public static void IgaWorks_Buy(String IN_string)
	{
		IgawAdbrix.buy(IN_string);
	}
	
	public static void IgaWorks_Retention(String IN_string)
	{
		IgawAdbrix.retention(IN_string);
	}
	
	/**
	 * Maps 1, 2 and 3 to COHORT_1 through COHORT_3; any other type, such as 0 or 4, leaves cohort
	 * null and nothing is sent.
	 */
	public static void IgawWorks_SetCohort(int IN_cohortType, String IN_string)
	{
		ADBrixInterface.CohortVariable cohort = null;
		
		switch(IN_cohortType)
		{
			case 1 : cohort = ADBrixInterface.CohortVariable.COHORT_1 ;
			break;
			
			case 2 : cohort = ADBrixInterface.CohortVariable.COHORT_2;
			break;
			
			case 3 : cohort = ADBrixInterface.CohortVariable.COHORT_3;
			break;
		}
		
		if(cohort != null)
		{
			IgawAdbrix.setCustomCohort(cohort, IN_string);
		}	
	}
	
	/**
	 * The two overloads differ only in whether a string or an int value is passed for the
	 * targeting group.
	 */
	public static void IgaWorks_LiveOps_SetTargetingData(String IN_targetingGroup, String  IN_string)
	{
		IgawLiveOps.setTargetingData(soulgauge.s_currentActivity, IN_targetingGroup , IN_string );
	}
	
	public static void IgaWorks_LiveOps_SetTargetingData(String IN_targetingGroup, int IN_value)
	{
		IgawLiveOps.setTargetingData(soulgauge.s_currentActivity, IN_targetingGroup , IN_value );
	}
	
	
}
