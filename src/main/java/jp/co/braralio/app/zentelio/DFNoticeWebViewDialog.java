/*
 * Shows a notice page in a web view inside a fixed-size dialog on the current activity, with its
 * size given in base-resolution units scaled to the screen. Init must run first to compute the
 * scale; until then it is 0 and both dialog sizes come out 0. The close button reports the notice
 * index and the "don't show again" checkbox state to native code. A certificate error on the page
 * shows an alert and cancels the load.
 */
package jp.co.braralio.app.zentelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bishopsoft.Presto.SDK.Presto;

import jp.co.braralio.app.soulgauge.soulgauge;

public class DFNoticeWebViewDialog {

  /**
   * Type 1 shows the checkbox; any other value hides it, though it keeps its space in the layout.
   */
  private static final int NOTICE_TYPE_NORMAL        = 0;
	private static final int NOTICE_TYPE_DONT_AGAIN_VIEW = 1;

	/**
	 * The smaller of the height and width ratios, so a base-size box fits on screen without
	 * changing shape.
	 */
	private static float _screenAspect = 0;
	/**
	 * Shared by all notices: reset by each showNotice, set by the checkbox and read when the
	 * notice closes.
	 */
	private static boolean _check_againView = false;

  public static void Init(int baseWidth, int baseHeight) {

		Display d = soulgauge.s_currentActivity.getWindowManager().getDefaultDisplay();

		int _screenWidth = 0;
		int _screenHeight = 0;
		// Below API 13 Display.getSize is not available, so the older getters are used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) { // 13
			_screenWidth = d.getWidth();
			_screenHeight = d.getHeight();
		} else {
			Point size = new Point();
			d.getSize(size);
			_screenWidth = size.x;
			_screenHeight = size.y;
		}

		// Base 1280×720 on a 1920×1200 screen gives min(1200/720 = 1.667, 1920/1280 = 1.5) = 1.5.
		_screenAspect = Math.min((float)_screenHeight/baseHeight, (float)_screenWidth/baseWidth);
	}

  /**
   * Callable from any thread, since all view work is posted to the UI thread.
   */
  public static void showNotice(final int index, final String url, final int width, final int height, final int type) {

  	Log.d("DFNoticeWebViewDialog", "showNotice : " + index + "   width : " + width + " height : " + height + "  url : " + url + " type : " + type);
  	// Reset before posting, so the checkbox starts unchecked for each notice.
  	_check_againView = false;

    soulgauge.s_currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {

        final Dialog dialog = new Dialog(soulgauge.s_currentActivity);
				// Back and outside taps do not close it, leaving the close button as the way out
				// that reports to native code.
				dialog.setCancelable(false);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(Presto.getNS("F7A24CE2F20B73A47B48528DD67DE476"));

				WebView webView = (WebView) dialog.findViewById(Presto.getNS("40233528F9EDFBC892C21D2496102F71"));
				webView.setWebViewClient(new DFNoticeWebViewClient());
				// Color 0 is fully transparent, so the dialog layout shows through behind the
				// page.
				webView.setBackgroundColor(0);

        WebSettings webViewSettings = webView.getSettings();
				webViewSettings.setJavaScriptEnabled(true);
				webViewSettings.setDatabaseEnabled(true);
				webViewSettings.setGeolocationEnabled(true);
				webViewSettings.setDomStorageEnabled(true);
				webViewSettings.setAppCacheEnabled(false);
				// With caching off, each notice fetches the page fresh; from API 21, mixed HTTP
				// content on the page is also blocked.
				webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
				}

				webView.loadUrl(url);

        Button btnClose = (Button) dialog.findViewById(Presto.getNS("92B4634D6CB55EFC790C2F8DF92DCDDB"));
				btnClose.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
	    			// Native code is told the result before the dialog is cancelled.
	    			DFNoticeWebViewDialog.nativeCloseNotice(index, _check_againView);
	        	dialog.cancel();
        	}
				});

				CheckBox check_again = (CheckBox) dialog.findViewById(Presto.getNS("B68FE6D1999F10A409A259156D0FB2A4"));
				check_again.setChecked(_check_againView);
      		check_again.setVisibility( (type == NOTICE_TYPE_DONT_AGAIN_VIEW) ? CheckBox.VISIBLE : CheckBox.INVISIBLE );
        	check_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
						@Override
						public void onCheckedChanged(CompoundButton view, boolean isChecked) {
      				_check_againView = isChecked;
        		}
					});

				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				// With a scale of 1.5, a 600×400 notice becomes 900×600 pixels; the casts drop any
				// fraction.
				params.width = (int)( width * _screenAspect );
				params.height = (int)( height * _screenAspect );
				dialog.getWindow().setAttributes(params);

				dialog.getWindow().setBackgroundDrawable(
											new ColorDrawable(android.graphics.Color.TRANSPARENT));
				// The fullscreen flag keeps the status bar hidden while the notice is up.
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
											WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.show();
			}
		});
  }


  // native function
 	static native void nativeCloseNotice(int index, boolean checkAgain);


	/**
	 * The alert message follows the primary certificate error, with a generic fallback; both
	 * buttons cancel, so the page does not load past the error.
	 */
	private static class DFNoticeWebViewClient extends WebViewClient {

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
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
      		@Override
      		public void onClick(DialogInterface dialog, int which) {
        		handler.cancel();
      		}
    	});
    	builder.setNegativeButton("cancel", new DialogInterface.OnClickListener(){
      		@Override
      		public void onClick(DialogInterface dialog, int which) {
        		handler.cancel();
      		}
    	});

    	final AlertDialog dialog = builder.create();
    	dialog.show();
		}
	};
}
