/*
 * Lazily created singleton that opens the in-app web view activity. The page URL, a frame
 * rectangle, a transparency flag and a UI state go along as intent extras, with orientation set to
 * sensor landscape.
 */
package jp.co.braralio.app.dgfrog.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import jp.co.braralio.app.zentelio.DF_WebViewActivity;

public class DFPlatform {

	/**
	 * The first getInstance call creates it; later calls return the same object.
	 */
	public static DFPlatform _instance = null;

	public static DFPlatform getInstance() {
	    if(_instance == null){ 
	    	_instance = new DFPlatform();
			}
			return _instance;
	}
	
	public void ShowWebView(boolean transparentBackground, int x, int y, int w, int h, Activity _currentActivity, String Url, int UIState){
		ShowWebViewActivity(transparentBackground, x, y, w, h, Url, _currentActivity, UIState);
	}
	
	/**
	 * The extra keys must match what the receiving activity reads, such as url and UIState.
	 */
	private void ShowWebViewActivity(boolean transparentBackground, int x, int y, int w, int h, String url, Activity _currentActivity, int UIState){
		Intent intent = new Intent( _currentActivity, DF_WebViewActivity.class );
		intent.putExtra("transparentBackground", transparentBackground);
		intent.putExtra("x", x);
		intent.putExtra("y", y);
		intent.putExtra("w", w);
		intent.putExtra("h", h);
		intent.putExtra("url", url );
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		intent.putExtra( "orientation" , orientation );
		intent.putExtra("UIState", UIState);
		_currentActivity.startActivity( intent);
	}
	

}
