/*
 * Sends Google Analytics hits for the game through one static Tracker shared by every method.
 * init() must run first: it builds the tracker from soulgauge.s_currentActivity, turns on
 * exception, advertising-ID and activity tracking, and sends an opening screen view. The event,
 * screen and user-ID methods log the call and drop the hit while the tracker is still null, while
 * the three e-commerce methods use it directly. Values set on the tracker, such as the screen
 * name, user ID and the "&cu" currency, stay on it and go out with later hits too.
 */
package com.zentelio.omg;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import jp.co.braralio.app.soulgauge.soulgauge;

public class DFGoogleAnalytics
{
	private static final String TRACK_ID = "UA-XXXXXXXX-X";
	/**
	 * Null until init() runs; every hit in this class is sent through this one instance.
	 */
	private static  Tracker myTracker = null;	
	private static String TAG = "DFGoogleAnalytics";
	public static void init()
	{
		myTracker = GoogleAnalytics.getInstance(soulgauge.s_currentActivity).newTracker(TRACK_ID);
		myTracker.enableExceptionReporting(true);
		myTracker.enableAdvertisingIdCollection(true);
		myTracker.enableAutoActivityTracking(true);
		
		myTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1,null).build());
		
	}
	//event-tracking
	public static void eventTracking(String category, String action, String label,long value, boolean nonInteraction)
	{
		// Guard so a call made before init() only logs its arguments instead of throwing.
		if(myTracker == null)
		{
			Log.e(TAG, "eventTracking tracker is null.." + category + "  " + action + "  " + label + "  " + value);
			return;
		}
		myTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).setNonInteraction(nonInteraction).build());
	}
	
	//Tracking Screens
	public static void screen(String ScreenName)
	{
		if(myTracker == null)
		{
			Log.e(TAG, "screen tracker is null.." + ScreenName);
			return;
		}
		myTracker.setScreenName(ScreenName);
		myTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}


	    //Setting the User ID
	public static void setUserID(String urdid)
	{
		if(myTracker == null)
		{
			Log.e(TAG, "setUserID tracker is null.." + urdid);
			return;
		}
		// "&uid" is the Measurement Protocol user-ID field; once set it stays on the tracker, so
		// the sign-in event sent next and every later hit carry it.
		myTracker.set("&uid", urdid);
		myTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());
	}
	
    //Measuring Impressions
	public static void measuringImpression(String Screen_name,String Id,String Name,String Category,String Brand,String Variant,int Position,String urdid,String List){
		// Expects init() to have run, as myTracker is used here with no null check; builds one
		// product and reports it as an impression inside a screen view hit, listed under List.
		Product product = new Product()
				.setId(Id)
				.setName(Name)
				.setCategory(Category)
				.setBrand(Brand)
				.setVariant(Variant)
				.setPosition(Position)
				.setCustomDimension(Position, urdid);
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addImpression(product, List);
		
		myTracker.setScreenName(Screen_name);
		// "&cu" is the currency code field, so prices in this and later hits are read as TWD.
		myTracker.set("&cu", "TWD");
		myTracker.send(builder.build());
	}
	
    //Measuring Actions
	public static void measuringAction(String Screen_name,String Id,String Name,String Category,String Brand,String Variant,int Position,String urdid,String List){
		Product product = new Product()
				.setId(Id)
				.setName(Name)
				.setCategory(Category)
				.setBrand(Brand)
				.setVariant(Variant)
				.setPosition(Position)
				.setCustomDimension(Position, urdid);
		
		// A click action on the product, tagged with the list it was clicked from.
		ProductAction product_action = new ProductAction(ProductAction.ACTION_CLICK).setProductActionList(List);
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(product_action);
		
		myTracker.setScreenName(Screen_name);
		myTracker.set("&cu", "TWD");
		myTracker.send(builder.build());
	}
	
    // Measuring a Transaction
	public static void measuringTransactions(String Screen_name,String Id,String Name,String Category,String Brand,String Variant,float Price,String Code,int Qty,String Tr_id,String Tr_affiliation,float Tr_revenue,float Tr_tax,float Tr_shipping,String Tr_code)
	{
		Product product = new Product()
				.setId(Id)
				.setName(Name)
				.setCategory(Category)
				.setBrand(Brand)
				.setVariant(Variant)
				.setPrice(Price)
				.setCouponCode(Code)
				.setQuantity(Qty);
	
		// Purchase action carrying the transaction totals; per the inline note Tr_revenue already
		// includes Tr_tax and Tr_shipping, so 100 revenue with 5 tax and 10 shipping means 85 of
		// goods.
		ProductAction product_action = new ProductAction(ProductAction.ACTION_PURCHASE)
		                               .setTransactionId(Tr_id)
		                               .setTransactionAffiliation(Tr_affiliation)
		                               .setTransactionRevenue(Tr_revenue)   // Total transaction value (incl. tax and shipping)
		                               .setTransactionTax(Tr_tax)
		                               .setTransactionShipping(Tr_shipping)
		                               .setTransactionCouponCode(Tr_code);
		
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(product_action);
		// The screen name and currency set here persist on the tracker for later hits as well.
		myTracker.setScreenName(Screen_name);
		myTracker.set("&cu", "TWD");
		myTracker.send(builder.build());
	}
}
