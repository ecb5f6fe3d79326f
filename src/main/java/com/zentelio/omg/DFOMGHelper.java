/*
 * Bridges the game bar SDK in AMJAVAInterface and native game code. initGameBarLib registers an
 * AMGL listener whose callbacks each forward the SDK event to a matching native method, so the
 * native library must be loaded before those callbacks fire. State is kept in statics: the button
 * position recorded by setupButtonPosition is applied on each login, and the trade number from the
 * last custom purchase is kept in _tradeNo for DFMATHelper's purchase events. The remaining
 * methods pass straight through to AMJAVAInterface.
 */
package com.zentelio.omg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veltera.AMGamebarListener;
import com.veltera.AMJAVAInterface;
import com.smrtbeat.SmartBeat;

import jp.co.braralio.app.soulgauge.soulgauge;

public class DFOMGHelper 
{
	private static int _btnPosX;
	private static int _btnPosY;
	/**
	 * Set on the first qualifying init so any later initGameBarLib call is skipped.
	 */
	static boolean _isInitGameBarLib = false;
	/**
	 * Trade number from the latest onCustomPurchaseHandler call, overwritten on each one; read by
	 * DFMATHelper.
	 */
	public static String _tradeNo = null;
	private static native void nativeOnLoginHandler(String aid, String nickname);
	private static native void nativeOnNicknameChangedHandler(String nickname);
	private static native void nativeOnPurchaseHandler();
	private static native void nativeOnCustomPurchaseHandler(boolean success, String tradeno, String productid, String payload);
	private static native void nativeOnConsumeHandler(boolean success, String receiptid);
	private static native void nativeOnQueryGamePtsHandler(boolean success, int pts);
	private static native void nativeOnMenuShowupHandler();
	private static native void nativeOnMenuClosedHandler();
	public static class AMGL implements AMGamebarListener
	{
		private Activity act = null;
		public AMGL(Activity activity)
		{
			act = activity;
		}
		@Override
		public void onLoginHandler(String aid, String nickname, String googleadid)
		{
			// Tags SmartBeat reports with the account ID before native code hears of the login,
			// then applies the stored button position.
			SmartBeat.setUserId(aid);
			nativeOnLoginHandler(aid, nickname);
			AMJAVAInterface.setupButtonPosition(_btnPosX, _btnPosY);
		}
		@Override
		public void onNicknameChangedHandler(String nickname) 
		{
			nativeOnNicknameChangedHandler(nickname);
		}
		@Override
		public void onPurchaseHandler()
		{
			nativeOnPurchaseHandler();
		}
		@Override
		public void onCustomPurchaseHandler(boolean success, String tradeno,
				String productid, String payload) 
		{
			// Saved whether or not the purchase succeeded.
			_tradeNo = tradeno;
			nativeOnCustomPurchaseHandler(success, tradeno, productid, payload);
		}
		@Override
		public void onConsumeHandler(boolean success, String receiptid)
		{
			nativeOnConsumeHandler(success, receiptid);
		}
		@Override
		public void onQueryGamePtsHandler(boolean success, int pts) 
		{
			nativeOnQueryGamePtsHandler(success, pts);
		}
		
		@Override
		public void onReceiveInstallReferrerHandler(Context context, Intent intent) 
		{
			
		}
		@Override
		public void onMenuShowupHandler() 
		{
			nativeOnMenuShowupHandler();
		}
		@Override
		public void onMenuClosedHandler() 
		{
			nativeOnMenuClosedHandler();
		}
	}
	
	public static void initGameBarLib(final String appid, final String language, final boolean sandbox) 
	{
		// Runs only when no authorized string exists yet and no earlier call has got this far.
		if(TextUtils.isEmpty( AMJAVAInterface.getAuthorizedString() ) && !_isInitGameBarLib)
		{
			_isInitGameBarLib = true;
				AMJAVAInterface.initGameBarLib(
						soulgauge.s_currentActivity,
						appid, 
						language,
						false,
						new AMGL(soulgauge.s_currentActivity));
		}
	}
	/**
	 * Only records the position; it is applied at the next login callback.
	 */
	public static void setupButtonPosition(int left, int top) 
	{
		_btnPosX = left;
		_btnPosY = top;
		
	}
	public static void customPurchase(String transactionCode, String itemID, String itemName, String itemPrice, String currencyType, String customizeCode) 
	{
		AMJAVAInterface.customPurchase(transactionCode, itemID, itemName, itemPrice, currencyType, customizeCode);
	}
	public static void hideButton(boolean hide) 
	{
		AMJAVAInterface.hideButton(hide);
	}
	public static String getAuthorizedString() 
	{
		return AMJAVAInterface.getAuthorizedString();
	}

}
