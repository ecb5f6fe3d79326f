/*
 * Covers the activity's dialogs and web views: the exit popup, cheat and black-list dialogs, the
 * storage permission flow, the in-app web page activity and the notice dialog. Strings, icons and
 * views are looked up through Presto.getNS with the keys the tests hold, so assertions compare
 * against the ids the app itself uses rather than literal text. Tests press buttons and then idle
 * so that queued work runs before the engine log is read.
 */
package jp.co.braralio.app.soulgauge;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.bishopsoft.Presto.SDK.Presto;

import java.lang.reflect.Method;

import jp.co.braralio.app.dgfrog.platform.DFPlatform;
import jp.co.braralio.app.zentelio.DFNoticeWebViewDialog;
import jp.co.braralio.app.zentelio.DF_WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends GameHost {
	/**
	 * Keys passed to Presto.getNS for the alert title, the alert icon and the storage-permission
	 * message.
	 */
	static final String TITLE = "7EABE1F4F0A28E88B1339F3A03C593BE";
	static final String ICON = "B856C55FAB969C953B71743AFB559C52";
	static final String STORAGE = "55884D14A20481B64A49C4C30DE0F150";

	/**
	 * The non-zero check keeps two unresolved icon ids, both 0, from passing as equal.
	 */
	void assertTitledAlert(AlertDialog dialog) {
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(Presto.getNS(TITLE)), shadowOf(dialog).getTitle().toString());
		assertNotEquals(0, Presto.getNS(ICON));
		assertEquals(Presto.getNS(ICON), shadowOf(dialog).getIconId());
	}

	@Test
	public void exitPopupAsksAndNoResumesTheGame() {
		GameRenderer.OnExitMenu();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTitledAlert(dialog);
		assertEquals(activity.getString(Presto.getNS("D3B72E47BBB06D63C21DF6ADE229FBE7")), shadowOf(dialog).getMessage().toString());
		// The engine is paused while the popup shows.
		assertThat(engine(), hasItem("nativePause 1 30"));

		// Clears earlier log lines so the following checks see only what is logged from here on.
		ShadowLog.clear();
		activity.ResumeProc();
		// Resuming the activity while the popup is open must not unpause the engine; only the
		// button does.
		assertThat(engine(), not(hasItem("nativePause 0 30")));

		// Positive is the answer that keeps playing: it unpauses the engine and clears the
		// message-box flag.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertThat(engine(), hasItem("nativePause 0 30"));
		assertEquals(0, soulgauge.m_ShowMessageBoxFlag);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitPopupYesQuits() {
		activity.GameStopMessage();
		// Negative is the answer that quits.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fewCheatNamesFallBackOnBuiltInList() {
		// With only one cheat name known, no dialog opens and the engine gets 64 zero bytes and a
		// count of 0.
		activity.m_CheatAppNum = 1;
		activity.setCheatAppName();
		assertThat(engine(), hasItem("nativegetCheatAppData " + hex(new byte[64]) + " 0"));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void installedCheatAppOpensCheatDialogOnce() {
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "cn.maocai.gamekiller";
		// Installs a package that the app's cheat check looks for.
		shadowOf(activity.getPackageManager()).installPackage(cheat);
		activity.NetCheatChect();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTitledAlert(dialog);
		assertEquals("error", shadowOf(dialog).getMessage().toString());
		assertThat(engine(), hasItem("nativePause 1 30"));
		// A second check while the dialog is up must not open another one.
		activity.NetCheatChect();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void blackListAndScanResultDialogsEndTheGame() {
		activity.BlackListUserFinish();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTitledAlert(dialog);
		assertEquals("Black User", shadowOf(dialog).getMessage().toString());
		// Negative ends the game here, as in the exit popup.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());

		// The scan result is shown as the message under a Warning title.
		activity.Result_Scanning("tampered");
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning", shadowOf(dialog).getTitle().toString());
		assertEquals("tampered", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void storagePermissionIsExplained() {
		shadowOf(activity.getApplication()).denyPermissions(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE);
		// Both storage permissions denied with a rationale wanted, so the next activity explains
		// before asking.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE, true);
		// A fresh activity is built so its startup sees the denied permissions.
		soulgauge next = Robolectric.buildActivity(soulgauge.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(next.getString(Presto.getNS(STORAGE)), shadowOf(dialog).getMessage().toString());
		assertEquals(Presto.getNS(ICON), shadowOf(dialog).getIconId());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button asks for the permissions under request code 80000, the code fed back
		// in the next test.
		assertEquals(80000, shadowOf(next).getLastRequestedPermission().requestCode);
	}

	@Test
	public void refusedPermissionOpensAppSettings() {
		String[] storage = { permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE };
		shadowOf(activity.getApplication()).denyPermissions(storage);
		soulgauge next = Robolectric.buildActivity(soulgauge.class).setup().get();
		// Without a rationale the message appears as a toast instead of a dialog.
		assertEquals(next.getString(Presto.getNS(STORAGE)), ShadowToast.getTextOfLatestToast());

		int denied = PackageManager.PERMISSION_DENIED;
		// Denying both opens the app's settings, finishes the activity and leaves the GL view out
		// of its content.
		next.onRequestPermissionsResult(80000, storage, new int[] { denied, denied });
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(next).getNextStartedActivity().getAction());
		assertTrue(next.isFinishing());
		assertFalse(SoulgaugeLaunch.content(next) instanceof DemoGLSurfaceView);
	}

	/** A certificate error is shown, and its OK leaves the page unloaded. */
	static void assertCertificateErrorRefused(WebView web) {
		// A one-element array lets the anonymous handler record which answer it got.
		String[] answer = { "" };
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() { answer[0] = "proceed"; }
			@Override
			public void cancel() { answer[0] = "cancel"; }
		};
		// Goes through the client the app set, so the error meets the app's own handling.
		shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
				new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://bad.example/"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Certificate is untrusted.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// OK on the error dialog must cancel the load, never proceed.
		assertEquals("cancel", answer[0]);
	}

	/**
	 * With num 0 the page opens in DF_WebViewActivity, built here from the started intent; num 1
	 * opens an outside viewer, as externalPageOpensInViewer shows.
	 */
	DF_WebViewActivity openPage(String url, int num) {
		GameRenderer.OnCallWebPage(url, num);
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(DF_WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void webPageOpensWithItsButtonsAndClosesBackToEngine() {
		DF_WebViewActivity page = openPage("https://page.example/", 0);
		assertEquals("https://page.example/", shadowOf(page.mWebView).getLastLoadedUrl());
		assertCertificateErrorRefused(page.mWebView);
		View buttons = page.findViewById(Presto.getNS("F5EB6E0DA4C9F27778F0FC401C77AE7B"));
		assertEquals(View.VISIBLE, buttons.getVisibility());
		// These three buttons must leave the page open; only the next one closes it.
		for (String button : new String[] { "FAE782E98AE063C6EF45086C2C329F4E", "ED9DF6C964BB3C2AD2826702A0CAF4EE",
				"974824AAA5F921D4185771CC9E45EA95" }) {
			page.findViewById(Presto.getNS(button)).performClick();
		}
		assertFalse(page.isFinishing());
		page.findViewById(Presto.getNS("D8A91AD7BB10EA6A4246827762A95509")).performClick();
		assertTrue(page.isFinishing());
		// Destroying a page activity tells the engine the page closed.
		Robolectric.buildActivity(DF_WebViewActivity.class, page.getIntent()).setup().destroy();
		assertThat(engine(), hasItem("nativeAppCloseHttps"));

		// Example: with 1, 2, 3, 4 as position and size, the started intent carries y 2 and h 4.
		DFPlatform.getInstance().ShowWebView(false, 1, 2, 3, 4, activity, "https://page.example/", 1);
		Intent sized = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, sized.getIntExtra("y", 0));
		assertEquals(4, sized.getIntExtra("h", 0));
	}

	@Test
	public void webPageHandlesMailBackKeyAndCloseHash() throws Exception {
		DF_WebViewActivity page = openPage("https://page.example/", 0);
		WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
		// A mailto link is taken over and passed to a mail app through ACTION_SENDTO.
		assertTrue(client.shouldOverrideUrlLoading(page.mWebView, "mailto:help@page.example"));
		assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());

		client.onPageFinished(page.mWebView, "https://page.example/");
		// After a page finishes, the app loads script that watches for the #close hash.
		assertTrue(shadowOf(page.mWebView).getLastLoadedUrl().contains("location.hash == \"#close\""));
		Object bridge = shadowOf(page.mWebView).getJavascriptInterface("WebVewJSI");
		// setAccessible lets the reflective call through even when the bridge class isn't public.
		Method close = bridge.getClass().getMethod("finishWebViewActivity");
		close.setAccessible(true);
		close.invoke(bridge);
		assertTrue(page.isFinishing());

		page = openPage("https://page.example/", 0);
		// The back key also finishes the page.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void externalPageOpensInViewer() {
		GameRenderer.OnCallWebPage("https://shop.example/", 1);
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://shop.example/", intent.getDataString());
	}

	@Test
	public void noticeDialogReportsItsCheckBoxOnClose() {
		// Sets 1280 by 720 as the size the notice's width and height are scaled from.
		DFNoticeWebViewDialog.Init(1280, 720);
		// The last argument 1 shows the checkbox; 0, used below, hides it.
		DFNoticeWebViewDialog.showNotice(3, "https://notice.example/n/3", 640, 360, 1);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) dialog.findViewById(Presto.getNS("40233528F9EDFBC892C21D2496102F71"));
		assertEquals("https://notice.example/n/3", shadowOf(web).getLastLoadedUrl());
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		assertCertificateErrorRefused(web);
		Point screen = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screen);
		// Example: a 1920 by 1080 screen gives min(1.5, 1.5) = 1.5, so 640 by 360 becomes 960 by
		// 540; the smaller ratio keeps the dialog within the screen.
		float aspect = Math.min(screen.y / 720f, screen.x / 1280f);
		assertEquals((int) (640 * aspect), dialog.getWindow().getAttributes().width);
		assertEquals((int) (360 * aspect), dialog.getWindow().getAttributes().height);
		CheckBox again = (CheckBox) dialog.findViewById(Presto.getNS("B68FE6D1999F10A409A259156D0FB2A4"));
		assertEquals(View.VISIBLE, again.getVisibility());
		again.performClick();
		// Closing reports the notice id and whether the checkbox is ticked, then dismisses the
		// dialog.
		dialog.findViewById(Presto.getNS("92B4634D6CB55EFC790C2F8DF92DCDDB")).performClick();
		assertThat(engine(), hasItem("nativeCloseNotice 3 true"));
		assertFalse(dialog.isShowing());

		DFNoticeWebViewDialog.showNotice(4, "https://notice.example/n/4", 640, 360, 0);
		idle();
		dialog = ShadowDialog.getLatestDialog();
		again = (CheckBox) dialog.findViewById(Presto.getNS("B68FE6D1999F10A409A259156D0FB2A4"));
		assertEquals(View.INVISIBLE, again.getVisibility());
		dialog.findViewById(Presto.getNS("92B4634D6CB55EFC790C2F8DF92DCDDB")).performClick();
		// With the checkbox hidden and untouched, false is reported.
		assertThat(engine(), hasItem("nativeCloseNotice 4 false"));
	}
}
