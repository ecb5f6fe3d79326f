/*
 * Exercises the game's billing path under Robolectric. GameRenderer calls make the activity start
 * DFGoogleIAP for a result; runIap builds that activity, waits for it to finish and hands its
 * result back, and the assertions read the result intent, the billing service's log and the engine
 * calls. Other tests call onActivityResult directly, or replace or block the service that the Play
 * bind action reaches before the purchase starts.
 */
package jp.co.braralio.app.soulgauge;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingStandIn;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class BillingTest extends GameHost {
	/**
	 * The action IabHelper binds; tests use it to replace or block the billing service.
	 */
	static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	/**
	 * Its purchaseToken is the token the consume test expects in the service log.
	 */
	static final String RECEIPT = "{\"orderId\":\"GPA.1\",\"productId\":\"jp.co.braralio.app.soulgauge.bit.120_100\","
			+ "\"purchaseToken\":\"tok-1\"}";

	/** The host's part: runs the DFGoogleIAP that the game started and hands its result back. */
	DFGoogleIAP runIap() throws InterruptedException {
		// Lets queued handler work run so the activity's start of DFGoogleIAP is recorded.
		idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(soulgauge.DFGOOGLEIAP_REQUEST_CODE, started.requestCode);
		DFGoogleIAP iap = Robolectric.buildActivity(DFGoogleIAP.class, started.intent).setup().get();
		// Waits until DFGoogleIAP has called finish, however many idle rounds that takes.
		idleUntil(iap::isFinishing);
		// Hands the finished activity's code and intent back to the game as the platform would.
		shadowOf(activity).receiveResult(started.intent, shadowOf(iap).getResultCode(), shadowOf(iap).getResultIntent());
		return iap;
	}

	@Test
	public void refusedBuyReportsItemResultToEngine() throws Exception {
		GameRenderer.OnItemBuy(3, 0);
		DFGoogleIAP iap = runIap();
		// The service answered 1, which IabHelper names USER_CANCELED, yet DFGoogleIAP still
		// finishes with RESULT_PURCHASE_FINISHED and a false KEY_RESULT.
		assertEquals(DFGoogleIAP.RESULT_PURCHASE_FINISHED, shadowOf(iap).getResultCode());
		assertFalse(shadowOf(iap).getResultIntent().getBooleanExtra(DFGoogleIAP.KEY_RESULT, true));
		assertThat(log("BillingStandIn"), hasItem(
				"getBuyIntent(3, jp.co.braralio.app.soulgauge, jp.co.braralio.app.soulgauge.bit.480_100, inapp, ) -> 1"));
		assertThat(engine(), hasItem("nativeItemResult 1 0"));
	}

	@Test
	public void pendingPurchaseListIsEmpty() throws Exception {
		GameRenderer.OnItemBuy(1002, 0);
		Intent result = shadowOf(runIap()).getResultIntent();
		assertTrue(result.getBooleanExtra(DFGoogleIAP.KEY_RESULT, false));
		// When nothing is owned the game gets an empty list, not a missing extra.
		assertEquals(new ArrayList<String>(), result.getSerializableExtra("PurchaseList"));
	}

	@Test
	public void pendingReceiptsAreEachHandedToEngine() {
		// The second receipt has no productId or token, yet it is handed on too, so receipts reach
		// the engine without their fields being checked.
		ArrayList<String> pending = new ArrayList<String>(Arrays.asList(RECEIPT, "{\"orderId\":\"GPA.2\"}"));
		activity.onActivityResult(soulgauge.DFGOOGLEIAP_REQUEST_CODE, DFGoogleIAP.RESULT_CONSUME_LIST_FINISHED,
				new Intent().putExtra(DFGoogleIAP.KEY_RESULT, true).putExtra("PurchaseList", pending));
		assertThat(engine(), hasItem("nativeString 201 " + hex(RECEIPT)));
		assertThat(engine(), hasItem("nativeString 201 " + hex("{\"orderId\":\"GPA.2\"}")));
	}

	@Test
	public void forgedOwnedPurchaseIsNeverHandedOn() throws Exception {
		// The owned list carries RECEIPT with a signature that doesn't match the app key, so
		// verify rejects it.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BIND).setPackage("com.android.vending"), new ComponentName("com.android.vending", "Forged"),
				new InAppBillingStandIn() {
					@Override
					public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
						Bundle owned = super.getPurchases(apiVersion, packageName, type, token);
						owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList(RECEIPT)));
						owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(Arrays.asList("Zm9yZ2Vk")));
						return owned;
					}
				});
		GameRenderer.OnItemBuy(1002, 0);
		// The empty list shows the unverified receipt was dropped before reaching the game.
		assertEquals(new ArrayList<String>(), shadowOf(runIap()).getResultIntent().getSerializableExtra("PurchaseList"));
	}

	@Test
	public void receiptReachesEngineThenItsConsumeIsRefused() throws Exception {
		Intent bought = new Intent().putExtra(DFGoogleIAP.KEY_RESULT, true).putExtra(DFGoogleIAP.KEY_ITEM_TYPE, "inapp")
				.putExtra(DFGoogleIAP.KEY_JSON_RECEIPT, RECEIPT).putExtra(DFGoogleIAP.KEY_SIGNATURE, "c2ln");
		activity.onActivityResult(soulgauge.DFGOOGLEIAP_REQUEST_CODE, DFGoogleIAP.RESULT_PURCHASE_FINISHED, bought);
		assertThat(engine(), hasItem("nativeString 200 " + hex(RECEIPT)));

		// Marks a purchase as in progress; the refused consume must reset the flag to 0.
		soulgauge.m_ItemBuyFlag = 1;
		GameRenderer.OnItemBuy(1000, 0);
		DFGoogleIAP iap = runIap();
		assertEquals(DFGoogleIAP.RESULT_CONSUME_FINISHED, shadowOf(iap).getResultCode());
		assertFalse(shadowOf(iap).getResultIntent().getBooleanExtra(DFGoogleIAP.KEY_RESULT, true));
		// The consume sends the receipt's token and the service refuses it with a non-zero code.
		assertThat(log("BillingStandIn"), hasItem("consumePurchase(3, jp.co.braralio.app.soulgauge, tok-1) -> 8"));
		assertEquals(0, soulgauge.m_ItemBuyFlag);
	}

	@Test
	public void consumeCommitOfUnownedOrderConsumesNothing() throws Exception {
		// An order id the service doesn't list: DFGoogleIAP looks through owned purchases, finds
		// none and finishes cancelled.
		GameRenderer.OnConsumeCommit("GPA.1", 2);
		DFGoogleIAP iap = runIap();
		assertEquals("GPA.1", iap.getIntent().getStringExtra("ORDER_ID"));
		assertThat(log("BillingStandIn"), hasItem("getPurchases(3, jp.co.braralio.app.soulgauge, inapp, null) -> no purchases"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(iap).getResultCode());
	}

	@Test
	public void buyEndsWhereNoBillingServiceBinds() throws Exception {
		// Makes bindService return false for the billing action, so no call ever reaches the
		// service and its log stays empty.
		shadowOf(activity.getApplication()).declareActionUnbindable(BIND);
		GameRenderer.OnItemBuy(3, 0);
		DFGoogleIAP iap = runIap();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(iap).getResultCode());
		assertEquals(new ArrayList<String>(), log("BillingStandIn"));
	}
}
