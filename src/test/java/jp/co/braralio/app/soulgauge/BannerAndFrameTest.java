/*
 * Drives the banner and frame timing through static GameRenderer and SoulgaugeLaunch calls on the
 * activity that GameHost sets up. One test follows a banner WebView from creation through hiding
 * and showing to removal; the other times a single played frame.
 */
package jp.co.braralio.app.soulgauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;

public class BannerAndFrameTest extends GameHost {

	@Test
	public void bannerOpensHidesAndIsRemoved() {
		GameRenderer.OnShowBanner();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The banner's container is the content view's second child and the WebView its first
		// child, so a change in view order breaks these casts.
		ViewGroup container = (ViewGroup) content.getChildAt(1);
		WebView banner = (WebView) container.getChildAt(0);
		assertEquals("http://web.example/soulgauge/banner.php?tel=6", shadowOf(banner).getLastLoadedUrl());

		assertTrue(shadowOf(banner).getOnTouchListener() instanceof DFWebViewManager);

		GameRenderer.OnBannerVisible(0);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		GameRenderer.OnBannerVisible(1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		GameRenderer.OnRemoveBanner();
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void quickFrameLastsAboutThirtyThreeMilliseconds() {
		long start = System.nanoTime();
		SoulgaugeLaunch.playFrames(1);
		long millis = (System.nanoTime() - start) / 1000000;
		// A frame must take at least 32 ms; the 500 ms bound only catches a hang and leaves room
		// for slow machines.
		assertTrue("frame took " + millis + " ms", millis >= 32 && millis < 500);
	}
}
