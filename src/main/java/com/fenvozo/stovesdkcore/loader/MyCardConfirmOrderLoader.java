/*
 * Confirms a MyCard order with a PUT request built from the payment response and the stored order
 * details. Gift purchases add the receiving member number, and GiftNick purchases add the
 * receiving nickname number. Any purchase form other than Self goes to the gift endpoint. The
 * listener-only base constructor is used, and failures record code 39001 without exception text.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.iab.mycard.Response;
import com.fenvozo.stovesdkcore.models.PurchaseForm;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderEntity;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.models.billing.OrderInfoEntity;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class MyCardConfirmOrderLoader extends LoadTask<ConfirmOrderResult> {
    private static final String TAG = "ConfirmOrderLoader";

    private boolean isMultiCharacterGame = false;
    private Context mContext;

    private OrderInfoEntity orderInfoEntity;
     private Response response;

    public MyCardConfirmOrderLoader(Context _ctx,
                                   OrderInfoEntity _orderInfoEntity,
                                   boolean _isMultiCharacterGame,
                                   Response response,
                                   OnLoadListener<ConfirmOrderResult> _listener) {
        super(_listener);
        isMultiCharacterGame = _isMultiCharacterGame;
        mContext = _ctx;
        orderInfoEntity = _orderInfoEntity;
        this.response = response;

    }

    private ConfirmOrderResult confirmOrder() {
        StoveLogger.d(TAG, "confirmOrder()");

        ConfirmOrderEntity data;
        if (response != null) {
             // Round-tripping the response through Gson copies every field whose JSON name matches
             // a ConfirmOrderEntity field, and the setters below then overwrite any copied values
             // with the same name.
             data = (ConfirmOrderEntity) StoveGson.gson.fromJson(StoveGson.gson.toJson(response), ConfirmOrderEntity.class);
            // Falls back to an empty entity so that the setters below always have an object to
            // fill.
            if (data == null) {
                data = new ConfirmOrderEntity();
            }
        } else {
            data = new ConfirmOrderEntity();
        }

        data.setMarket_order_id(orderInfoEntity.getMarketOrderId());
        data.setMarket_token_id(orderInfoEntity.getMarketTokenId());
        data.setMember_no(Stove.getMemberNo());
        data.setOrder_id(orderInfoEntity.getOrderID());

        // The current nickname number is sent regardless of game type, whereas the order request
        // sends -1 for games that are not multi-character.
        data.setNickname_no(Stove.getAccountInfo().getNicknameNo());
        if (orderInfoEntity.getPurchaseForm() == PurchaseForm.Gift) {
            data.setR_member_no(orderInfoEntity.getrNo());
        } else if (orderInfoEntity.getPurchaseForm() == PurchaseForm.GiftNick) {
            data.setR_nickname_no(orderInfoEntity.getrNo());
        }

        StoveUrlRequest request = new StoveUrlRequest();
        String api_url_info;
        if (orderInfoEntity.getPurchaseForm() == PurchaseForm.Self) {
            api_url_info = StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER;
        } else {
            api_url_info = StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER_GIFT;
        }
        ConfirmOrderResult result = (ConfirmOrderResult)request.requestPut(mContext, api_url_info, data, ConfirmOrderResult.class, true);

        return result;
    }

    @Override
    public ConfirmOrderResult onTask() {
        try {
            return confirmOrder();
        } catch (Exception e) {
            // Any exception, including one thrown while building the request, is reported as 39001
            // "Network Error.".
            loadFail(39001, "Network Error.");
        }

        return null;
    }
}
