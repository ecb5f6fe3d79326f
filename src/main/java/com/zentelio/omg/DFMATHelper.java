/*
 * Reports installs, sessions and in-game events to Tune, posting each call to the UI thread of
 * soulgauge.s_currentActivity. Init must run before Resume or measureEvent, which go through
 * Tune.getInstance(). A login event stores the user name that later purchase events reuse, and
 * purchases read the trade number DFOMGHelper saves from its last custom purchase callback.
 */
package com.zentelio.omg;

import android.util.Log;

import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.util.ArrayList;

import jp.co.braralio.app.soulgauge.soulgauge;

public class DFMATHelper 
{
	public static void Init(final String in_advertiserID, final String in_conversionKey)
	{
		soulgauge.s_currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Tune.init(soulgauge.s_currentActivity, in_advertiserID, in_conversionKey);
			}
		});
	}
	
	public static void Resume()
	{
		soulgauge.s_currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Tune.getInstance().setReferralSources(soulgauge.s_currentActivity);
				Tune.getInstance().measureSession();
			}
		});
	}
	/**
	 * Written only by login events and read by purchase events; null until the first login.
	 */
	private static String _userName = null;
	public static void measureEvent(final String category,final String name,final double value,final int track_type)
	{
		soulgauge.s_currentActivity.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run() 
			{
				TuneEvent te;
				if(category.equals("login"))
				{
					_userName = name;
					te = new TuneEvent(TuneEvent.LOGIN);
					Tune.getInstance().setUserId(_userName);
					Tune.getInstance().measureEvent(te);
				}
				else if(category.equals("purchase"))
				{
					if(DFOMGHelper._tradeNo == null)
						Log.e("DFMATHelper", "DFOMGHelper._tradeNo is null");
					else
						Log.e("DFMATHelper", "DFOMGHelper._tradeNo : " + DFOMGHelper._tradeNo);
					
					// One item of quantity 1 whose unit price and revenue are both value, so a
					// value of 150 yields a 150 TWD item and a 150 TWD event revenue.
					TuneEventItem item = new TuneEventItem( name )
																																				.withQuantity(1)
																																				.withUnitPrice(value)
																																				.withRevenue(value)
																																				;
					ArrayList<TuneEventItem> items = new ArrayList<TuneEventItem>();
					items.add(item);
					te = new TuneEvent(TuneEvent.PURCHASE);
					te.withEventItems(items);
					te.withCurrencyCode("TWD"); 
					te.withRevenue(value);		
					te.withAdvertiserRefId(DFOMGHelper._tradeNo);	
					Tune.getInstance().setUserId(_userName);
					Tune.getInstance().measureEvent(te); 	
				}
				else
				{
					// Any other category becomes the event name itself; name and value are not
					// sent.
					te = new TuneEvent(category);
					Tune.getInstance().measureEvent(te);
				}
			}
		});
	}

}
