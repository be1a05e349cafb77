/*
 * Confirms a purchase with the billing server. confirmOrder copies the order, market token,
 * signature and price data from an OrderInfoEntity into a ConfirmOrderEntity. It then fills in the
 * character and gift recipient fields according to the game type and purchase form, and sends a
 * PUT to the self-purchase or gift confirm endpoint. When purchase extra logging is on, the
 * outgoing entity is also sent as a custom action log before the request.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.util.Base64;

import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.PurchaseForm;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderEntity;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.models.billing.OrderInfoEntity;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderLoader extends LoadTask<ConfirmOrderResult> {

    private static final String TAG = "ConfirmOrderLoader";
    private OrderInfoEntity orderInfoEntity;
    /**
     * Decides whether the active character's nickname number is sent or the value -1.
     */
    private boolean isMultiCharacterGame;

    public ConfirmOrderLoader(Context context,
                              OrderInfoEntity orderInfoEntity,
                              boolean isMultiCharacterGame,
                              OnLoadListener<ConfirmOrderResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_ORDER);
        this.isMultiCharacterGame = isMultiCharacterGame;
        this.context = context;
        this.orderInfoEntity = orderInfoEntity;
    }

    @Override
    public ConfirmOrderResult onTask() {
        try {
            return confirmOrder();
        } catch (Exception e) {
            this.loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }


    private ConfirmOrderResult confirmOrder() {
        StoveLogger.d(TAG, "confirmOrder()");

        // Base64.DEFAULT breaks its output into lines, so the newlines are removed to send the
        // encoded purchase info as one line.
        String purchaseInfo = Base64.encodeToString(orderInfoEntity.getPurchaseInfo().getBytes(), Base64.DEFAULT).replaceAll("\n", "");

        ConfirmOrderEntity param = new ConfirmOrderEntity();
        param.setMarket_order_id(orderInfoEntity.getMarketOrderId());
        param.setMarket_token_id(orderInfoEntity.getMarketTokenId());
        param.setMember_no(Stove.getMemberNo());
        param.setOrder_id(orderInfoEntity.getOrderID());
        param.setPurchaseInfo(purchaseInfo);
        param.setSignature(orderInfoEntity.getSignature());
        param.setPriceCurrencyCode(orderInfoEntity.getPriceCurrencyCode());
        param.setPriceAmountMicros(orderInfoEntity.getPriceAmountMicros());

        // The multi-character branch reads Stove.getAccountInfo(), so an account must be loaded
        // before this task runs for such games.
        if (isMultiCharacterGame) {
            // 멀티 캐릭터 게임 일 경우 설정
            param.setNickname_no(Stove.getAccountInfo().getNicknameNo());
        } else {
            // 싱글 캐릭터 게임 일 경우 설정
            param.setNickname_no(-1L);
        }

        // The same getrNo value becomes the recipient member number for Gift or the recipient
        // nickname number for GiftNick. Any other form sets neither field.
        if (orderInfoEntity.getPurchaseForm() == PurchaseForm.Gift) {
            param.setR_member_no(orderInfoEntity.getrNo());
        } else if (orderInfoEntity.getPurchaseForm() == PurchaseForm.GiftNick) {
            param.setR_nickname_no(orderInfoEntity.getrNo());
        }

        // The logged JSON is the full entity, including the signature and the encoded purchase
        // info.
        if (Stove.getPurchaseExtraLog()) {
            sendConfirmOrderLoaderLog("purchase_confirm_request", StoveGson.gson.toJson(param));
        }

        StoveUrlRequest rq = new StoveUrlRequest();
        // Only PurchaseForm.Self goes to the plain confirm endpoint; every other form, including
        // Gift and GiftNick, uses the gift endpoint.
        ConfirmOrderResult memberResult = rq.requestPut(context, orderInfoEntity.getPurchaseForm() == PurchaseForm.Self ? StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_ORDER : StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_ORDER_GIFT, param, ConfirmOrderResult.class, true);
        return memberResult;
    }

    private void sendConfirmOrderLoaderLog(String type, String param) {
        JSONObject item = new JSONObject();
        // A JSON failure is only logged, and the item is still sent with whatever fields were set
        // before it.
        try {
            item.put("action_type", type);
            item.put("action_category1", "");
            item.put("action_category2", "");
            // The serialized entity is parsed back into an object, so it is nested in action_param
            // as JSON rather than as a quoted string.
            item.put("action_param", new JSONObject(param));
            item.put("action_simple_value", "0");
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
        StoveLogBridge.getInstance(context).sendCustomActionJson(item.toString(), null, -1);
    }
}
