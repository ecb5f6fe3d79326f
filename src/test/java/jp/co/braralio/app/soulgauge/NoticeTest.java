/*
 * Checks the notice flow: a local HTTPS server from NoticeServer serves a JSON notice,
 * GameRenderer.OnNoticeRun fetches it off the main thread, and the test waits until the engine is
 * given the notice. The parsed strings land in soulgauge.url_str, where slot 0 holds the message
 * and slot k holds URL entry k-1. Opening a slot starts DF_WebViewActivity with that string and a
 * UIState.
 */
package jp.co.braralio.app.soulgauge;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpsServer;

import jp.co.braralio.app.zentelio.DF_WebViewActivity;

import notice.NoticeServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NoticeTest extends GameHost {
	/**
	 * One message, "Hi", and two URLs, so slots 1 and 2 hold pages and slot 0 the message.
	 */
	static final String NOTICE = "{\"MSG_CNT\":1,\"NOTICE_URL_CNT\":2,"
			+ "\"URL\":[\"https://a.example/1\",\"https://a.example/2\"],\"MSG\":\"Hi\"}";

	void fetchNotice(String json) throws Exception {
		HttpsServer server = NoticeServer.start(json);
		try {
			GameRenderer.OnNoticeRun();
			// Waits on the log because the fetch runs on another thread; the finally block stops
			// the server even if the wait fails.
			idleUntil(() -> engine().stream().anyMatch(line -> line.startsWith("nativeNoticeMessage")));
		} finally {
			server.stop(0);
		}
	}

	Intent openNoticePage(int position) {
		GameRenderer.OnCallYahooADWebView(position);
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void noticeReachesEngineAndItsPagesOpen() throws Exception {
		fetchNotice(NOTICE);
		assertThat(engine(), hasItem("nativeNoticeMessage 1 2 " + hex(soulgauge.getBytesUTF16LE("Hi"))));

		// Slot 2 is the second URL and opens with UIState 1, while slot 0 passes the message text
		// itself as "url" with UIState 0.
		Intent page = openNoticePage(2);
		assertEquals(DF_WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://a.example/2", page.getStringExtra("url"));
		assertEquals(1, page.getIntExtra("UIState", -1));
		page = openNoticePage(0);
		assertEquals("Hi", page.getStringExtra("url"));
		assertEquals(0, page.getIntExtra("UIState", -1));
	}

	@Test
	public void urlCountIsClampedToWhatFits() throws Exception {
		StringBuilder urls = new StringBuilder("\"u0\"");
		for (int i = 1; i < 15; i++) {
			urls.append(",\"u").append(i).append('"');
		}
		// Fifteen URLs with a claimed count of 20: the engine is told 9, and slot 9 holds "u8",
		// the ninth entry. An empty MSG with MSG_CNT 0 reaches the engine as "null".
		fetchNotice("{\"MSG_CNT\":0,\"NOTICE_URL_CNT\":20,\"URL\":[" + urls + "],\"MSG\":\"\"}");
		assertThat(engine(), hasItem("nativeNoticeMessage 0 9 null"));
		assertEquals("u8", soulgauge.url_str[9]);
	}

	@Test
	public void unreachableServerOffersRetry() throws Exception {
		// No server is started here, so the fetch fails and a connection-failure dialog is shown.
		GameRenderer.OnNoticeRun();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("サーバと通信できませんでした。\nネットワーク環境をご確認下さい。", shadowOf(dialog).getMessage().toString());

		// The neutral button retries; the server is still unreachable, so a new dialog replaces
		// the old one.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void maintenanceResultFillsNoticePages() {
		// Fills url_str directly, with no server and no idling: the message goes to slot 0 and the
		// first URL to slot 1.
		GameRenderer.sendMaintenanceResultStr(NOTICE);
		assertEquals("Hi", soulgauge.url_str[0]);
		assertEquals("https://a.example/1", soulgauge.url_str[1]);
	}
}
