/*
 * Full-screen browser activity that loads a URL from its intent, with back, forward, reload and
 * close buttons. The back key steps through web history and closes the activity once there is
 * nothing left. A page can close it by setting its location hash to #close, which a script
 * injected after each load passes to a JavaScript bridge; mailto links are handed to a mail app.
 * Native code is notified from onDestroy.
 */
package jp.co.braralio.app.zentelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bishopsoft.Presto.SDK.Presto;

import jp.co.braralio.app.soulgauge.soulgauge;

public class DF_WebViewActivity extends Activity {
	
	private static final String TAG = DF_WebViewActivity.class.getSimpleName();

	/**
	 * Set in onCreate; key handling and all the buttons rely on it.
	 */
	public WebView mWebView;
	
	/**
	 * Every back event is consumed but only the down action acts, so one press moves back one page
	 * instead of two.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if ( event.getKeyCode() != KeyEvent.KEYCODE_BACK ) return super.dispatchKeyEvent(event);
		// ignore up key
		if ( event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			if( mWebView.canGoBack() ){
				Log.d( TAG , "WebView Back" );
				mWebView.goBack();
			}else{
				Log.d( TAG , "WebView Close" );
				finish();
			}
		}
		return true;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d( TAG , "WebView OnCreate" );
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Defaults to 1 when absent; 0 hides the row of navigation buttons.
		int UIState = intent.getIntExtra("UIState", 1);
		String url = intent.getStringExtra( "url" );
		setContentView(Presto.getNS("A714AAA3F4D9F934E7D5A4967710D117"));
		if(UIState == 0){
			 LinearLayout linearNaviButtons = (LinearLayout)findViewById(Presto.getNS("F5EB6E0DA4C9F27778F0FC401C77AE7B"));
			linearNaviButtons.setVisibility(View.GONE);
		}
		// Fixed to landscape following the sensor, whatever orientation extra the intent carries.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;	
		Log.d( TAG , "onCreate : Orientation : "+orientation );
		setRequestedOrientation( orientation );
		
		mWebView = (WebView)findViewById( Presto.getNS("B4B2F7F55E5E069778E1FFF45AC2866D"));
		mWebView.setWebViewClient( new InnerWebViewClient());
		mWebView.setWebChromeClient( new InnerWebViewChromeClient());
		// The script injected in onPageFinished calls this exact name, so the two must match.
		mWebView.addJavascriptInterface(new WebViewJavascriptInterface(), "WebVewJSI");
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		ImageButton btnClose = (ImageButton) findViewById(Presto.getNS("D8A91AD7BB10EA6A4246827762A95509"));
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// Back and forward do nothing when there is no history in that direction.
		ImageButton btnBack = (ImageButton) findViewById(Presto.getNS("FAE782E98AE063C6EF45086C2C329F4E"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if( mWebView.canGoBack() ) mWebView.goBack();	
			}
		});
		
		
		ImageButton btnReload = (ImageButton) findViewById(Presto.getNS("ED9DF6C964BB3C2AD2826702A0CAF4EE"));
		btnReload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWebView.reload();		
			}
		});
		
		
		ImageButton btnForward = (ImageButton) findViewById(Presto.getNS("974824AAA5F921D4185771CC9E45EA95"));
		btnForward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           	 	if(	mWebView.canGoForward() )mWebView.goForward();
            }
        });
		
		// Loaded last so the clients, bridge and settings are all in place before the first
		// request.
		mWebView.loadUrl( url );
	}
	
	
	@Override
	public void finish() {
		super.finish();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Runs whichever way the activity was closed (button, back key or page bridge), so native code
	 * hears about the close.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		nativeAppCloseHttps(); 
	}
	

	private static native void nativeAppCloseHttps();

	/**
	 * Its annotated method is called from page script on a background thread, not the UI thread.
	 */
	private class WebViewJavascriptInterface {
		@JavascriptInterface
  	public void finishWebViewActivity() {
			finish();
		}
	}
	
	private class InnerWebViewClient extends WebViewClient {
		
		/**
		 * Returning true stops the web view from loading mailto links itself; the link goes to a
		 * mail app instead, and if none is installed the failure is only logged. Other URLs get
		 * default handling.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			if( url.startsWith( "mailto:" )){
				Uri uri = Uri.parse( url );
				Intent it = new Intent( Intent.ACTION_SENDTO , uri );
				try {
					startActivity( it );
				} catch (ActivityNotFoundException e) {
					Log.d( TAG , "No mail app : " + url );
				}
				result = true;
			}else{
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			super.onPageStarted(view, url, favicon);
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
			// Injected after every load because each new page replaces window and its handlers; it
			// fires only when the hash changes to exactly #close.
			mWebView.loadUrl("javascript:window.onhashchange = function() { console.log(location.hash); if(location.hash == \"#close\") WebVewJSI.finishWebViewActivity(); };");
			super.onPageFinished(view, url);
			
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The error description appears as a long toast over the page.
			Toast.makeText(DF_WebViewActivity.this, "Error : " + description, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(soulgauge.s_currentActivity);
			String message = "Certificate error.";
			switch (error.getPrimaryError()) {
			case SslError.SSL_NOTYETVALID:
				message = "Certificate is not yet valid.";
				break;
			case SslError.SSL_EXPIRED:
				message = "Certificate has expired.";
				break;
			case SslError.SSL_IDMISMATCH:
				message = "Certificate ID is mismatched.";
				break;
			case SslError.SSL_UNTRUSTED:
				message = "Certificate is untrusted.";
				break;
			}

			builder.setMessage(message);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});

			final AlertDialog dialog = builder.create();
			dialog.show();		
		}
	}
	/**
	 * Each override only calls the default, so behavior matches a plain WebChromeClient.
	 */
	private class InnerWebViewChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
	
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {
		
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier,
				long quota, long estimatedDatabaseSize, long totalQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
	
			super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize,
					totalQuota, quotaUpdater);
		}
		
	}
	

}
