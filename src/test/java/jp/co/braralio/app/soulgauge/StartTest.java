/*
 * Checks how soulgauge starts: the game data is extracted on a first run, a later start goes
 * straight to the GL view, and deep links act on start. A login link's auth value and a coupon
 * link's code reach the engine. Any other link leaves the static soulgauge._loginAuth empty.
 */
package jp.co.braralio.app.soulgauge;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends GameHost {

	@Test
	public void firstRunExtractsDataAndSecondStartGoesStraightToGame() {
		// Each pass deletes the extracted files and folder first, so both passes run the
		// extraction from nothing.
		for (int run = 0; run < 2; run++) { // data lost after a first run is extracted again
			for (File f : FILES.listFiles()) {
				f.delete();
			}
			FILES.delete();
			ShadowLog.clear();
			soulgauge first = SoulgaugeLaunch.start(new Intent(Intent.ACTION_MAIN));
			assertTrue(new File(FILES, "ver005.dat").exists());
			assertTrue(SoulgaugeLaunch.content(first) instanceof DemoGLSurfaceView);
			// The package name is sent to the engine as string id 110.
			assertThat(engine(), hasItem("nativeString 110 " + hex("jp.co.braralio.app.soulgauge")));
		}

		// Built without SoulgaugeLaunch.start, so no permission is granted and no waiting view is
		// drawn, yet the GL view is shown at once.
		soulgauge second = Robolectric.buildActivity(soulgauge.class).setup().get();
		assertTrue(SoulgaugeLaunch.content(second) instanceof DemoGLSurfaceView);
	}

	@Test
	public void loginLinkSendsItsAuthToEngine() {
		try {
			SoulgaugeLaunch.start(new Intent(Intent.ACTION_VIEW, Uri.parse("soulgauge://login?auth=X42")));
			// The init line is checked only after a GL frame has been played.
			SoulgaugeLaunch.playFrames(1);
			String version = hex(soulgauge.getAppVersionName());
			assertThat(engine(), hasItem("nativeInitWithMainTenanace " + version + " " + hex("X42") + " " + version));
		} finally {
			// _loginAuth is static and outlives the activity, so it is reset to keep it out of
			// later tests.
			soulgauge._loginAuth = "";
		}
	}

	@Test
	public void otherLinksLeaveAuthAlone() {
		// A host other than login, or a login link with no auth, must both leave the auth empty.
		for (String link : new String[] { "soulgauge://home?auth=Y", "soulgauge://login" }) {
			SoulgaugeLaunch.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			assertEquals("", soulgauge._loginAuth);
		}
	}

	@Test
	public void couponLinkSendsItsCodeToEngine() {
		SoulgaugeLaunch.start(new Intent(Intent.ACTION_VIEW, Uri.parse("serial-soulgauge-omg://coupon?code=AB12")));
		// The coupon code goes to the engine as string id 72 and is also shown in a toast.
		assertThat(engine(), hasItem("nativeString 72 " + hex("AB12")));
		assertEquals("AB12", ShadowToast.getTextOfLatestToast());

		// A coupon link with no code still starts the game view.
		soulgauge started = SoulgaugeLaunch.start(new Intent(Intent.ACTION_VIEW, Uri.parse("serial-soulgauge-omg://coupon")));
		assertTrue(SoulgaugeLaunch.content(started) instanceof DemoGLSurfaceView);
	}
}
