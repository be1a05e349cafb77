/*
 * Runs a one-item purchase through the store's IapPlugin, driven by intent extras. The flow is:
 * fetch item info from the server, check subscription history for subscription items, then get an
 * order id from the server and send the payment request to the store. When the store reports
 * success, the fragment saves a restore record and confirms the order with the server; for
 * subscriptions it then uploads the paid period. Each server step that returns 90001 refreshes the
 * access token and repeats that step. Outcomes reach StoveNotifier.notifyPurchase through
 * inherited fields (requestId, payload, orderId, marketItemID) that fill in as the steps run.
 */
package com.fenvozo.stovesdkcore.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonObject;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.PaymentParams;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.tstore.OneStoreUtils;
import com.fenvozo.stovesdkcore.iab.tstore.Response;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseForm;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.SubscribeInfoEntity;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.models.billing.OrderResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import org.json.JSONObject;

public class TStoreIabFragment extends StoveCoreIabFragment {
    private final String TAG = "TStoreIabFragment";
    private final int REQ_PERMISSION = 99;

    /**
     * Store plugin created in onCreate, used for the payment request and both subscription history
     * queries, and released in onDestroy.
     */
    private IapPlugin mPlugin;
    /**
     * Request id returned by the store for the last payment request; requestPayment checks it to
     * decide success.
     */
    private String mRequestId;
    /**
     * Raw JSON body of the store's purchase response, kept so sendStoveLog can parse it again
     * after the server confirms the order.
     */
    private String mPurchase;
    /**
     * Defaults to "N" until item info arrives; "Y" adds a history check before ordering and a
     * subscription upload after confirming.
     */
    private String mSubscriptionYn = "N";

    /**
     * Reads the purchase request from the hosting activity's intent and starts the chain by
     * loading item info.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // requestId and payload are read first so that every later failure notification can
            // carry them back to the caller.
            requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            payload = getActivity().getIntent().getStringExtra("payload");
            // The plugin is created and the chain started only when initPurchase accepts the
            // message; when it returns false, onCreate does nothing more.
            boolean isValid = initPurchase(getActivity().getIntent().getStringExtra("palmple_message"));
            if (isValid) {
                // Only a launching zone of "live" gives "release"; any other zone, for example
                // "qa", gives "development".
                String appMode = "release";
                if(OnlineSetting.getInstance().getLaunchingZone().equals("live")){
                    appMode = "release";
                }else{
                    appMode = "development";
                }
                mPlugin = IapPlugin.getPlugin(getActivity(), appMode);
                getItemInfo(itemInfoListener);
            }
        } else {
            // Code 31108 is reported when the activity has no intent, and no plugin is created.
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 31108, "TStore Intent is null.", payload));
            finish();
        }
    }

    /**
     * Handles the server's item info reply: it fills the market item fields, then routes to an
     * order request, a token refresh, or a failure.
     */
    private LoadTask.OnLoadListener<ItemInfoResult> itemInfoListener = new LoadTask.OnLoadListener<ItemInfoResult>() {

        // Shared failure path that shows a developer toast, notifies and finishes; the
        // subscription history check reuses it for code 31114.
        @Override
        public void onLoadFail(int errCode, String errMsg) {
            StoveToast.showDevToast(getActivity(), "Purchase", errCode, errMsg);
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, errCode, errMsg, payload));
           finish();
        }

        @Override
        public void onLoadSuccess(ItemInfoResult result) {
            if (result != null) {
                int returnCode = result.getReturn_code();
                String returnMsg = result.getReturn_message();

                // Return code 0 carries the market item id, price and subscription flag that the
                // order and payment steps use later.
                if (returnCode == 0) {
                    marketItemID = result.getContext().getMarketItemID();
                    marketItemPrice = result.getContext().getPrice();
                    mSubscriptionYn = result.getContext().getSubscribe_yn();

                    if (marketItemID == null) {
                        StoveToast.showDevToast(getActivity(), "Purchase", 31111, "MarketItemId is null");
                        StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 31111, "MarketItemId is null", payload));
                        finish();
                    } else if ("Y".equals(mSubscriptionYn)) {
                        // 구독결제 상품일 경우 이력확인 후 결제 가능여부 결정
                        OneStoreUtils.historyRequest(mPlugin, getActivity(), marketItemID, new OneStoreUtils.OnHistoryListener() {
                            @Override
                            public void onResponse(boolean success, Response.Product product) {
                                // Ordering goes on only when the history query succeeds and
                                // validity is below 1, for example 0 after a period has ended; a
                                // failed query or validity of 1 or more ends with 31114.
                                if (success && (product.validity < 1)) {
                                    // 구독 기간이 끝난 후 재구매 진행
                                    getOrderId(onOrderLoadListener);
                                } else {
                                    // 활성화 구독결제 상품이 있어 결제 불가
                                    onLoadFail(31114, "Exist subscribe item.");
                                }
                            }
                        });
                    } else {
                        getOrderId(onOrderLoadListener);
                    }
                } else if (returnCode == 90001) {
                    // 90001 refreshes the token and then calls getItemInfo again with this same
                    // listener, so a repeated 90001 refreshes again.
                    StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int statusCode, String message, String accessToken) {
                            if (statusCode == 0 && !StoveUtils.isNull(accessToken)) {
                                getItemInfo(itemInfoListener);
                            } else {
                                StoveToast.showDevToast(getActivity(), "Purchase", statusCode, message);
                                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, statusCode, message, orderId, payload));
                                finish();
                            }
                        }
                    });
                } else {
                    // Any other server code goes to the caller unchanged along with the server's
                    // message.
                    StoveToast.showDevToast(getActivity(), "Purchase", returnCode, returnMsg);
                    StoveNotifier.notifyPurchase(new PurchaseModel(requestId, returnCode, returnMsg, payload));
                    finish();
                }
            } else {
                // A null result is reported as 40000, a session error.
                StoveToast.showDevToast(getActivity(), "Purchase", 40000, "Session Error. Check Platform Server.");
                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 40000, "Session Error. Check Platform Server.", payload));
                finish();
            }
        }
    };

    /**
     * Receives the store's answer to sendPaymentRequest. Result code "0000" leads to server
     * confirmation, "9100" maps to 31105, and any other code is passed on as a number.
     */
    private IapPlugin.RequestCallback mStoreCallback = new IapPlugin.RequestCallback() {
        @Override
        public void onResponse(IapResponse iapResponse) {
            // An absent or empty body ends the purchase with 20000 and drops any restore record
            // stored under the current orderId.
            if (iapResponse != null && iapResponse.getContentLength() > 0) {
                mPurchase = iapResponse.getContentToString();
                // The body is parsed into Response; an unparsable or null result is handled like
                // an empty body.
                Response purchaseInfo = StoveGson.gson.fromJson(mPurchase, Response.class);
                if (purchaseInfo == null) {
                    StoveLogger.d(TAG, "onResponse() invalid response data");
                    StoveToast.showToast(getActivity(), "onResponse() invalid response data");
                    StoveShare.removePurchaseRestoreInfo(getActivity(), orderId);
                    StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 20000, "onResponse() invalid response data", payload));
                    finish();
                } else {
                    if (purchaseInfo.result.code.equals("0000")) {
                        StoveLogger.d(TAG, "Success to purchase. TStore Side. Starting OrderConfirm to StoveSide.");

                        // 구매 복구에 사용될 주문 정보 저장
                        OrderRestoreInfoEntity orderRestoreInfoEntity = new OrderRestoreInfoEntity();
                        orderRestoreInfoEntity.setMarketItemType(marketItemType);
                        orderRestoreInfoEntity.setItemId(itemId);
                        orderRestoreInfoEntity.setMarketItemId(marketItemID);
                        orderRestoreInfoEntity.setOrderId(orderId);
                        orderRestoreInfoEntity.setNickNameNo(nicknameNo);
                        orderRestoreInfoEntity.setSenderNickNameNo(sNicknameNo);
                        orderRestoreInfoEntity.setReceiverMemberNo(rMemberNo);
                        orderRestoreInfoEntity.setReceiverNickNameNo(rNicknameNo);
                        orderRestoreInfoEntity.setRequestId(requestId);
                        orderRestoreInfoEntity.setPayload(payload);
                        // The record is stored before confirmation so the purchase can be restored
                        // if confirming fails. Only a confirmed success, or an empty or invalid
                        // store response, removes it.
                        StoveShare.addPurchaseRestoreInfo(getActivity(), orderRestoreInfoEntity);

                        // The server confirms using the store's transaction id and receipt from
                        // the parsed response.
                        confirmOrder(purchaseInfo.result.txid, purchaseInfo.result.receipt, new LoadTask.OnLoadListener<ConfirmOrderResult>() {
                            @Override
                            public void onLoadFail(int errCode, String errMsg) {
                                failToConfirmOrder(errCode, errMsg);
                            }

                            @Override
                            public void onLoadSuccess(ConfirmOrderResult confirmOrderResult) {
                                if (confirmOrderResult != null) {
                                    final int returnCode = confirmOrderResult.getReturn_code();
                                    final String returnMsg = confirmOrderResult.getReturn_message();

                                    StoveLogger.d(TAG, "ConfirmOrderResult payload:" + confirmOrderResult.getContext().getPayload());

                                    // The purchase log is sent before the return code is checked,
                                    // so it is sent even when the server rejects the confirmation.
                                    sendStoveLog(confirmOrderResult.getContext().getOrderID(), confirmOrderResult.getContext().getPayload());

                                    if (returnCode == 0) {
                                        // A subscription queries history again after confirmation;
                                        // a positive validity means the period that was just
                                        // bought is active.
                                        if ("Y".equals(mSubscriptionYn)) {
                                            OneStoreUtils.historyRequest(mPlugin, getActivity(), marketItemID, new OneStoreUtils.OnHistoryListener() {
                                                @Override
                                                public void onResponse(boolean success, Response.Product product) {
                                                    if (success && product.validity > 0) {
                                                        // 결제한 구독결제 정보 서버 저장
                                                        SubscribeInfoEntity entity = new SubscribeInfoEntity(orderId, product.status.code, product.startDate, product.endDate);
                                                        // PUTs the order id, the store status code and the
                                                        // start and end dates to the subscribe endpoint
                                                        // through the shared Volley request queue.
                                                        JsonObjectRequest req = StoveUtils.newStoveRequest(getContext(), Request.Method.PUT, StoveURL.STOVE_SERVER_URL_ORDER_SUBSCRIBE, entity, new com.android.volley.Response.Listener<JSONObject>() {
                                                            @Override
                                                            public void onResponse(JSONObject response) {
                                                                try {
                                                                    // getInt throws when return_code is missing; the
                                                                    // catch logs it and control falls through to the
                                                                    // failure below.
                                                                    int returnCode = response.getInt("return_code");

                                                                    if (returnCode == 0) {
                                                                        // 서버에 구독성공정보 업로드 성공
                                                                        StoveShare.removePurchaseRestoreInfo(getActivity(), orderId); // 복구할 정보 삭제
                                                                        // Success is reported with the order id and payload
                                                                        // from the confirm result, not from the fields.
                                                                        StoveNotifier.notifyPurchase(new PurchaseModel(requestId, returnCode, returnMsg, confirmOrderResult.getContext().getOrderID(), confirmOrderResult.getContext().getPayload()));
                                                                        if (getActivity() != null) {
                                                                            getActivity().finish();
                                                                        }
                                                                        return;
                                                                    }
                                                                } catch (Exception e) {
                                                                    StoveLogger.w(TAG, "", e);
                                                                    StoveLogUtil.sendNetworkError(getActivity(), 5, StoveURL.STOVE_SERVER_URL_ORDER_SUBSCRIBE, e.getMessage());
                                                                }

                                                                // Reached for a nonzero return code or after an
                                                                // exception. onLoadFail here is the enclosing
                                                                // confirm listener's, so it becomes
                                                                // failToConfirmOrder(39001, "Network Error").
                                                                onLoadFail(39001, "Network Error");
                                                                StoveLogUtil.sendNetworkError(getActivity(), 5, StoveURL.STOVE_SERVER_URL_ORDER_SUBSCRIBE, "Response Invalid Data");
                                                            }
                                                        }, new com.android.volley.Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                // Transport failures take the same 39001 path and
                                                                // also report the Volley error.
                                                                onLoadFail(39001, "Network Error");
                                                                StoveLogUtil.sendVolleyNetworkError(getActivity(), 5, StoveURL.STOVE_SERVER_URL_ORDER_SUBSCRIBE, error);
                                                            }
                                                        });

                                                        RequestManager.getInstance(getActivity()).addToRequestQueue(req);
                                                    }
                                                }
                                            });
                                        } else {
                                            // For a non-subscription item, a confirmed order ends
                                            // here: the restore record is dropped, the caller is
                                            // notified and the activity is finished.
                                            StoveShare.removePurchaseRestoreInfo(getActivity(), orderId); // 복구할 정보 삭제
                                            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, returnCode, returnMsg, orderId, payload));
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }
                                    } else if (returnCode == 90001) {
                                        // 90001 refreshes the token and confirms once more with
                                        // the stored transaction data.
                                        StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                            @Override
                                            public void onComplete(int statusCode, String message, String accessToken) {
                                                if (statusCode == 0 && !StoveUtils.isNull(accessToken)) {
                                                    // The retry confirms with the same txid and
                                                    // receipt. A successful retry does not log the
                                                    // purchase and does not upload subscription info.
                                                    confirmOrder(purchaseInfo.result.txid, purchaseInfo.result.receipt, new LoadTask.OnLoadListener<ConfirmOrderResult>() {
                                                        @Override
                                                        public void onLoadFail(int errCode, String errMsg) {
                                                            failToConfirmOrder(errCode, errMsg);
                                                        }

                                                        @Override
                                                        public void onLoadSuccess(ConfirmOrderResult result) {
                                                            if (result != null) {
                                                                final int returnCode = result.getReturn_code();
                                                                final String returnMsg = result.getReturn_message();
                                                                if (returnCode == 0) {
                                                                    StoveShare.removePurchaseRestoreInfo(getActivity(), orderId); // 복구할 정보 삭제
                                                                    StoveNotifier.notifyPurchase(new PurchaseModel(requestId, returnCode, returnMsg, orderId, payload));
                                                                    if (getActivity() != null) {
                                                                        getActivity().finish();
                                                                    }
                                                                } else {
                                                                    failToConfirmOrder(returnCode, returnMsg);
                                                                }
                                                            } else {
                                                                failToConfirmOrder(-1, "confirmOrderResult is null");
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // If the refresh fails, the caller is told the
                                                    // refresh status, and the restore record stays
                                                    // stored.
                                                    StoveToast.showDevToast(getActivity(), "Purchase", statusCode, message);
                                                    StoveNotifier.notifyPurchase(new PurchaseModel(requestId, statusCode, message, orderId, payload));
                                                }
                                            }
                                        });
                                    } else {
                                        // Any other confirm code goes through failToConfirmOrder
                                        // with the server's code and message.
                                        failToConfirmOrder(returnCode, returnMsg);
                                    }
                                } else {
                                    failToConfirmOrder(-1, "confirmOrderResult is null");
                                }
                            }
                        });
                    } else if (purchaseInfo.result.code.equals("9100")) {
                        // Store code "9100" is reported to the caller as 31105 with the store's
                        // message.
                        StoveLogger.d(TAG, "Failed to request to purchase a item #0");
                        StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 31105, purchaseInfo.result.message, payload));
                        finish();
                    } else {
                        StoveLogger.d(TAG, "Failed to request to purchase a item #1");
                        // The store code string is parsed as the error code, so "1001" is reported
                        // as 1001.
                        StoveNotifier.notifyPurchase(new PurchaseModel(requestId, Integer.parseInt(purchaseInfo.result.code), purchaseInfo.result.message, payload));
                        finish();
                    }
                }
            } else {
                StoveLogger.d(TAG, "onResponse() response data is null");
                StoveToast.showToast(getActivity(), "onResponse() response data is null");
                StoveShare.removePurchaseRestoreInfo(getActivity(), orderId);
                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 20000, "onResponse() response data is null", payload));
                finish();
            }
        }

        // Store-side errors are reported using the second argument as the numeric code and the
        // third as the message.
        @Override
        public void onError(String s, String s1, String s2) {
            StoveLogger.d(TAG, "Failed to request to purchase a item #2");
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, Integer.parseInt(s1), s2, payload));
            finish();
        }
    };

    /**
     * Builds a purchase action log from the item fields and the stored store response and sends it
     * through StoveLogBridge. It is skipped when the fragment has no activity.
     */
    private void sendStoveLog(String orderID, String payload) {
        if (getActivity() != null) {
            // mPurchase is parsed again here because the parsed Response from the callback is not
            // kept in a field.
            Response purchaseInfo = StoveGson.gson.fromJson(mPurchase, Response.class);
            JsonObject logObject = new JsonObject();
            // Only PurchaseForm.Self is logged as "buy"; every other form is logged as "gift".
            String purchaseType = purchaseForm.ordinal() == PurchaseForm.Self.ordinal() ? "buy" : "gift";
            logObject.addProperty("purchase_type", purchaseType);
            logObject.addProperty("item_id", itemId);
            logObject.addProperty("item_name", "");
            logObject.addProperty("cash_type", marketItemType);
            logObject.addProperty("currency", "KRW");
            // The logged price is the sum of the product prices from the store response. Products
            // priced 1100 and 2200 give the string "3300.0" from double concatenation. With no
            // product list, marketItemPrice from item info is used instead.
            if (purchaseInfo.result != null && purchaseInfo.result.product != null && purchaseInfo.result.product.size() > 0) {
                double sum = 0;
                for (Response.Product p : purchaseInfo.result.product) {
                    sum += p.price;
                }
                logObject.addProperty("price", sum + "");
            } else {
                logObject.addProperty("price", marketItemPrice);
            }

            // extra is the whole store JSON with the market name, order id and payload added to
            // it.
            JsonObject extraObject = StoveGson.gson.fromJson(mPurchase, JsonObject.class);
            extraObject.addProperty("market", "onestore");
            extraObject.addProperty("order_id", orderID);
            extraObject.addProperty("payload", payload);
            // Receiver numbers are logged only for the two gift forms; other forms log -1 for
            // both.
            if (purchaseForm.ordinal() == PurchaseForm.Gift.ordinal()
                    || purchaseForm.ordinal() == PurchaseForm.GiftNick.ordinal()) {
                extraObject.addProperty("r_member_no", rMemberNo);
                extraObject.addProperty("r_nickname_no", rNicknameNo);
            } else {
                extraObject.addProperty("r_member_no", -1);
                extraObject.addProperty("r_nickname_no", -1);
            }
            logObject.add("extra", extraObject);
            // The log is sent as a fixed ACTION_PURCHASE action carrying the serialized JSON.
            StoveLogBridge.getInstance(getActivity()).sendFixedAction(StoveLogBridge.ActionType.ACTION_PURCHASE, StoveGson.gson.toJson(logObject), null, -1);
        }
    }

    /**
     * Sends the payment request to the store and returns true only when the store gives back a
     * non-null, non-empty request id.
     */
    private boolean requestPayment() {
        // 주문 ID를 결제 TID로 사용
        String Tid = orderId;

        boolean mIsRequestSucess = false;

        // The market game id from OnlineSetting and the market item id from item info name the
        // product, and the server order id is attached as the tid.
        PaymentParams.Builder builder = new PaymentParams.Builder(OnlineSetting.getInstance().getMarketGameId(), marketItemID);
        builder.addTid(Tid);
        // The store answers asynchronously through mStoreCallback.
        String requestId = mPlugin.sendPaymentRequest(mStoreCallback, builder.build());

        if (requestId != null) {
            mIsRequestSucess = true;
            mRequestId = requestId;
        }

        // A request id that is returned but empty still counts as failure.
        if (mRequestId == null || mRequestId.length() == 0) {
            mIsRequestSucess = false;
        }

        return mIsRequestSucess;
    }

    /**
     * Handles the server's order reply. On success it records the order id and payload and starts
     * the store payment; otherwise it refreshes the token or fails.
     */
    private LoadTask.OnLoadListener<OrderResult> onOrderLoadListener = new LoadTask.OnLoadListener<OrderResult>() {

        @Override
        public void onLoadFail(int errCode, String errMsg) {
            StoveToast.showDevToast(getActivity(), "Purchase", errCode, errMsg);
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, errCode, errMsg, payload));
            finish();
        }

        @Override
        public void onLoadSuccess(OrderResult result) {
            if (result != null) {
                int returnCode = result.getReturn_code();
                String returnMsg = result.getReturn_message();

                if (returnCode == 0) {
                    // The server's payload replaces the one read from the intent, so later
                    // notifications and the restore record carry the server value.
                    orderId = result.getContext().getOrderID();
                    payload = result.getContext().getPayload();

                    // The store's answer arrives in mStoreCallback, which needs orderId to be set
                    // before this call.
                    requestPayment();
                } else if (returnCode == 90001) {
                    // 90001 refreshes the token and requests a new order id with this same
                    // listener.
                    StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int statusCode, String message, String accessToken) {
                            if (statusCode == 0 && !StoveUtils.isNull(accessToken)) {
                                getOrderId(onOrderLoadListener);
                            } else {
                                StoveToast.showDevToast(getActivity(), "Purchase", statusCode, message);
                                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, statusCode, message, orderId, payload));
                                finish();
                            }
                        }
                    });
                } else {
                    StoveToast.showDevToast(getActivity(), "Purchase", returnCode, returnMsg);
                    StoveNotifier.notifyPurchase(new PurchaseModel(requestId, returnCode, returnMsg, payload));
                    finish();
                }
            } else {
                // A null order result is reported as 40000, "Network Error.".
                StoveToast.showDevToast(getActivity(), "Purchase", 40000, "Network Error.");
                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 40000, "Network Error.", payload));
                finish();
            }
        }
    };

    /**
     * Exits the plugin and clears the reference before the superclass teardown, so the plugin is
     * released at most once.
     */
    @Override
    public void onDestroy() {
        if(mPlugin != null) {
            mPlugin.exit();
            mPlugin = null;
        }
        super.onDestroy();
    }
}
