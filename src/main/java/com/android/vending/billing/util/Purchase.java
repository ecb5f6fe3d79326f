package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: the receipt JSON, its signature and the item type, with
 * the receipt fields the app reads parsed out.
 */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mSku;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        // Kept exactly as received, because the signature covers these bytes and re-serializing
        // could change them.
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // A null receipt makes JSONObject throw a NullPointerException, so it is reported as a
        // parse failure like any other unreadable receipt.
        if (jsonPurchaseInfo == null) throw new JSONException("null purchase data");
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // Missing fields read as "", so getOrderId() is never null.
        mOrderId = o.optString("orderId");
        // productId becomes the SKU and purchaseToken the token; a missing field leaves "" instead
        // of throwing.
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getItemType() { return mItemType; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    /** The purchase token, which consuming hands to the billing service. */
    public String getToken() { return mToken; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
