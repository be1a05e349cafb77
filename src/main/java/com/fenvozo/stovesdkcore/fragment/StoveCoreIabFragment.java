/*
 * Base in-app billing screen logic that turns a caller's JSON purchase request into shared order
 * state, then drives server calls through loaders to fetch item info, create an order and confirm
 * a market purchase. All methods share the protected fields: initPurchase fills itemId, payload,
 * the member and nickname numbers, purchaseForm and rNo, while this class only reads orderId,
 * marketItemID, marketItemPrice, marketItemType and productInfo, so those must be assigned before
 * getOrderId, saveRestoreOrderInfo or confirmOrder runs. Failures are reported through
 * StoveNotifier and then close the host activity.
 */
package com.fenvozo.stovesdkcore.fragment;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.loader.ConfirmOrderLoader;
import com.fenvozo.stovesdkcore.loader.ItemInfoLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask.OnLoadListener;
import com.fenvozo.stovesdkcore.loader.OrderLoader;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseForm;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.models.billing.OrderInfoEntity;
import com.fenvozo.stovesdkcore.models.billing.OrderResult;
import com.fenvozo.stovesdkcore.models.billing.OrderResultContext;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;

import org.json.JSONException;
import org.json.JSONObject;

public class StoveCoreIabFragment extends Fragment {

    private final String TAG = "StoveCoreIabFragment";

    protected String itemId;
    protected String marketItemType;
    protected String marketItemID;
    protected String marketItemPrice;
    protected String orderId;
    protected String marketOrderId;
    protected String marketTokenId;
    /**
     * A value of -1 means the number was not given; every check in initPurchase treats only values
     * above zero as present.
     */
    protected long nicknameNo = -1;
    protected long rMemberNo = -1;
    protected long sNicknameNo = -1;
    protected long rNicknameNo = -1;
    protected long rNo = -1;
    protected String requestId;
    /**
     * Stays Unknown until initPurchase succeeds and chooses Self, Gift or GiftNick.
     */
    protected PurchaseForm purchaseForm = PurchaseForm.Unknown;
    protected String payload;
    protected String productInfo;
    protected boolean isMultiCharacterGame = false;

    /**
     * Starts an asynchronous item lookup for itemId, so initPurchase must have run first; the
     * result arrives through the listener.
     */
    protected void getItemInfo(OnLoadListener<ItemInfoResult> listener) {
        LoadManager.startLoad(new ItemInfoLoader(getActivity(), itemId, listener));
    }

    protected void getItemInfo(String type, OnLoadListener<ItemInfoResult> listener) {
        LoadManager.startLoad(new ItemInfoLoader(getActivity(), itemId, type, listener));
    }

    /**
     * The order request carries the market item, price, payload and product info, plus the
     * multi-character flag chosen by initPurchase.
     */
    protected void getOrderId(OnLoadListener<OrderResult> listener) {
        StoveLogger.d(TAG, "getOrderId()");
        LoadManager.startLoad(new OrderLoader(getActivity(), marketItemID, marketItemPrice, isMultiCharacterGame, payload, productInfo, listener));
    }

    /**
     * Returns true once the request is parsed and its numbers agree with the logged-in account; on
     * a rejected request it usually notifies with code 39002 and finishes the activity. Example:
     * {"item_id":"a","r_member_no":5} with account member 5 gives Self and rNo 5, while account
     * member 7 gives Gift.
     */
    protected boolean initPurchase(String params) {
        StoveLogger.e(TAG, "initPurchase() " + params);
        JSONObject json;
        try {
            json = new JSONObject(params);
        } catch (JSONException e) {
            // The payload reported here is whatever the field held before this call, because it is
            // only read from the JSON further down.
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 39002, "Invalid Params.", payload));
            finish();
            return false;
        }

        try {
            // getString throws when item_id is absent, so a request without an item is rejected,
            // while payload is optional.
            itemId = json.getString("item_id");
            payload = json.optString("payload");
            StoveLogger.i(TAG, "itemId : " + itemId);
            StoveLogger.i(TAG, "payload : " + payload);
        } catch (JSONException e) {
            StoveLogger.e(TAG, "itemId is null");
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 39002, "item_id is null.", payload));
            finish();
            return false;
        }

        // Absent numbers default to -1, which fails every greater-than-zero test below.
        nicknameNo = json.optLong("nickname_no", -1L);
        rMemberNo = json.optLong("r_member_no", -1L);
        sNicknameNo = json.optLong("s_nickname_no", -1L);
        rNicknameNo = json.optLong("r_nickname_no", -1L);

        // Every following check compares against the logged-in account, so without account info
        // the request is refused here.
        if (Stove.getAccountInfo() == null) {
            return false;
        }

        // A positive nickname_no must match the account's own nickname and marks the game as
        // multi-character.
        if (nicknameNo > 0) {
            if (nicknameNo != Stove.getAccountInfo().getNicknameNo()) {
                StoveToast.showDevToast(getActivity(), "Purchase", 39002, "Invalid Params _ nickname number is mismatch.");
                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 39002, "Invalid Params _ nickname number is mismatch.", payload));
                finish();
                return false;
            }

            isMultiCharacterGame = true;
        } else {
            isMultiCharacterGame = false;
        }

        // A receiver member number takes precedence over a receiver nickname; whichever is used
        // becomes rNo, which getOrderInfo sends with the order.
        if (rMemberNo > 0) {
            if (rMemberNo == Stove.getAccountInfo().getMember_no()) {
                StoveLogger.i(TAG, "Purchase Self");
                purchaseForm = PurchaseForm.Self;
            } else {
                StoveLogger.i(TAG, "Purchase Gift");
                purchaseForm = PurchaseForm.Gift;
            }

            rNo = rMemberNo;
        } else if (rNicknameNo > 0) {
            if (rNicknameNo == Stove.getAccountInfo().getNicknameNo()) {
                StoveLogger.i(TAG, "Purchase SelfNick");
                purchaseForm = PurchaseForm.Self;
            } else {
                StoveLogger.i(TAG, "Purchase GiftNick");
                purchaseForm = PurchaseForm.GiftNick;
            }

            // For nickname-based purchases the sender nickname must be the account's own. Example:
            // r_nickname_no 9 with s_nickname_no missing (-1) and account nickname 4 fails here,
            // notifies and finishes.
            if (sNicknameNo != Stove.getAccountInfo().getNicknameNo()) {
                StoveToast.showDevToast(getActivity(), "Purchase", 39002, "Invalid Params _ nickname number is mismatch.");
                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 39002, "Invalid Params _ nickname number is mismatch.", payload));
                finish();
                return false;
            }

            isMultiCharacterGame = true;

            rNo = rNicknameNo;
        } else {
            StoveLogger.i(TAG, "Purchase Self");
            purchaseForm = PurchaseForm.Self;
        }

        return true;
    }

    /**
     * Removing any entry for orderId before adding keeps one restore record per order; the record
     * holds the request fields needed to finish the order later.
     */
    protected void saveRestoreOrderInfo() {
        StoveShare.removePurchaseRestoreInfo(getActivity(), orderId);

        OrderRestoreInfoEntity orderInfoEntity = new OrderRestoreInfoEntity();
        orderInfoEntity.setMarketItemType(marketItemType);
        orderInfoEntity.setItemId(itemId);
        orderInfoEntity.setMarketItemId(marketItemID);
        orderInfoEntity.setOrderId(orderId);
        orderInfoEntity.setNickNameNo(nicknameNo);
        orderInfoEntity.setSenderNickNameNo(sNicknameNo);
        orderInfoEntity.setReceiverMemberNo(rMemberNo);
        orderInfoEntity.setReceiverNickNameNo(rNicknameNo);
        orderInfoEntity.setRequestId(requestId);
        orderInfoEntity.setPayload(payload);
        StoveShare.addPurchaseRestoreInfo(getActivity(), orderInfoEntity);
    }

    /**
     * Runs the guards, builds the order entity from the market purchase, then confirms it through
     * ConfirmOrderLoader. Loader success or failure goes to the listener, but a guard failure
     * notifies and finishes instead, so the listener is not called in that case.
     */
    protected void confirmOrder(final Purchase purchase, final OnLoadListener<ConfirmOrderResult> listener) {
        StoveLogger.d(TAG, "confirmOrder()");
        this.marketOrderId = marketOrderId;

        if (purchase == null) {
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, -1, "Unavailable Purchase Info", orderId, payload));
            finish();
            return;
        }

        // The test flag forces the failure path before any server call.
        if (StoveConfig.STOVE_TEST_FLAG_BILLING_BLOCK_CONFIRM_ORDER) {
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, -1, "Confirm Order Fail. (For Test)", orderId, payload));
            finish();
            return;
        }

        // Confirmation needs a logged-in member number above zero.
        if (Stove.getMemberNo() > 0) {
            final OrderInfoEntity orderEntity = getOrderInfo(purchase, orderId);

            if (orderEntity != null) {
                new ConfirmOrderLoader(getActivity(), orderEntity, isMultiCharacterGame, new OnLoadListener<ConfirmOrderResult>() {
                    @Override
                    public void onLoadSuccess(ConfirmOrderResult result) {
                        // A null result is passed on as null, so listeners must handle it.
                        if (result != null) {
                            // Attach the order context so the caller can still identify the order
                            if (result.getReturn_code() == 20099) {
                                OrderResultContext context = new OrderResultContext();
                                context.setOrderID(orderEntity.getOrderID());
                                context.setPayload(orderEntity.getPayload());

                                result.setContext(context);
                            }

                            listener.onLoadSuccess(result);
                        } else {
                            listener.onLoadSuccess(null);
                        }
                    }

                    @Override
                    public void onLoadFail(int code, String msg) {
                        listener.onLoadFail(code, msg);
                    }
                }).execute();
            } else {
                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, -1, "Unavailable Order", orderId, payload));
                finish();
            }
        } else {
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, -1, "Confirm Order Fail. MemberNo is -1", orderId, payload));
            finish();
        }
    }

    /**
     * Builds a Purchase from the raw purchase JSON and its signature; an empty value in either is
     * rejected before parsing.
     */
    protected void confirmOrder(String purchaseInfo, String signature, OnLoadListener<ConfirmOrderResult> listener) {
        if (TextUtils.isEmpty(purchaseInfo) || TextUtils.isEmpty(signature)) {
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, -1, "Unavailable Order", orderId, payload));
            finish();
            return;
        }

        Purchase purchase = new Purchase(purchaseInfo, signature);
        confirmOrder(purchase, listener);
    }

    /**
     * Reports through notifyPurchaseFailed under the "purchase_result" key, unlike
     * failToConfirmOrder, which uses plain notifyPurchase; both close the activity.
     */
    protected void confirmOrderFailed(int resultCode, String errMsg) {
        PurchaseModel purchaseModel = new PurchaseModel(requestId, resultCode, errMsg, orderId, payload);
        StoveNotifier.notifyPurchaseFailed(purchaseModel, "purchase_result");
        finish();
    }

    protected void failToConfirmOrder(int resultCode, String errMsg) {
        PurchaseModel purchaseModel = new PurchaseModel(requestId, resultCode, errMsg, orderId, payload);
        StoveNotifier.notifyPurchase(purchaseModel);
        finish();
    }

    /**
     * getActivity returns null once the fragment is detached, so the guard avoids a crash on late
     * callbacks.
     */
    protected void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Merges the market purchase's order id, token, raw JSON and signature with the request's
     * purchase form, receiver and payload; it returns null only when purchase is null.
     */
    protected OrderInfoEntity getOrderInfo(Purchase purchase, String orderID) {
        if (purchase == null) {
            return null;
        }

        String marketOrderId = purchase.getOrderId();
        String marketTokenId = purchase.getToken();
        String purchaseInfo = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        OrderInfoEntity orderEntity = new OrderInfoEntity();
        orderEntity.setMarketOrderId(marketOrderId);
        orderEntity.setMarketTokenId(marketTokenId);
        orderEntity.setOrderID(orderID);
        orderEntity.setPurchaseForm(purchaseForm);
        orderEntity.setrNo(rNo);
        orderEntity.setPayload(payload);
        orderEntity.setPurchaseInfo(purchaseInfo);
        orderEntity.setSignature(signature);

        // Currency and micro price are added only when productInfo holds parseable product JSON;
        // otherwise those fields stay unset on the entity.
        if (!TextUtils.isEmpty(productInfo)) {
            SkuDetails skuDetails = StoveGson.gson.fromJson(productInfo, SkuDetails.class);
            if (skuDetails != null) {
                String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                double priceAmountMicros = skuDetails.getPriceAmountMicros();

                orderEntity.setPriceCurrencyCode(priceCurrencyCode);
                orderEntity.setPriceAmountMicros(priceAmountMicros);
            }
        }

        return orderEntity;
    }
}
