/*
 * Acts as a short-lived activity that performs one Google Play in-app billing action and reports
 * it back to the activity that started it. Each static helper packs an action code, the public key
 * and that action's inputs into an Intent and starts this class for a result. onCreate builds a
 * new IabHelper from the key into the shared static _billingService. Only after asynchronous setup
 * succeeds does it read the action and run it through runAction. The purchase flow's reply arrives
 * in onActivityResult, is handed to the helper, and then fires the listener that sets the result
 * and finishes.
 */
package jp.co.braralio.app.soulgauge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DFGoogleIAP extends Activity {
	private static final String TAG = "DFGoogleIAP";
	public static final String  KEY_ITEM_TYPE 				= "ITEM_TYPE";
	public static final String  KEY_JSON_RECEIPT 			= "JSON_RECEIPT";
	public static final String  KEY_SIGNATURE 				= "SIGNATURE";
	public static final String  KEY_RESULT 					= "RESULT";
	
	/**
	 * Action codes travel in the KEY_ACTION extra; ACTION_NONE is the fallback when that extra is
	 * missing, and runAction has no case for it.
	 */
	private static final int	ACTION_NONE = -1;
	private static final int	ACTION_PURCHASE =  0;
	private static final int	ACTION_CONSUME = 1;
	private static final int	ACTION_CONSUME_INVEN = 2;
	private static final int	ACTION_CONSUME_INVEN_COMMIT = 3;

	private static final String KEY_ACTION = "ACTION";
	private static final String KEY_PUBLICKEY = "PUBLICKEY";
	private static final String KEY_PID = "PID";			// product id
	private static final String KEY_ORDER_ID = "ORDER_ID";
	
	/**
	 * Passed to setResult as the result code, so the caller tells actions apart by code and reads
	 * success from the KEY_RESULT extra.
	 */
	public  static final int RESULT_PURCHASE_FINISHED = 20001;
	public  static final int RESULT_CONSUME_FINISHED = 20002;
	public  static final int RESULT_CONSUME_LIST_FINISHED = 20003;
	
	/**
	 * Given to launchPurchaseFlow; the helper matches it again when onActivityResult forwards the
	 * reply.
	 */
	private static final int REQUEST_CODE_PURCHASE = 10001;

	/**
	 * Static, so every launch of this activity replaces the helper left by the previous one.
	 */
	private static IabHelper _billingService = null;
	
	static soulgauge mContext;
	
	public static void initialize(Context context)
	{
		// Throws ClassCastException unless the context is a soulgauge.
		mContext = (soulgauge)context;
	}
	
	/**
	 * requestId is returned unchanged as the request code in the caller's onActivityResult.
	 */
	public static void Purchase(Activity activity, int requestId, String pubilicKey, String pid)
	{
		Intent intent = new Intent(activity, DFGoogleIAP.class);
		intent.putExtra(KEY_ACTION, ACTION_PURCHASE);
		intent.putExtra(KEY_PUBLICKEY, pubilicKey);
		intent.putExtra(KEY_PID, pid);
		activity.startActivityForResult(intent, requestId);
	}
	
	/**
	 * Expects the item type, JSON receipt and signature exactly as a successful purchase returned
	 * them, because consume() rebuilds a Purchase from them.
	 */
	public static void Consume(Activity activity, int requestId, String pubilicKey, String item_type, String json_receipt, String signature)
	{
		Intent intent = new Intent(activity, DFGoogleIAP.class);
		intent.putExtra(KEY_ACTION, ACTION_CONSUME);
		intent.putExtra(KEY_PUBLICKEY, pubilicKey);
		intent.putExtra(KEY_ITEM_TYPE, item_type);
		intent.putExtra(KEY_JSON_RECEIPT, json_receipt);
		intent.putExtra(KEY_SIGNATURE, signature);
		activity.startActivityForResult(intent, requestId);
	}

	public static void ConsumeInven(Activity activity, int requestId, String pubilicKey)
	{
		Intent intent = new Intent(activity, DFGoogleIAP.class);
		intent.putExtra(KEY_ACTION, ACTION_CONSUME_INVEN);
		intent.putExtra(KEY_PUBLICKEY, pubilicKey);
		activity.startActivityForResult(intent, requestId);
	}

	/**
	 * Consumes the owned purchase whose order id equals order_id.
	 */
	public static void ConsumeInvenCommit(Activity activity, int requestId, String pubilicKey, String order_id)
	{
		Intent intent = new Intent(activity, DFGoogleIAP.class);
		intent.putExtra(KEY_ACTION, ACTION_CONSUME_INVEN_COMMIT);
		intent.putExtra(KEY_PUBLICKEY, pubilicKey);
		intent.putExtra(KEY_ORDER_ID, order_id);
		activity.startActivityForResult(intent, requestId);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		if(intent==null) Log.e(TAG, "intent == null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		// The key comes from the launching Intent, so every helper method must launch with one.
		_billingService = new IabHelper(this, intent.getStringExtra(KEY_PUBLICKEY));
		_billingService.enableDebugLogging(true);
		_billingService.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		    public void onIabSetupFinished(IabResult result) 
		    {
		        if (!result.isSuccess()) {
		            // Oh noes, there was a problem.
		            Log.d(TAG, "Problem setting up in-app billing: " + result);
		            finish();
		        }else{
		        	if(_billingService==null) Log.e(TAG, "mBillingService == null");
		        	if(_billingService==null){
		        		finish();
		        	}else{
			        	Intent intent = DFGoogleIAP.this.getIntent();
			        	// The action is read only after setup succeeds, so no billing call runs on
			        	// a helper that is not ready.
			        	int action = intent.getIntExtra(KEY_ACTION, ACTION_NONE);
			        	runAction(action);
		        	}
		        }
		    }
		});  
		
	}

	public void runAction(int action)
	{
		switch(action)
		{
		case ACTION_PURCHASE:
			purchase();
			break;
		case ACTION_CONSUME:
			consume();
			break;
		case ACTION_CONSUME_INVEN:
			consumeInven();
			break;
		case ACTION_CONSUME_INVEN_COMMIT:
			consumeInvenCommit();
			break;
		}
	}
	
	public void purchase()
	{
		String pid = this.getIntent().getStringExtra(KEY_PID);
		_billingService.launchPurchaseFlow(this, pid, REQUEST_CODE_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener()
				{
					public void onIabPurchaseFinished(IabResult result, Purchase info) 
			{
				// Success returns the three values Consume needs later; failure returns empty
				// strings with KEY_RESULT false, under the same result code.
				if(result.isSuccess()){
					// 成功したら、購入情報を呼び出し元に返す
					Intent data = new Intent();
					data.putExtra(KEY_RESULT, true);
					data.putExtra(KEY_ITEM_TYPE, info.getItemType());
					data.putExtra(KEY_JSON_RECEIPT, info.getOriginalJson());
					data.putExtra(KEY_SIGNATURE, info.getSignature());


					setResult(RESULT_PURCHASE_FINISHED, data);
					finish();
				}
				if(result.isFailure()){
					Intent data = new Intent();
					data.putExtra(KEY_RESULT, false);
					data.putExtra(KEY_ITEM_TYPE, "");
					data.putExtra(KEY_JSON_RECEIPT, "");
					data.putExtra(KEY_SIGNATURE, "");

					setResult(RESULT_PURCHASE_FINISHED, data);
					finish();
				}
			}
				}
		);
	}

	// 在庫リスト
	public void consumeInven()
	{
		final ArrayList<String> list = new ArrayList<String>();
		final Intent data = new Intent();
		_billingService.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
			{
			public void onQueryInventoryFinished(IabResult result, Inventory inventory)
			{
				// The query result is not checked; a null purchase list gives KEY_RESULT false,
				// and an empty list gives true with an empty "PurchaseList".
				List<Purchase> gasPurchase = inventory.getAllPurchases();
				if (gasPurchase != null) {
					Log.d(TAG, "Consume Inven List Info");
					data.putExtra(KEY_RESULT, true);
					
					for (Purchase purchased : gasPurchase) {
						Log.d(TAG, "puchased : "+purchased.toString());
						// Only the original JSON of each purchase is returned, one string per
						// purchase, in inventory order.
						String str = purchased.getOriginalJson().toString();
						list.add(str);
					}
					data.putExtra("PurchaseList", list);
				}
				else {
					data.putExtra(KEY_RESULT, false);
				}
				setResult(RESULT_CONSUME_LIST_FINISHED, data);
				finish();
			}
			}
		);
	}
	
	public void consumeInvenCommit()
	{
		final String order_id = this.getIntent().getStringExtra(KEY_ORDER_ID);
		_billingService.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
			{
			public void onQueryInventoryFinished(IabResult result, Inventory inventory)
			{
				List<Purchase> gasPurchase = inventory.getAllPurchases();
				if (gasPurchase != null) {
					Log.d(TAG, "Consume Inven Commit.");
					
					for (Purchase purchased : gasPurchase) {
						Log.d(TAG, "puchased : "+purchased.toString() );
						Log.d(TAG, "order_id : "+order_id);
						// Each purchase whose order id matches is consumed; the consume callbacks
						// only log.
						if(purchased.getOrderId().equals(order_id)){
							// 在庫をコンシューム実行
							_billingService.consumeAsync(purchased, new IabHelper.OnConsumeFinishedListener()
								{
									public void onConsumeFinished(Purchase purchase, IabResult result)
									{
										Log.d(TAG, "onConsumeFinished"+purchase);
									}
								}
							);
						}
					}
				}
				// Called once the loop has queued any consumes, without waiting for them and
				// without setResult, so the caller receives RESULT_CANCELED.
				finish();
			}
			}
		);
	}
	
	public void consume()
	{
		final Intent intent = this.getIntent();
		String item_type = intent.getStringExtra(KEY_ITEM_TYPE);
		String  json_receipt = intent.getStringExtra(KEY_JSON_RECEIPT);
		String  signature = intent.getStringExtra(KEY_SIGNATURE);
		
		Purchase purchase;
		try {
			// The Purchase constructor parses the receipt JSON; if parsing fails, the catch only
			// prints the trace, so neither setResult nor finish runs here.
			purchase = new Purchase(item_type, json_receipt, signature);
			_billingService.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener()
				{
				public void onConsumeFinished(Purchase purchase, IabResult result)
				{
					if(result.isSuccess()){
						// 成功したら、結果を呼び出し元に返す
						Intent data = new Intent();
						data.putExtra(KEY_RESULT, true);
						setResult(RESULT_CONSUME_FINISHED, data);
						finish();
					}
					if(result.isFailure()){
						Intent data = new Intent();
						data.putExtra(KEY_RESULT, false);
						setResult(RESULT_CONSUME_FINISHED, data);

						finish();
					}
				}
				}
			);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override	// child activity が終了してに戻る場合
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode を使って、適切な処理を行う
		if(_billingService!=null){
			// The purchase listener runs only once the helper has received this reply; the null
			// check covers an activity result when no helper exists.
			_billingService.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
}
