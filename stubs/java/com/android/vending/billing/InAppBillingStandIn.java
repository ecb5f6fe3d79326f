package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/**
 * A plain stand-in for Google Play's billing service, which is not rebuilt here. It answers as
 * for a user who pays nothing: billing is supported, nothing is owned, a buy request is refused
 * as cancelled by the user and a consume is refused as not owned. The start and the tests bind it
 * under Robolectric, as the host's part, for the intent
 * "com.android.vending.billing.InAppBillingService.BIND" with package "com.android.vending".
 */
public class InAppBillingStandIn extends IInAppBillingService.Stub {
    private static final String TAG = "BillingStandIn";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        Log.d(TAG, "isBillingSupported(" + apiVersion + ", " + packageName + ", " + type + ") -> " + RESULT_OK);
        return RESULT_OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.d(TAG, "getBuyIntent(" + apiVersion + ", " + packageName + ", " + sku + ", " + type + ", "
                + developerPayload + ") -> " + RESULT_USER_CANCELED);
        Bundle b = new Bundle();
        // No BUY_INTENT is put. On success the real service adds one, with RESPONSE_CODE 0.
        b.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Log.d(TAG, "getPurchases(" + apiVersion + ", " + packageName + ", " + type + ", " + continuationToken
                + ") -> no purchases");
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", RESULT_OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Log.d(TAG, "consumePurchase(" + apiVersion + ", " + packageName + ", " + purchaseToken + ") -> "
                + RESULT_ITEM_NOT_OWNED);
        return RESULT_ITEM_NOT_OWNED;
    }
}
