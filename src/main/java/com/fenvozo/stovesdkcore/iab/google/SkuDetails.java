/*
 * Holds one product's store listing parsed from a JSON string: id, type, display price, currency
 * code, title, description and the micro-unit amount. The getters return these fields, and
 * toString includes the raw JSON.
 */
package com.fenvozo.stovesdkcore.iab.google;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    String mPriceCurrencyCode;
    String mTitle;
    /**
     * Raw value from price_amount_micros; JSONObject.optDouble gives NaN when the field is absent
     * or not numeric.
     */
    double mPriceAmountMicros;
    String mDescription;
    String mJson;

    /**
     * Defaults the item type to "inapp".
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Throws JSONException when the string is not a JSON object. Missing text fields become
        // empty strings through optString.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mPriceAmountMicros = o.optDouble("price_amount_micros");
        mDescription = o.optString("description");
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * Divides by one million to give whole currency units; for example, 1990000 micros returns
     * 1.99.
     */
    public double getPriceAmountMicros() {
        return (mPriceAmountMicros / 1000000);
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
