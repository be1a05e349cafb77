package com.fenvozo.stovesdkcore.iab.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Play purchase, read from the purchase JSON Play signs (orderId, productId, purchaseToken,
 * developerPayload); the original JSON and its signature are kept for the server's check.
 */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;

    /**
     * An "inapp" purchase. Text that is not JSON is kept as the original data with empty fields,
     * as the store confirmations that pass their own receipt through here need.
     */
    public Purchase(String jsonPurchaseInfo, String signature) {
        mItemType = IabHelper.ITEM_TYPE_INAPP;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        try {
            JSONObject o = new JSONObject(jsonPurchaseInfo);
            mOrderId = o.optString("orderId");
            mSku = o.optString("productId");
            mDeveloperPayload = o.optString("developerPayload");
            mToken = o.optString("purchaseToken");
        } catch (JSONException | NullPointerException e) {
            // not Play's purchase JSON: only the original data and signature are known
        }
    }

    /**
     * A purchase known only by its ids, for example one the server confirmed, to be consumed.
     */
    public Purchase(String itemType, String sku, String orderId, String token) {
        mItemType = itemType;
        mSku = sku;
        mOrderId = orderId;
        mToken = token;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + (mOriginalJson != null ? mOriginalJson : mSku + "/" + mOrderId);
    }
}
