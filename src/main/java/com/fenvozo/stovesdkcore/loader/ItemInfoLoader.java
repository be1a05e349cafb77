/*
 * Looks up one billing item's information by item id and currency and returns it as
 * ItemInfoResult. Both constructors fill the item endpoint template with the id and currency; the
 * shorter one takes the currency from StoveUtils. getItemInfo rebuilds the same URL from the saved
 * fields and sends a GET, and onTask maps any exception to loadFail code 39001 and a null result.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public class ItemInfoLoader extends LoadTask<ItemInfoResult> {

    private final static String TAG = "ItemInfoLoader";

    private Context context;
    private String itemId;
    /**
     * Saved so getItemInfo can rebuild the URL with the same currency that was given to the
     * constructor.
     */
    private String currency;

    public ItemInfoLoader(Context context, String itemId, OnLoadListener<ItemInfoResult> listener) {
        // StoveUtils.getCurrency is called here and again two lines below: once for the URL handed
        // to LoadTask and once for the field.
        super(context, listener, String.format(StoveURL.STOVE_SERVER_API_BILLING_ITEM, itemId, StoveUtils.getCurrency()));
        this.context = context;
        this.itemId = itemId;
        this.currency = StoveUtils.getCurrency();
    }

    public ItemInfoLoader(Context context, String itemId, String currency, OnLoadListener<ItemInfoResult> listener) {
        super(context, listener, String.format(StoveURL.STOVE_SERVER_API_BILLING_ITEM, itemId, currency));
        this.context = context;
        this.itemId = itemId;
        this.currency = currency;
    }

    @Override
    public ItemInfoResult onTask() {
        try {
            return getItemInfo();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    /**
     * 아이템 정보 가져오기
     * @return ItemInfoResult
     */
    private ItemInfoResult getItemInfo() {

        StoveLogger.d(TAG, "getItemInfo()");

        // The template takes the item id first and the currency second.
        String url = String.format(StoveURL.STOVE_SERVER_API_BILLING_ITEM, itemId, currency);

        return new StoveUrlRequest().requestGet(context, url, ItemInfoResult.class);

    }

}
