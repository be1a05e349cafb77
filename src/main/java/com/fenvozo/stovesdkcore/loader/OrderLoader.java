/*
 * Creates a billing order on the server and returns its OrderResult to the listener. getOrderId
 * fills an OrderEntity with the item, member number, product info, price, optional payload and
 * nickname number, using -1 for games that are not multi-character, then posts it. Exceptions
 * become failure 39001 with their text, so a network-error report can be sent against the order
 * URL.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.billing.OrderEntity;
import com.fenvozo.stovesdkcore.models.billing.OrderResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public class OrderLoader extends LoadTask<OrderResult> {
    private static final String TAG = "OrderLoader";

    private boolean isMultiCharacterGame = false;
    private Context mContext;
    private String marketItemId, price, payload, productInfo;

    public OrderLoader(final Context _ctx, String _marketItemId, String _price, boolean _isMultiCharacterGame, String _payload, String _productInfo, OnLoadListener<OrderResult> _listener) {
        super(_ctx, _listener, StoveURL.STOVE_SERVER_API_BILLING_ORDER);

        isMultiCharacterGame = _isMultiCharacterGame;
        mContext = _ctx;
        marketItemId = _marketItemId;
        price = _price;
        payload = _payload;
        productInfo = _productInfo;
    }

    private OrderResult getOrderId() {
        StoveLogger.d(TAG, "getOrderId()");

        OrderEntity data = new OrderEntity();

        data.setMarket_item_id(marketItemId);
        data.setMember_no(Stove.getMemberNo());
        data.setProduct_info(productInfo);
        // The SKT_T_STORE market always gets nation KR. For other markets the nation comes from
        // the device's mobile country code and stays unset when none is found. getMarketGameId
        // must not return null here, because equals is called on it.
        if (OnlineSetting.getInstance().getMarketGameId().equals("SKT_T_STORE")) {
            data.setNation("KR");
        } else {
            String nation = StoveUtils.getMobileCountryCode(mContext);
            if (!StoveUtils.isNull(nation)) {
                data.setNation(nation);
            }
        }
        data.setPrice(price);
        // A payload flagged by StoveUtils.isNull is left off the entity instead of being sent.
        if (!StoveUtils.isNull(payload)) {
            data.setPayload(payload);
        }

        if (isMultiCharacterGame) {
            data.setNickname_no(Stove.getAccountInfo().getNicknameNo());
        }
        else {
            data.setNickname_no(-1);
        }

        StoveUrlRequest request = new StoveUrlRequest();
        OrderResult result = (OrderResult)request.requestPost(mContext, StoveURL.STOVE_SERVER_API_BILLING_ORDER, data, OrderResult.class);

        return result;
    }

    @Override
    public OrderResult onTask() {
        try {
            return getOrderId();
        } catch (Exception e) {
            loadFail(39001, "Network Error.",  e.getMessage());
        }

        return null;
    }
}
