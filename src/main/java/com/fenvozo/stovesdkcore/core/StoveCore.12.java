package com.fenvozo.stovesdkcore.core;
import android.content.Context;
import android.text.TextUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.loader.GetMarketGameListLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RestoreConfirmOrderLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.models.new_terms.GetPushAgree;
import com.fenvozo.stovesdkcore.models.new_terms.GetPushInfo;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Stove 주요 로직 처리 모듈
 */
public class StoveCore {
    /**
     * 회원 Push 정보 변경 요청 (Push 설정 변경)
     * @param setType PUSH/NIGHT PUSH 구분 값
     * @param value Y/N 값
     */
    private void requestSetMemberPushInfo(final Context context, final String requestId, final int setType, final String value) {
        final HashMap<String, String> headers = new HashMap<>();
        {
            final String accessToken = Stove.getAccessToken(context);
            if (!TextUtils.isEmpty(accessToken)) {
                // The authorization header is added only when a token exists.
                headers.put("authorization", accessToken);
            }
            headers.put("Content-Type", "application/json");
            final Locale locale = Locale.getDefault();
            if (locale != null) {
                // The language is lowercased and the country is kept as is, e.g. Korean in Korea
                // gives "ko-KR".
                headers.put("Accept-Language", locale.getLanguage().toLowerCase() + "-" + locale.getCountry());
            }
            StoveLogger.d("StoveCore", "requestSetMemberPushInfo(), headers : " + headers);
        }

        // body
        JSONObject json = new JSONObject();
        {
            try {
                // Only 1 selects "PUSH". Every other value is sent as "NIGHTPUSH".
                final String pushType = (setType == 1) ? "PUSH" : "NIGHTPUSH";
                json.put("push_type", pushType);
                json.put("agree_yn", value);
            } catch (Exception e) {
                StoveLogger.w("StoveCore", "requestSetMemberPushInfo(), Can't create params body.", e);
            }

            StoveLogger.d("StoveCore", "requestSetMemberPushInfo(), body : " + json);
        }

        final String url = StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO_NEW;
        StoveLogger.d("StoveCore", "requestSetMemberPushInfo(), url : " + url);
        JsonObjectRequest JsObjRequest = StoveUtils.newStoveRequest(context, "",
                Request.Method.POST,
                url,
                headers,
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveLogger.d("StoveCore", "requestSetMemberPushInfo(), response : " + (response == null ? "null" : response.toString()));

                        // These defaults are reported only when the response cannot be parsed.
                        int replyCode = 39001;
                        String replyMsg = "Network Error";

                        // A null response becomes an empty string, which Gson parses to null. That
                        // lands in the network-error branch below.
                        final GetPushAgree getPushAgree = StoveGson.gson.fromJson((response == null ? "" : response.toString()), GetPushAgree.class);
                        if (null == getPushAgree) {
                            StoveToast.showDevToast(context, "SET MEMBER PUSH INFO", replyCode, replyMsg);
                            StoveNotifier.notifyBaseModel(new GetPushInfo(21, requestId, replyCode, replyMsg));

                            return;
                        }

                        replyCode = getPushAgree.getResponse_code();
                        StoveLogger.d("StoveCore", "requestSetMemberPushInfo(), getPushAgree.getResponse_code() : " + replyCode);
                        if (replyCode != 0) { /// FAIL
                            // 11236 and 90001 mean the token needs refreshing. After a successful
                            // refresh the same request is sent again with the same arguments.
                            if (replyCode == 11236 || replyCode == 90001) {
                                StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                    @Override
                                    public void onComplete(int code, String message, String newAccessToken) {
                                        if (code == 0 && !StoveUtils.isNull(newAccessToken)) {
                                            requestSetMemberPushInfo(context, requestId, setType, value);
                                        } else {
                                            // A failed refresh is reported as a BaseResult
                                            // carrying the refresh's own code and message, not as
                                            // a GetPushInfo.
                                            StoveToast.showDevToast(context, "requestSetMemberPushInfo(), ", code, message);

                                            StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, code, message));
                                        }
                                    }
                                });

                                return;
                            } else {
                                replyCode = getPushAgree.getResponse_code();
                                replyMsg = getPushAgree.getResponse_message();
                            }
                        } else { /// SUCCESS
                            // "N" stays when no agreement matches. When several match, the last
                            // one in the list wins.
                            String gamePushAgreeYn = "N";
                            String gameNightPushAgreeYn = "N";

                            /// 각 항목별 gamePushAgreeYn/gameNightPushAgreeYn 값 변환
                            if (getPushAgree.getValue() != null) {
                                final String serviceId = getPushAgree.getValue().getService_id();

                                List<GetPushAgree.Value.TermsAgreement> pushTermsAgreements = getPushAgree.getValue().getPush_terms_agreement_list();
                                if (pushTermsAgreements != null) {
                                    for (GetPushAgree.Value.TermsAgreement agreement : pushTermsAgreements) {
                                        // Agreements are matched by the response's service ID as
                                        // well as the terms type.
                                        if (hasTermsType(agreement, serviceId, "PUSH")) {
                                            gamePushAgreeYn = agreement.getAgree_yn();
                                        }

                                        if (hasTermsType(agreement, serviceId, "NIGHTPUSH")) {
                                            gameNightPushAgreeYn = agreement.getAgree_yn();
                                        }
                                    }
                                }
                            }

                            /// SET_MEMBER_PUSHINFO 용 newGetPushInfo 만들기
                            GetPushInfo newGetPushInfo = new GetPushInfo(21, requestId, getPushAgree.getResponse_code(), getPushAgree.getResponse_message());
                            newGetPushInfo.setValue(getPushAgree.getValue());
                            // The member push flags are overwritten with the values taken from the
                            // terms list.
                            GetPushInfo.Member_push_info memberPushInfo = newGetPushInfo.getNewMemberPushInfo();
                            memberPushInfo.setGame_service_push_yn(gamePushAgreeYn);
                            memberPushInfo.setGame_service_push_night_yn(gameNightPushAgreeYn);
                            newGetPushInfo.setMember_push_info(memberPushInfo);

                            StoveNotifier.notifyBaseModel(newGetPushInfo);

                            return;
                        }

                        // Reached only for failure codes other than the token-refresh ones. The
                        // server's own code and message are passed on.
                        StoveToast.showDevToast(context, "SET MEMBER PUSH INFO", replyCode, replyMsg);
                        StoveNotifier.notifyBaseModel(new GetPushInfo(21, requestId, replyCode, replyMsg));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveLogger.w("StoveCore", "SET MEMBER PUSH INFO NETWORK ERROR", error);

                        // Every transport error is reported as 39001 and also sent to the error
                        // log.
                        StoveToast.showDevToast(context, "SET MEMBER PUSH INFO", 39001, "Network Error");
                        StoveNotifier.notifyBaseModel(new GetPushInfo(21, requestId, 39001, "Network Error"));

                        /// LOG 전송
                        StoveLogUtil.sendVolleyNetworkError(context, 21, StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO_NEW, error);
                    }
                });

        RequestManager.getInstance(context).addToRequestQueue(JsObjRequest);
    }

    /**
     * Restores a verified, owned Google purchase that the local restore records do not cover. The
     * server game item list maps market IDs to Stove item IDs. Results go out through
     * StoveNotifier.
     */
    private static void restoreGooglePurchaseInternal(final Context context, final int restoreApiCode, final String restoreRequestId,
                                                      final IabHelper mHelper, final Inventory inventory, final JSONObject sessionObject) {
        // -1 stands for "no nickname" when there is no session or the key is absent.
        final long nickNameNo = sessionObject != null ? sessionObject.optLong("nickname_no", -1L) : -1L;
        LoadManager.startLoad(new GetMarketGameListLoader(context, new LoadTask.OnLoadListener<GetMarketGameListResult>() {
            @Override
            public void onLoadSuccess(GetMarketGameListResult result) {
                // A missing result or context is treated as a network error and logged.
                if (result == null || result.getContext() == null) {
                    StoveToast.showDevToast(context, "restoreGooglePurchaseInternal", 39001, "Network Error");
                    StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 39001, "Network Error"));
                    StoveLogUtil.sendNetworkError(context, restoreApiCode, StoveURL.STOVE_SERVER_API_BILLING_MARKET_GAME_LIST, "Response Invalid Data");
                    return;
                }

                int replyCode = result.getReturn_code();
                if (replyCode == 0) {
                    /// 구독 상품이 아닌 항목의 Market Item ID -> Item ID
                    List<ItemInfoModel> itemInfoList = result.getContext().getItem_info();
                    HashMap<String, String> itemIdMap = new HashMap<>();
                    // Only non-subscription items enter the map. A subscription SKU therefore gets
                    // a null item ID below.
                    for (ItemInfoModel itemInfo : itemInfoList) {
                        if (itemInfo.getSubscribe_yn().toLowerCase().equals("n")) {
                            itemIdMap.put(itemInfo.getMarket_item_id(), itemInfo.getItem_id());
                        }
                    }

                    for (String sku : inventory.getAllOwnedSkus()) {
                        if (sku == null) {
                            continue;
                        }

                        final Purchase purchaseInfo = inventory.getPurchase(sku);
                        final SkuDetails skuDetails = inventory.getSkuDetails(sku);
                        final OrderRestoreInfoEntity orderRestoreInfo = new OrderRestoreInfoEntity();
                        // The developer payload carries the Stove order ID. A purchase without one
                        // cannot be matched and is skipped.
                        if (purchaseInfo != null && !StoveUtils.isNull(purchaseInfo.getDeveloperPayload())) {
                            final String orderId = purchaseInfo.getDeveloperPayload();
                            JSONObject validateOrderInfo = Stove.getValidateOrderInfo();
                            /// 검증된 주문에 대해서만 복원 진행
                            if (validateOrderInfo != null && validateOrderInfo.optBoolean(orderId, false)) {
                                orderRestoreInfo.setItemId(itemIdMap.get(purchaseInfo.getSku()));
                                orderRestoreInfo.setMarketItemId(purchaseInfo.getSku());
                                orderRestoreInfo.setOrderId(orderId);
                                orderRestoreInfo.setNickNameNo(nickNameNo);
                                orderRestoreInfo.setReceiverMemberNo(-1L);
                                orderRestoreInfo.setSenderNickNameNo(-1L);
                                orderRestoreInfo.setReceiverNickNameNo(-1L);
                                orderRestoreInfo.setPayload("");

                                // The server confirm is started before consumption, and the two
                                // run independently.
                                confirmRestore(context, restoreApiCode, restoreRequestId, skuDetails, purchaseInfo, orderRestoreInfo);

                                try {
                                    if (inventory.hasPurchase(orderRestoreInfo.getMarketItemId())) {
                                        StoveLogger.d("StoveCore", "We have Item. Consuming it.");
                                        mHelper.consumeAsync(inventory.getPurchase(orderRestoreInfo.getMarketItemId()),
                                                new IabHelper.OnConsumeFinishedListener() {
                                                    @Override
                                                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                        StoveLogger.d("StoveCore", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                                                        if (result.isSuccess()) {
                                                            StoveLogger.d("StoveCore", "Consumption successful. Provisioning.");
                                                        }

                                                        StoveLogger.d("StoveCore", "End consumption flow.");
                                                    }
                                                });
                                    }
                                } catch (Exception e) {
                                    StoveLogger.w("StoveCore", "", e);
                                }

                                // Only the first verified purchase is restored per call, and the
                                // "does not exist data" notice is skipped. Other owned SKUs wait
                                // for a later call.
                                return;
                            }
                        }
                    }

                    // Reached only when no owned SKU has a validated payload.
                    StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 39102, "does not exist data"));
                } else if (replyCode == 11236 || replyCode == 90001) {
                    refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int code, String message, String newAccessToken) {
                            if (code == 0 && !StoveUtils.isNull(newAccessToken)) {
                                restoreGooglePurchaseInternal(context, restoreApiCode, restoreRequestId, mHelper, inventory, sessionObject);
                            } else {
                                StoveToast.showDevToast(context, "confirmRestore", code, message);
                                StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, code, message));
                            }
                        }
                    });
                } else {
                    StoveToast.showDevToast(context, "restoreGooglePurchaseInternal", replyCode, result.getReturn_message());
                    StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, replyCode, result.getReturn_message()));
                }
            }

            @Override
            public void onLoadFail(int code, String msg) {
                StoveToast.showDevToast(context, "restoreGooglePurchaseInternal", code, msg);
                StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, code, msg));
            }
        }));
    }

    /**
     * Restores Google in-app purchases recorded locally, then, for code 37, any other verified
     * owned purchase. Nothing happens and nothing is notified when no billing key is stored.
     */
    private static void restoreGoogleStore(final Context context, final ArrayList<OrderRestoreInfoEntity> restoreDataList,
                                           final int restoreApiCode, final String restoreRequestId, final JSONObject sessionObject) {
        String mInAppBillingKey = StoveShare.getInAppBillingKey(context);
        if (!StoveUtils.isNull(mInAppBillingKey)) {
            StoveLogger.d("StoveCore", "mInAppBillingKey != null");
            final IabHelper mHelper = new IabHelper(context, mInAppBillingKey);
            mHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    StoveLogger.d("StoveCore", "IabHelper Setup finished.");

                    if (result.isFailure()) {
                        // Oh noes, there was a problem.
                        mHelper.dispose();
                        // Only code 37 reports setup, query and login failures. Other restore
                        // codes end silently.
                        if (restoreApiCode == 37) {
                            StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 31002, result.getMessage()));
                        }

                        return;
                    }

                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                    StoveLogger.d("StoveCore", "IabHelper Setup successful");
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            StoveLogger.d("StoveCore", "Query inventory finished.");

                            if (result.isFailure()) {
                                if (restoreApiCode == 37) {
                                    StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 31002, result.getMessage()));
                                }

                                return;
                            }

                            // A member number of zero or less counts as not logged in.
                            if (Stove.getMemberNo() <= 0) {
                                if (restoreApiCode == 37) {
                                    StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 39006, "No Logged in"));
                                }
                                return;
                            }

                            // The owned-SKU count is taken before the loop and used only for the
                            // final "does not exist data" check.
                            int totalPurchase = 0;
                            long currentTimeInMillis = System.currentTimeMillis();

                            if (inventory != null && inventory.getAllOwnedSkus() != null) {
                                totalPurchase = inventory.getAllOwnedSkus().size();
                            }

                            if (restoreDataList != null) {
                                for (OrderRestoreInfoEntity orderRestoreInfo : restoreDataList) {
                                    if (restoreApiCode != 37) {
                                        long purchaseTime = orderRestoreInfo.getPurchaseTimestamp();

                                        // For codes other than 37, an order younger than 180000 ms
                                        // (3 minutes) is skipped so an in-flight purchase is not
                                        // restored twice. For example, one bought at T is left
                                        // alone until T + 180000. A timestamp of -1 always passes.
                                        if (purchaseTime > -1 && currentTimeInMillis < purchaseTime + 180000l) {
                                            continue;
                                        }
                                    }

                                    /**
                                     * 현재 복원 필요한 정보가 Google Inventory에서도 없는 데이터의 경우
                                     */
                                    if (inventory.getPurchase(orderRestoreInfo.getMarketItemId()) == null) {
                                        // Google no longer holds this purchase, so the stale local
                                        // record is dropped without notice.
                                        StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfo.getOrderId());
                                        continue;
                                    } else {
                                        final Purchase purchaseInfo = inventory.getPurchase(orderRestoreInfo.getMarketItemId());
                                        final SkuDetails skuDetails = inventory.getSkuDetails(orderRestoreInfo.getMarketItemId());
                                        /**
                                         * 현재 복원 필요한 Order ID와 Google Market Inventory의 Order ID가 일치하지 않을 경우 복원 불가능
                                         */
                                        if (purchaseInfo.getDeveloperPayload() == null) {
                                            StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfo.getOrderId());
                                        } else if (purchaseInfo.getDeveloperPayload().equals(orderRestoreInfo.getOrderId())) {
                                            new RestoreConfirmOrderLoader(
                                                    context,
                                                    orderRestoreInfo.getOrderId(),
                                                    inventory.getPurchase(orderRestoreInfo.getMarketItemId()).getOrderId(),
                                                    inventory.getPurchase(orderRestoreInfo.getMarketItemId()).getToken(),
                                                    orderRestoreInfo.getNickNameNo(),
                                                    orderRestoreInfo.getReceiverMemberNo(),
                                                    orderRestoreInfo.getSenderNickNameNo(),
                                                    orderRestoreInfo.getReceiverNickNameNo(),
                                                    orderRestoreInfo.getPayload(),
                                                    new LoadTask.OnLoadListener<ConfirmOrderResult>() {
                                                        @Override
                                                        public void onLoadFail(int code, String msg) {
                                                            StoveLogger.w("StoveCore", "onLoadFail ");

                                                            if (restoreApiCode == 37) {
                                                                StoveNotifier.notifyBaseModel(new BaseResult(37, restoreRequestId, code, msg));
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadSuccess(ConfirmOrderResult result) {
                                                            if (result != null) {
                                                                int replyCode = result.getReturn_code();
                                                                String replyMessage = result.getReturn_message();

                                                                if (replyCode == 0) {
                                                                    sendRevenueEvent(context, result.getContext().getOrderID(), skuDetails);
                                                                    // The record is removed under the server's order ID,
                                                                    // not the local entry's ID.
                                                                    StoveShare.removePurchaseRestoreInfo(context, result.getContext().getOrderID());
                                                                    StoveNotifier.notifyPurchase(new PurchaseModel(
                                                                            restoreApiCode,
                                                                            orderRestoreInfo.getRequestId(),
                                                                            replyCode,
                                                                            replyMessage,
                                                                            result.getContext().getOrderID(),
                                                                            result.getContext().getPayload()));
                                                                    sendStoveLog(context, skuDetails, purchaseInfo, orderRestoreInfo);
                                                                } else if (replyCode == 20099) {
                                                                    StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfo.getOrderId());

                                                                    if (restoreApiCode == 37) {
                                                                        StoveNotifier.notifyPurchase(new PurchaseModel(37, restoreRequestId, replyCode, replyMessage, orderRestoreInfo.getOrderId(), orderRestoreInfo.getPayload()));
                                                                    }

                                                                    sendStoveLog(context, skuDetails, purchaseInfo, orderRestoreInfo);
                                                                } else {
                                                                    // Any other code keeps the record for a later retry,
                                                                    // unless the result has no context.
                                                                    if (result.getContext() == null) {
                                                                        StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfo.getOrderId());
                                                                    }
                                                                    if (restoreApiCode == 37) {
                                                                        StoveNotifier.notifyBaseModel(new BaseResult(37, restoreRequestId, replyCode, replyMessage));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }).execute();

                                            // Consumption starts right after the confirm request
                                            // is queued and does not wait for its result.
                                            try {
                                                if (inventory.hasPurchase(orderRestoreInfo.getMarketItemId())) {
                                                    StoveLogger.d("StoveCore", "We have Item. Consuming it.");
                                                    mHelper.consumeAsync(inventory.getPurchase(orderRestoreInfo.getMarketItemId()),
                                                            new IabHelper.OnConsumeFinishedListener() {
                                                                @Override
                                                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                                    StoveLogger.d("StoveCore", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                                                                    if (result.isSuccess()) {
                                                                        StoveLogger.d("StoveCore", "Consumption successful. Provisioning.");
                                                                    }

                                                                    StoveLogger.d("StoveCore", "End consumption flow.");
                                                                }
                                                            });
                                                }
                                            } catch (Exception e) {
                                                StoveLogger.w("StoveCore", "", e);
                                            }

                                            // For code 37 the restored SKU is removed from the
                                            // in-memory inventory.
                                            if (restoreApiCode == 37) {
                                                inventory.erasePurchase(purchaseInfo.getSku());
                                            }
                                        } else {
                                            StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfo.getOrderId());
                                            StoveNotifier.notifyPurchase(new PurchaseModel(
                                                    restoreApiCode,
                                                    orderRestoreInfo.getRequestId(),
                                                    31113,
                                                    "Payload verification fail. check hack.",
                                                    orderRestoreInfo.getOrderId(),
                                                    orderRestoreInfo.getPayload()));
                                        }

                                        // For code 37, handling stops after the first list entry
                                        // that Google still holds. This also skips the fallback
                                        // scan of all owned SKUs below.
                                        if (restoreApiCode == 37) {
                                            return;
                                        }
                                    }
                                }
                            }

                            // The fallback runs only for code 37 when logged in. It scans every
                            // owned SKU against the server item list instead of the local restore
                            // records.
                            if (Stove.isLogin() && restoreApiCode == 37) {
                                if (inventory.getAllOwnedSkus().size() > 0) {
                                    restoreGooglePurchaseInternal(context, restoreApiCode, restoreRequestId, mHelper, inventory, sessionObject);
                                } else {
                                    // No owned purchases at all are reported as 39102.
                                    if (totalPurchase == 0) {
                                        StoveNotifier.notifyBaseModel(new BaseResult(restoreApiCode, restoreRequestId, 39102, "does not exist data"));
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }
}
