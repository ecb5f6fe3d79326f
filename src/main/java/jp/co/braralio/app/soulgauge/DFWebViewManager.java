/*
 * Shows one web page in a WebView placed along the bottom of the given activity, centred
 * horizontally, with a size derived from the display. createNOpen lazily adds a full-screen
 * RelativeLayout and the WebView once, then only loads new URLs. remove destroys the WebView but
 * keeps the container, so the next createNOpen builds a fresh view inside it.
 */
package jp.co.braralio.app.soulgauge;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class DFWebViewManager implements View.OnTouchListener {
	private WebView mWebView = null;
	private Activity mContext;
	private RelativeLayout m_Container = null;

	public DFWebViewManager(Activity context) {
		mContext = context;
	}

	public void createNOpen(String url)
	{
		if( m_Container == null ) {
			m_Container = new RelativeLayout(mContext);
			mContext.addContentView(m_Container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
	
		if( mWebView == null ) {
			mWebView = new WebView(mContext);
			mWebView.getSettings().setBuiltInZoomControls(false);
			mWebView.getSettings().setJavaScriptEnabled(true);
			//ズーム無効に
			mWebView.getSettings().setSupportZoom(false);
			//透明対応
			mWebView.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setOnTouchListener(this);
			
			//ここで座標幅を決める
			Window win = mContext.getWindow();
			// Sizing example for a 1920x1080 landscape display: the halves are 960 and 540, so the
			// ratio is 540. The width is 716*540/320 = 1208.25 and becomes 1208, the height
			// 104*540/320 = 175.5 becomes 175, and each side margin (1920-1208.25)/2 = 355.875
			// becomes 355.
			float display_width = win.getWindowManager().getDefaultDisplay().getWidth();
			float display_height = win.getWindowManager().getDefaultDisplay().getHeight();
			float scale_display_ratio_w = display_width/2;
			float scale_display_ratio_h = display_height/2;
			float scale_display_ratio = Math.min(scale_display_ratio_w, scale_display_ratio_h);
			float scale_80x16_original = 320;
			float scale_80_x_original = 716;
			float scale_16_original = 104;
			float scale_80_x_scaled = scale_80_x_original * scale_display_ratio / scale_80x16_original;
			float scale_16_x_scaled = scale_16_original * scale_display_ratio / scale_80x16_original;
			// 画面幅の中央に配置する
			float cap_size_offset_x = (display_width - scale_80_x_scaled) / 2;
			int margin = (int)(cap_size_offset_x);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(scale_80_x_scaled), (int)scale_16_x_scaled);
			lp.leftMargin   = margin;
			lp.rightMargin  = margin;
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			m_Container.addView(mWebView, lp);
		}
		mWebView.loadUrl(url);
	}
	
	public void remove()
	{
		if( m_Container != null && mWebView != null ) {
			m_Container.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
	}

	public void setVisible( boolean isVisible )
	{
		if( mWebView != null ) {
			mWebView.setVisibility( isVisible ? View.VISIBLE : View.INVISIBLE );
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			// A tapped WebView takes focus on press or release; returning false still lets it
			// handle the touch itself.
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		return false;
	}

}
