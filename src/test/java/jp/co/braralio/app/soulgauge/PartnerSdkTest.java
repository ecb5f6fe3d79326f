/*
 * Checks that the com.zentelio.omg helpers pass the caller's values on to the partner SDKs:
 * analytics, IgaWorks, Tune, the game bar, SmartBeat and the install-referrer receivers. Each
 * check reads the log tag of the SDK concerned. The game-bar checks also read the engine log,
 * because its callbacks are forwarded to native calls.
 */
package jp.co.braralio.app.soulgauge;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import android.content.Intent;

import com.zentelio.omg.DFGoogleAnalytics;
import com.zentelio.omg.DFIgaWorksHelper;
import com.zentelio.omg.DFMATHelper;
import com.zentelio.omg.DFOMGHelper;
import com.zentelio.omg.MyReceiver;

import org.junit.Test;

public class PartnerSdkTest extends GameHost {

	@Test
	public void analyticsHitsCarryCallerValues() {
		DFGoogleAnalytics.eventTracking("Title", "Key", "Back", 5L, true);
		// The expected keys run in alphabetical order (&ea, &ec, &el, &ev, &ni, &t), so the match
		// depends on the Tracker log printing the hit that way.
		assertThat(last("Tracker"), containsString("&ea=Key, &ec=Title, &el=Back, &ev=5, &ni=1, &t=event"));
		DFGoogleAnalytics.screen("Shop");
		assertThat(last("Tracker"), containsString("&cd=Shop"));
		DFGoogleAnalytics.setUserID("u7");
		assertThat(last("Tracker"), containsString("&uid=u7"));
		DFGoogleAnalytics.measuringImpression("Shop", "p1", "Gem", "Item", "SG", "big", 2, "u7", "Top");
		// TWD is not among the arguments, so the helper sets the currency itself; &il1pi1cd2 is
		// custom dimension 2 of the first product in the first impression list, filled with "u7".
		assertThat(last("Tracker"), containsString("&cu=TWD"));
		assertThat(last("Tracker"), containsString("&il1pi1cd2=u7"));
		DFGoogleAnalytics.measuringAction("Shop", "p1", "Gem", "Item", "SG", "big", 2, "u7", "Top");
		assertThat(last("Tracker"), containsString("&pa=click, &pal=Top"));
		DFGoogleAnalytics.measuringTransactions("Shop", "p1", "Gem", "Item", "SG", "big", 120f, "C1", 1, "T9", "store",
				120f, 5f, 0f, "C2");
		assertThat(last("Tracker"), containsString("&pa=purchase"));
		assertThat(last("Tracker"), containsString("&ti=T9"));
	}

	@Test
	public void igaWorksCallsReachTheirSdk() {
		DFIgaWorksHelper.IgaWorks_EndSession();
		assertEquals("endSession", last("IgawCommon"));
		DFIgaWorksHelper.IgaWorks_SetUser("u7", 20, 1);
		assertThat(log("IgawCommon"), hasItem("setUserId u7"));
		DFIgaWorksHelper.IgaWorks_FirstTimeExperience("tutorial");
		DFIgaWorksHelper.IgaWorks_Buy("gem");
		DFIgaWorksHelper.IgaWorks_Retention("day2");
		// The three Adbrix calls are logged in call order, one line each.
		assertEquals("[firstTimeExperience tutorial, buy gem, retention day2]", log("IgawAdbrix").toString());
		DFIgaWorksHelper.IgawWorks_SetCohort(2, "vip");
		// Cohort 4 logs nothing, so the last Adbrix line is still the one for cohort 2.
		DFIgaWorksHelper.IgawWorks_SetCohort(4, "none");
		assertEquals("setCustomCohort COHORT_2, vip", last("IgawAdbrix"));
		DFIgaWorksHelper.IgaWorks_LiveOps_SetTargetingData("rank", "gold");
		// The int overload logs its value as plain digits, just as the string overload does.
		DFIgaWorksHelper.IgaWorks_LiveOps_SetTargetingData("level", 12);
		assertThat(log("IgawLiveOps"), hasItem("setTargetingData rank, gold"));
		assertEquals("setTargetingData level, 12", last("IgawLiveOps"));
	}

	@Test
	public void tuneEventsCarryUserAndPurchase() {
		DFMATHelper.Init("adv1", "key1");
		DFMATHelper.Resume();
		// A login event sets the Tune user id from its second argument.
		DFMATHelper.measureEvent("login", "u7", 0, 0);
		// The trade number has to be set before the purchase event, which reads it into the logged
		// line.
		DFOMGHelper._tradeNo = "T5";
		DFMATHelper.measureEvent("purchase", "gem", 120, 0);
		DFMATHelper.measureEvent("level_up", "", 0, 0);
		assertThat(log("Tune"), hasItem("init adv1, key1"));
		assertThat(log("Tune"), hasItem("measureSession"));
		assertThat(log("Tune"), hasItem("setUserId u7"));
		// The purchase is second from last because the level_up event is logged after it.
		String purchase = log("Tune").get(log("Tune").size() - 2);
		assertThat(purchase, containsString("purchase"));
		assertThat(purchase, containsString("T5"));
		assertThat(last("Tune"), containsString("level_up"));
	}

	@Test
	public void gameBarCallbacksReachEngine() {
		// Nothing is authorized before the game bar has been set up.
		assertEquals("", DFOMGHelper.getAuthorizedString());
		DFOMGHelper.initGameBarLib("app1", "ja", true);
		// A second init with another app id is not passed on: the log holds only the app1 call.
		DFOMGHelper.initGameBarLib("app2", "ja", true);
		assertEquals("[initGameBarLib app1, ja, false]", log("AMJAVAInterface").toString());
		DFOMGHelper.customPurchase("T5", "gem", "Gem", "120", "TWD", "payload");
		// A custom purchase reaches the engine and also stores the trade number in
		// DFOMGHelper._tradeNo.
		assertThat(engine(), hasItem("nativeOnCustomPurchaseHandler false T5 gem payload"));
		assertEquals("T5", DFOMGHelper._tradeNo);
		DFOMGHelper.hideButton(true);
		assertEquals("hideButton true", last("AMJAVAInterface"));

		DFOMGHelper.setupButtonPosition(40, 60);
		// The listener is what the game-bar SDK calls back; each handler below forwards to a
		// native call.
		DFOMGHelper.AMGL listener = new DFOMGHelper.AMGL(activity);
		listener.onLoginHandler("a1", "Hero", "g1");
		// Login applies the button position saved earlier and sets the SmartBeat user id to the
		// account id.
		assertEquals("setupButtonPosition 40, 60", last("AMJAVAInterface"));
		assertEquals("setUserId a1", last("SmartBeat"));
		listener.onNicknameChangedHandler("Hero2");
		listener.onPurchaseHandler();
		listener.onConsumeHandler(true, "r1");
		listener.onQueryGamePtsHandler(true, 30);
		listener.onMenuShowupHandler();
		listener.onMenuClosedHandler();
		// The last seven engine lines must be exactly these callbacks, in call order.
		assertEquals("[nativeOnLoginHandler a1 Hero, nativeOnNicknameChangedHandler Hero2, nativeOnPurchaseHandler, "
				+ "nativeOnConsumeHandler true r1, nativeOnQueryGamePtsHandler true 30, nativeOnMenuShowupHandler, "
				+ "nativeOnMenuClosedHandler]", engine().subList(engine().size() - 7, engine().size()).toString());
	}

	@Test
	public void installReferrerReachesBothReceivers() {
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad");
		// One referrer broadcast reaches both the Tune tracker and the AM broadcast receiver.
		new MyReceiver().onReceive(activity, referrer);
		assertEquals("onReceive com.android.vending.INSTALL_REFERRER, referrer=utm_source=ad", last("TuneTracker"));
		assertThat(log("AMBroadcastReceiver"), hasItem("onReceive com.android.vending.INSTALL_REFERRER"));
	}
}
