/*
 * Wraps Google Play's in-app billing service for one app. startSetup binds the service and tells
 * its listener once whether in-app items are supported. The other calls use the service that setup
 * stored, so they belong after a successful setup. launchPurchaseFlow starts Play's buy screen and
 * keeps the request code and listener, which handleActivityResult later matches, clears and
 * reports to. Inventory queries and consumption run on their own threads and post results to the
 * caller's looper. A receipt must pass verify, an RSA signature check against the base64 public
 * key, before it becomes a Purchase that reaches a listener.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * The app's in-app billing helper. It talks to Google Play's billing service (in-app billing
 * version 3) through bindService and verifies every purchase it hands on against the app's public
 * key; a purchase that fails the check is a failure and is never handed on.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    /**
     * Billing API version sent on every call to the service.
     */
    private static final int API = 3;
    /**
     * The one item type used in every call to the service and in every Purchase built here.
     */
    private static final String INAPP = "inapp";
    // Response codes of the billing service, then the helper's own.
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3;
    /**
     * Negative so they never clash with the service's own codes, which IabResult treats as zero or
     * positive.
     */
    private static final int REMOTE_EXCEPTION = -1001, BAD_RESPONSE = -1002, VERIFICATION_FAILED = -1003,
            SEND_INTENT_FAILED = -1004;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }
    public interface OnIabPurchaseFinishedListener {
        /** info is null on failure. */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
    public interface QueryInventoryFinishedListener {
        /** inv is never null; on failure it holds what was verified before it. */
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }
    /**
     * The arguments come purchase first and result second, the reverse of the purchase listener.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mPublicKey;
    private boolean mDebugLog;
    /**
     * Set on the first connection so the setup listener is called at most once from
     * onServiceConnected; it stays true across later reconnects.
     */
    private boolean mSetupReported;
    /**
     * Volatile because the connection callbacks write it on the main thread while the worker
     * threads of queryInventoryAsync and consumeAsync read it; it is null before the first
     * connection and after a disconnect.
     */
    private volatile IInAppBillingService mService;
    /**
     * Request code and listener of the pending purchase; a null listener means none is pending,
     * and handleActivityResult checks that first.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The key is only read in verify, where an empty or null key makes every check fail.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

    /** Binds the billing service and checks that it supports in-app items. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Null for a null binder (Robolectric binds an unregistered intent with one) and
                // for a binder from another process.
                mService = IInAppBillingService.Stub.asInterface(binder);
                if (mSetupReported) return; // a reconnect only renews the service
                mSetupReported = true;
                IabResult result;
                if (mService == null) {
                    result = new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    try {
                        // The service's answer becomes the result code unchanged, so any non-zero
                        // answer is reported as a failure carrying the service's own code.
                        int response = mService.isBillingSupported(API, mContext.getPackageName(), INAPP);
                        result = new IabResult(response, response == OK ? "Setup successful." : "Billing v3 not supported.");
                    } catch (RemoteException e) {
                        result = new IabResult(REMOTE_EXCEPTION, "RemoteException during setup.");
                    }
                }
                logDebug("Setup finished: " + result);
                // Runs on the thread that delivers service connections, the main thread.
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) { mService = null; }
        };
        // Pinned to the Play Store package so only that app's service can answer the bind action.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // A false return means the connection callbacks will never run, so the listener is told
        // here instead.
        if (!mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /** The result reaches listener once act's onActivityResult passes it to handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        logDebug("Buying " + sku);
        try {
            Bundle b = mService.getBuyIntent(API, mContext.getPackageName(), sku, INAPP, "");
            int response = getResponseCode(b);
            // Example: OK with no BUY_INTENT leaves pi null and the listener gets BAD_RESPONSE; a
            // refusal such as 1 (USER_CANCELED) is passed through as the result code.
            PendingIntent pi = response == OK ? b.getParcelable("BUY_INTENT") : null;
            if (pi == null) {
                listener.onIabPurchaseFinished(new IabResult(response == OK ? BAD_RESPONSE : response, "Unable to buy item"), null);
                return;
            }
            // Stored only once a buy intent exists, so an early failure leaves nothing for
            // handleActivityResult to match.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The outcome returns through act's onActivityResult with requestCode; the zero flag
            // mask, values and extra flags leave the intent as Play built it.
            act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // startIntentSenderForResult can throw after the listener was stored, so it is cleared
            // so that a later result with the same code is not reported to it a second time.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(e instanceof RemoteException ? REMOTE_EXCEPTION
                    : SEND_INTENT_FAILED, "Unable to start purchase: " + e), null);
        }
    }

    /** False when requestCode is not that of the pending purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false without touching any state for a result that isn't this helper's, leaving
        // it to the caller.
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a repeated delivery is ignored and the listener may
        // start a new purchase from inside its callback.
        mPurchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        // Cancellation wins even when data carries a response code.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(USER_CANCELED, "User canceled.");
        } else if (data == null || resultCode != Activity.RESULT_OK) {
            result = new IabResult(BAD_RESPONSE, "Unknown purchase response.");
        } else {
            int response = getResponseCode(data.getExtras());
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (response != OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (!verify(json, signature)) {
                result = new IabResult(VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    // Example: a signed receipt with no productId still succeeds with an empty
                    // SKU, since Purchase reads missing fields as empty.
                    purchase = new Purchase(INAPP, json, signature);
                    result = new IabResult(OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        // True even on failure, because the result belonged to this helper and has now been
        // reported.
        return true;
    }

    /** Queries owned purchases on a background thread; listener runs on the calling thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Taken on the calling thread before the worker starts, since the worker has no looper of
        // its own to post to.
        final Handler handler = callerHandler();
        // Each call starts its own thread, so overlapping queries run side by side against the
        // same service.
        new Thread(() -> {
            Inventory inv = new Inventory();
            IabResult result = queryPurchases(inv);
            logDebug("Inventory query finished: " + result);
            handler.post(() -> listener.onQueryInventoryFinished(result, inv));
        }).start();
    }

    /** Consumes purchase on a background thread; listener runs on the calling thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final Handler handler = callerHandler();
        new Thread(() -> {
            IabResult result = consume(purchase);
            logDebug("Consume of " + purchase.getSku() + " finished: " + result);
            handler.post(() -> listener.onConsumeFinished(purchase, result));
        }).start();
    }

    /**
     * Pages through owned items, passing the previous continuation token (null on the first call)
     * until the service returns none. An error on any page returns at once, leaving purchases from
     * earlier pages in inv.
     */
    private IabResult queryPurchases(Inventory inv) {
        boolean unverified = false;
        String token = null;
        try {
            do {
                Bundle b = mService.getPurchases(API, mContext.getPackageName(), INAPP, token);
                int response = getResponseCode(b);
                if (response != OK) return new IabResult(response, "Error querying owned items.");
                ArrayList<String> jsons = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Surplus signatures are ignored, but fewer signatures than receipts rejects the
                // page; example: 2 receipts and 1 signature return BAD_RESPONSE before any item of
                // that page is added.
                if (jsons == null || signatures == null || signatures.size() < jsons.size()) {
                    return new IabResult(BAD_RESPONSE, "Owned items bundle lacks required fields.");
                }
                for (int i = 0; i < jsons.size(); i++) {
                    if (verify(jsons.get(i), signatures.get(i))) {
                        // A receipt that verifies but isn't valid JSON throws and ends the whole
                        // query with BAD_RESPONSE.
                        inv.addPurchase(new Purchase(INAPP, jsons.get(i), signatures.get(i)));
                    } else {
                        Log.w(TAG, "Unverified purchase not added: " + jsons.get(i));
                        // The item is skipped but the flag makes the final result a failure while
                        // verified items stay in inv.
                        unverified = true;
                    }
                }
                // TextUtils.isEmpty is true for null as well as "", so an absent token ends the
                // loop.
                token = b.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(token));
        } catch (RemoteException e) {
            return new IabResult(REMOTE_EXCEPTION, "RemoteException querying owned items.");
        } catch (JSONException e) {
            return new IabResult(BAD_RESPONSE, "Failed to parse purchase data.");
        }
        // Example: three receipts with one bad signature leave two purchases in inv and report
        // VERIFICATION_FAILED.
        return unverified ? new IabResult(VERIFICATION_FAILED, "Purchase signature verification failed.")
                : new IabResult(OK, "Inventory refresh successful.");
    }

    private IabResult consume(Purchase purchase) {
        try {
            // Consumption names the purchase only by its token; the service's code is passed
            // through, so any non-zero code is a failure.
            int response = mService.consumePurchase(API, mContext.getPackageName(), purchase.getToken());
            return new IabResult(response, (response == OK ? "Consumed " : "Error consuming ") + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(REMOTE_EXCEPTION, "RemoteException consuming " + purchase.getSku());
        }
    }

    /** True only for a valid SHA1withRSA signature of json by the app's public key. */
    private boolean verify(String json, String signature) {
        // An empty or null receipt, signature or key fails before any crypto is set up.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(mPublicKey)) return false;
        try {
            // A new Signature and key are built on each call, so concurrent worker threads share
            // no verifier state.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            // The signature covers the receipt's UTF-8 bytes exactly as received, so the JSON must
            // be checked as the string it arrived as.
            sig.update(json.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) { // bad key, bad base64, malformed signature
            Log.w(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    /** An absent code means OK, as the billing service sends it; it may be an Integer or a Long. */
    private static int getResponseCode(Bundle b) {
        // A null bundle means the service sent nothing usable.
        if (b == null) return BAD_RESPONSE;
        Object o = b.get("RESPONSE_CODE");
        if (o == null) return OK;
        // Example: Integer 7 and Long 7L both give 7, while a String "0" gives BAD_RESPONSE rather
        // than OK.
        return o instanceof Number ? ((Number) o).intValue() : BAD_RESPONSE;
    }

    private static Handler callerHandler() {
        // myLooper is null on threads without a looper; such callers get their listener on the
        // main thread instead.
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
