package com.fenvozo.stovesdkcore.core;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.iab.tstore.OneStoreUtils;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CancelSubscribeModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import org.json.JSONObject;

public class StoveCore {

    /**
     * First step of the OOAP flow. It registers the market purchase with the server, then passes
     * the returned order_id to callApiConfirmOrderOOAP. Every failure path ends with a single
     * notifyBaseModel to the caller.
     */
    private void callApiOrderOOAP(final Context context, final int apiNum, final String requestId, final String payload, final long characterNo, final Purchase purchaseInfo, final SkuDetails skuDetails, final String ooapType, final IabHelper iabHelper) {
        String price = "";
            // The micros value is formatted as a double. For example, currency "USD" with 990000
            // micros gives "USD 990000.0". With an empty currency code the price stays "".
            double priceAmount = skuDetails.getPriceAmountMicros();
            String priceCurrency = skuDetails.getPriceCurrencyCode();
            if (!TextUtils.isEmpty(priceCurrency))
                price = priceCurrency + " " + priceAmount;

        JSONObject params = new JSONObject();
        try {
            params.put("market_item_id", purchaseInfo.getSku());
            params.put("price", price);
            params.put("payload", payload);
            params.put("market_order_id", purchaseInfo.getOrderId());
            params.put("market_token_id", purchaseInfo.getToken());
            params.put("member_no", "" + Stove.getMemberNo());  //고객번호
            params.put("nickname_no", "" + characterNo);
            params.put("ooap_type", ooapType);

            String nation = StoveUtils.getMobileCountryCode(context);
            if (!StoveUtils.isNull(nation)) {
                params.put("nation", nation);
            }
        } catch (Exception e) {
            // Reaching this point means a put failed; no request is queued for this call.
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39203, "Failed to Create Object"));
            sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39203, "Failed to Create Object", "", -1, "");
            return;
        }

        JsonObjectRequest request = StoveUtils.newStoveRequest(context, StoveURL.STOVE_SERVER_API_BILLING_ORDER_OOAP, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int returnCode = -1;
                String message= "";
                if (response != null) {
                    returnCode = response.optInt("return_code", -1);
                    message = response.optString("return_message");
                    sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, returnCode, message, "newStoveRequest", -1, "", response.toString(), "");
                    if (returnCode == 0) {
                        JSONObject contextData = response.optJSONObject("context");
                        if (contextData != null) {
                            String orderId = contextData.optString("order_id", null);

                            if (!StoveUtils.isNull(orderId)) {
                                    callApiConfirmOrderOOAP(context, apiNum, requestId, payload, characterNo, orderId, purchaseInfo.getSku(), iabHelper);
                            } else {
                                StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                                sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39201, "Null Data", "newStoveRequest"
                                        , -1, "", response.toString(), "");
                            }
                        } else {
                            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                            sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39201, "Null Data", "newStoveRequest"
                                    , -1, "", response.toString(), "");
                        }
                    } else if (returnCode == 11236 || returnCode == 90001) {
                        // These codes lead to a token refresh. On a successful refresh the whole
                        // method runs again with the same arguments, rebuilding params from
                        // scratch; otherwise the refresh result and message go to the caller.
                        refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                            @Override
                            public void onComplete(int result, String message, String accessToken) {
                                if (result == 0 && !StoveUtils.isNull(accessToken)) {
                                    callApiOrderOOAP(context, apiNum, requestId, payload, characterNo, purchaseInfo, skuDetails, ooapType, iabHelper);
                                } else {
                                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, result, message));
                                    sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, result, message, "refreshAccessToken", -1, "");
                                }
                            }
                        });
                    } else if (returnCode == 20090) {
                        // 20090 means the server already holds this purchase as granted. The local
                        // purchase is consumed, but the caller always gets 39300 whether or not
                        // consumption succeeds; the consume outcome is only logged.
                        StoveLogger.d("StoveCore", "already confirmed order. (이미 지급된 아이템 결제 내역)");
                        try{
                            iabHelper.consumeAsync(purchaseInfo, new IabHelper.OnConsumeFinishedListener() {
                                @Override
                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                    StoveLogger.d("StoveCore", "Consumption finished. Purchase: " + purchase + ", result: " + result);
                                    if (result.isSuccess()) {
                                        StoveLogger.d("StoveCore", "Consumption successful. Provisioning.");
                                    }
                                    StoveLogger.d("StoveCore", "End consumption flow.");
                                }
                            });
                        }catch(Exception e){
                            // This only catches exceptions thrown while starting consumption, not
                            // failures reported later to the listener. Either way the 39300
                            // notification below still follows.
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                            sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 31209, "Failed to Consume OOAP Item", "newStoveRequest", -1, "", response.toString(), "");
                        }
                        StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39300, "Not Found Data"));
                        sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39300, "Not Found Data", "newStoveRequest"
                                , -1, "", response.toString(), "");
                    } else {
                        // Any other code goes to the caller unchanged with the server's message.
                        // Unlike the confirm step, it is not passed to sendLogOOAP here.
                        StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, returnCode, message));
                    }
                } else {
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                    sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39201, "Null Data", "newStoveRequest"
                            , -1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without a network response there is no HTTP status, so 39001 is used instead,
                // and the Volley error is also reported through sendVolleyNetworkError.
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    StoveLogger.e("StoveCore", "Error : " + String.valueOf(response.statusCode) + " " + error.toString());
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, response.statusCode, error.toString()));
                        sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, response.statusCode, error.toString(), "newStoveRequest", -1, "");
                } else {
                    StoveLogger.e("StoveCore", "Error : " + String.valueOf(39001) + " " + error.toString());
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39001, error.toString()));
                        sendLogOOAP(context, "callApiOrderOOAP", apiNum, requestId, 39001, error.toString(), "newStoveRequest", -1, "");
                        StoveLogUtil.sendVolleyNetworkError(context, apiNum, StoveURL.STOVE_SERVER_API_BILLING_ORDER_OOAP, error);
                }
            }
        }
        );

        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Second step: confirms the order by order_id. On success it consumes the purchase and sends
     * the caller a JSON result holding api_id, request_id, return code, message, order_id and
     * payload.
     */
    private void callApiConfirmOrderOOAP(final Context context, final int apiNum, final String requestId, final String payload, long characterNo, String orderId, final String marketItemId, final IabHelper iabHelper) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
            params.put("market_item_id", marketItemId);
            params.put("member_no", "" + Stove.getMemberNo());
            params.put("nickname_no", "" + characterNo);
        } catch (Exception e) {
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39203, "Failed to Create Object"));
            sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39203, "Failed to Create Object", "", -1, "");
            return;
        }

        JsonObjectRequest request = StoveUtils.newStoveRequest(context, 2, StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_OOAP_ORDER, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int returnCode = -1;
                String message = "";
                if (response != null) {
                    returnCode = response.optInt("return_code", -1);
                    message = response.optString("return_message");
                    if (returnCode == 0) {
                        JSONObject contextData = response.optJSONObject("context");
                        if (contextData != null) {
                            String confirmedOrderId = contextData.optString("order_id", null);
                            String marketOrderId = contextData.optString("market_order_id", null);
                            String marketTokenId = contextData.optString("market_token_id", null);
                            String confirmedPayload = contextData.optString("payload", null);

                            // All three ids must be present. The payload may be null, and
                            // JSONObject.put with a null value drops the key, so the caller's
                            // result then has no payload field.
                            if (!StoveUtils.isNull(confirmedOrderId) && !StoveUtils.isNull(marketOrderId) && !StoveUtils.isNull(marketTokenId)) {
                                // The purchase to consume is rebuilt from the server's copy of the
                                // order and token, typed "inapp". It does not come from the
                                // purchase that started the flow.
                                Purchase purchaseInfo = new Purchase("inapp", marketItemId, marketOrderId, marketTokenId);
                                // Consumption is asynchronous. The success result below is sent
                                // without waiting for it. The helper is disposed when consumption
                                // finishes, whatever the outcome, so iabHelper is not usable after
                                // a confirmed order.
                                iabHelper.consumeAsync(purchaseInfo, new IabHelper.OnConsumeFinishedListener() {
                                    @Override
                                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                                        iabHelper.dispose();
                                    }
                                });

                                JSONObject data = new JSONObject();
                                try {
                                    data.put("api_id", apiNum);
                                    data.put("request_id", requestId);
                                    data.put("return_code", returnCode);
                                    data.put("return_message", message);
                                    data.put("order_id", confirmedOrderId);
                                    data.put("payload", confirmedPayload);
                                    StoveNotifier.notifyResult(data.toString());

                                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, returnCode, message, "newStoveRequest", -1, "", response.toString(), data.toString());
                                } catch (Exception e) {
                                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39203, "Failed to Create Object"));
                                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39203, "Failed to Create Object", "newStoveRequest", -1, "", response.toString(), "");
                                    return;
                                }
                            } else {
                                StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39202, "Invalid Data"));
                                sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39202, "Invalid Data", "newStoveRequest", -1, "", response.toString(), "");
                            }
                        } else {
                            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                            sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39201, "Null Data", "newStoveRequest", -1, "", response.toString(), "");
                        }
                    } else if (returnCode == 11236 || returnCode == 90001) {
                        // Same refresh-and-retry rule as the order step. The retry reuses orderId,
                        // so the order is confirmed again rather than created anew.
                        refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                            @Override
                            public void onComplete(int result, String message, String accessToken) {
                                if (result == 0 && !StoveUtils.isNull(accessToken)) {
                                    callApiConfirmOrderOOAP(context, apiNum, requestId, payload, characterNo, orderId, marketItemId, iabHelper);
                                } else {
                                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, result, message));
                                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, result, message, "refreshAccessToken", -1, "");
                                }
                            }
                        });
                    } else {
                        StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, returnCode, message));
                        sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, returnCode, message, "newStoveRequest", -1, "", response.toString(), "");
                    }
                } else {
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39201, "Null Data"));
                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39201, "Null Data", "newStoveRequest", -1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    StoveLogger.e("StoveCore", "Error : " + String.valueOf(response.statusCode) + " " + error.toString());
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, response.statusCode, error.toString()));
                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, response.statusCode, error.toString(), "newStoveRequest", -1, "");
                } else {
                    StoveLogger.e("StoveCore", "Error : " + String.valueOf(39001) + " " + error.toString());
                    StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39001, error.toString()));
                    sendLogOOAP(context, "callApiConfirmOrderOOAP", apiNum, requestId, 39001, error.toString(), "newStoveRequest", -1, "");
                    StoveLogUtil.sendVolleyNetworkError(context, apiNum, StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_OOAP_ORDER, error);
                }
            }
        }
        );

        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Asks the server whether an offerwall exists for this game and world. Every notification from
     * this call uses api number 40.
     */
    private void callApiExistOfferwall(final Context context, final String requestId, final JSONObject params) {
        try {
            // params is filled in place, and the same object is handed to the retry after a token
            // refresh. On that second pass, this put replaces the old token with the fresh one. A
            // failed put is only logged, and the request is still sent.
            params.put("access_token", Stove.getAccessToken(context));
            params.put("service_id", OnlineSetting.getInstance().getGameId());
            if (!StoveUtils.isNull(Stove.getWorld_id()))
                params.put("world_id", Stove.getWorld_id());
            params.put("service_type", "MID");
            params.put("os_type", "1");
            params.put("device_id", StoveUtils.getDeviceId(context));
        } catch (Exception e) {
            StoveLogger.w("StoveCore", "", e);
        }
        // log the params without the access token
        String logParams = params.toString();
        try {
            // The copy is parsed from the string, so removing the token changes only the logged
            // text, not the params being sent.
            JSONObject masked = new JSONObject(logParams);
            masked.remove("access_token");
            logParams = masked.toString();
        } catch (Exception e) {
            StoveLogger.w("StoveCore", "", e);
        }
        StoveLogger.d("StoveCore", "params : " + logParams);
        JsonObjectRequest request = StoveUtils.newStoveRequest(context, "", 1, StoveURL.STOVE_SERVER_API_SDKWEB_OFFERWALL_CHECK_EXIST, null, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveLogger.e("StoveCore", "response : " + response.toString());
                // optInt falls back to 0 when return_code is missing or not a number, so a
                // response without that key is treated as success.
                int return_code = response.optInt("return_code");
                String return_message = response.optString("return_message");

                if (return_code == 0) {
                    StoveToast.showDevToast(context, "callApiExistOfferwall", 0, return_message);
                    JSONObject payload = response.optJSONObject("context");
                    StoveNotifier.notifyCheckOfferwallExist(requestId, payload, return_code, return_message);
                } else if (return_code == 11236 || return_code == 90001) {
                    StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int result, String message, String accessToken) {
                            if (result == 0 && !StoveUtils.isNull(accessToken)) {
                                callApiExistOfferwall(context, requestId, params);
                            } else {
                                StoveToast.showDevToast(context, "callApiExistOfferwall", 40000, "Session Error. Check Platform Server.");
                                StoveNotifier.notifyBaseModel(new BaseResult(40, requestId, 40000, "Session Error. Check Platform Server."));
                            }
                        }
                    });
                } else {
                    // The caller never receives an empty message for a failed code.
                    if (TextUtils.isEmpty(return_message)) return_message = "Network Error";
                    StoveLogger.e("StoveCore", return_message);
                    StoveToast.showDevToast(context, "callApiExistOfferwall", return_code, return_message);
                    StoveNotifier.notifyBaseModel(new BaseResult(40, requestId, return_code, return_message));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveLogger.w("StoveCore", "callApiExistOfferwall", error);
                StoveToast.showDevToast(context, "callApiExistOfferwall", 39001, "Network Error");
                StoveNotifier.notifyBaseModel(new BaseResult(40, requestId, 39001, "Network Error"));
                StoveLogUtil.sendVolleyNetworkError(context, 40, StoveURL.STOVE_SERVER_API_SDKWEB_OFFERWALL_CHECK_EXIST, error);
            }
        }
        );

        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Checks run in this order: initialized, logged in, non-empty params, then a locally valid
     * token. Each failed check notifies the caller exactly once and stops.
     */
    private void cancelSubscribe(final Context context, final String requestId, final JSONObject params) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Cancel Subscribe", 39005, "No Initialized");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Cancel Subscribe", 39006, "No Login State.");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(requestId, 39006, "No Login State."));
            return;
        }

        // Any key at all makes params count as non-empty. A missing item_id is passed on as "",
        // because optString returns "" for absent keys.
        if (params.length() > 0) {
            if (Stove.isValidAccessToken(context)) {
                OneStoreUtils.cancelRequest(null, context, params.optString("item_id"), new OneStoreUtils.OnCancelListener() {
                    @Override
                    public void onResponse(boolean isSuccess) {

                        // The store's outcome is reduced to 0 with "Success" or -1 with "Fail".
                        int result = (isSuccess ? 0 : -1);
                        String msg = (isSuccess ? "Success" : "Fail");

                        StoveToast.showDevToast(context, "Cancel Subscription", result, msg);
                        StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(requestId, result, msg));
                    }
                });
            } else {
                // After a refresh the method re-enters from the top, so the initialization and
                // login checks run again before cancelling.
                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int result, String message, String accessToken) {
                        if (result == 0 && !StoveUtils.isNull(accessToken)) {
                            cancelSubscribe(context, requestId, params);
                        } else {
                            StoveToast.showDevToast(context, "cancelSubscribe", result, message);
                            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(requestId, result, message));
                        }
                    }
                });
            }
        } else {
            StoveToast.showDevToast(context, "Cancel Subscribe", 39002, "Invalid Params.");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(requestId, 39002, "Invalid Params."));
        }
    }

}
