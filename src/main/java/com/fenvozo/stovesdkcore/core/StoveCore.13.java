package com.fenvozo.stovesdkcore.core;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveMarketingToolsBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.MemberInfoLoader;
import com.fenvozo.stovesdkcore.loader.VerifyEmailLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.MemberInfoResult;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.receiver.PromotionBillingReceiver;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveServiceUtil;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {

    // Receiver

    private PromotionBillingReceiver promotionBillingReceiver;


    // For Launch

    private static boolean isLaunchUICalled = false;

    /**
     * Nothing happens when no in-app billing key is stored. If setup fails, the helper is disposed
     * here. On success it is handed to the history query with 0 as the third argument.
     */
    private static void restoreGoogleStoreByHistory(final Context context, final ArrayList<OrderRestoreInfoEntity> restoreInfoEntities) {
        final String mInAppBillingKey = StoveShare.getInAppBillingKey(context);
        if (!StoveUtils.isNull(mInAppBillingKey)) {
            StoveLogger.d("StoveCore", "mInAppBillingKey != null");
            final IabHelper iabHelper = new IabHelper(context, mInAppBillingKey);
            iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    StoveLogger.d("StoveCore", "IabHelper Setup finished.");
                    if (result.isFailure()) {
                        iabHelper.dispose();
                        return;
                    }
                    StoveLogger.d("StoveCore", "IabHelper Setup successful");

                    queryGooglePurchaseHistory(context, iabHelper, 0, restoreInfoEntities);
                }
            });
        }
    }


    public static void restorePurchase(final Context context) {
        // Uses api 5, an empty request id and no extra parameters.
        restorePurchase(context, 5, "", null);
    }

    public static void restorePurchase(final Context context, final int apiNum, final String requestId, final JSONObject jsonObject) {
        StoveLogger.d("StoveCore", "Stove Restore Billing Start");

        // When offline, the caller is notified with 39001 and a network error is logged before
        // stored restore info is read.
        if (!StoveUtils.isAvailableNetwork(context)) {
            BaseResult baseResult = new BaseResult(apiNum, requestId, 39001, "Network Error");
            StoveLogger.e("StoveCore", "NETWORK ERROR");
            StoveToast.showDevToast(context, "restorePurchase", 39001, "Network Error");
            StoveNotifier.notifyBaseModel(baseResult);

            StoveLogUtil.sendNetworkError(context, apiNum, "UNABLE_NETWORK");

            return;
        }

        ArrayList<OrderRestoreInfoEntity> restoreInfoEntities = StoveShare.getPurchaseRestoreInfoList(context);

        // A null or empty stored list ends the restore for every api except 37. For 37 the list
        // may be null when it reaches restoreGoogleStore.
        if (restoreInfoEntities == null || restoreInfoEntities.size() == 0) {
            StoveLogger.d("StoveCore", "Restore Billing Info Null");
            // Only api 37 goes on without stored restore info.
            if (apiNum != 37) {
                return;
            }
        }

        // The T-Store and MyCard branches do not query a store. They only clear every stored
        // restore entry.
        if (Stove.getMarketType().equals("SKT_T_STORE")) {
            // Restore T-Store
            StoveShare.removePurchaseRestoreInfo(context, "all");
        } else if (Stove.getMarketType().equals("MYCARD_STORE")) {
            // Restore Mycard
            StoveShare.removePurchaseRestoreInfo(context, "all");
        } else {
            // Restore Google Store.
            restoreGoogleStore(context, restoreInfoEntities, apiNum, requestId, jsonObject);
        }
    }

    /**
     * Unlike restorePurchase, this variant skips the network check and sends no notification. It
     * returns silently whenever no restore info is stored.
     */
    public static void restorePurchaseFromHistory(final Context context) {
        ArrayList<OrderRestoreInfoEntity> restoreInfoEntities = StoveShare.getPurchaseRestoreInfoList(context);

        if (restoreInfoEntities == null || restoreInfoEntities.size() == 0) {
            StoveLogger.d("StoveCore", "Restore Billing Info Null");
            return;
        }

        if (Stove.getMarketType().equals("SKT_T_STORE")) {
            // Restore T-Store
            StoveShare.removePurchaseRestoreInfo(context, "all");
        } else if (Stove.getMarketType().equals("MYCARD_STORE")) {
            // Restore Mycard
            StoveShare.removePurchaseRestoreInfo(context, "all");
        } else {
            restoreGoogleStoreByHistory(context, restoreInfoEntities);
        }

    }


    private void resume(Context context) {
        StoveLogger.d("StoveCore", "Stove Resume()");

        loadPermissionMetaData(context);

        if (Stove.isInitialize()) {
            StoveLogger.d("StoveCore", "LoginState : " + Stove.isLogin() + ", isHeartbeatAvailable : " + Stove.isHeartbeatAvailable());
            if (Stove.isLogin() && Stove.isHeartbeatAvailable()) {

                // The heartbeat gets the restore flag as it was before this resume, and only then
                // is the flag set to true. So the first resume after login may pass false, and
                // later resumes pass true.
                StoveServiceUtil.getInstance().enableHeartbeatService(context.getApplicationContext(), true, Stove.canRestoreBilling());

                Stove.setRestoreBilling(true);
            }

        }

        // The receiver instance is created once and reused. It is registered again on every resume
        // for the Play Store purchases-updated broadcast.
        if (promotionBillingReceiver == null) {
            promotionBillingReceiver = new PromotionBillingReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        context.registerReceiver(promotionBillingReceiver, intentFilter);

        // Each resume clears the launch flag, so the launch UI can be called again.
        isLaunchUICalled = false;
    }


    /**
     * Checks run in this order: initialized (39005), logged in (39006), billing key present
     * (31109). If setup fails or returns null, the result is 20000. A failed or null inventory
     * query gives 31002. Both of these dispose the helper.
     */
    private void runRewardForOOAP(final Context context, final int apiNum, final String requestId, final JSONObject jsonParamObj) {

        if (!Stove.isInitialize()) {
            //  No Initialized.
            StoveToast.showDevToast(context, "runRewardForOOAP", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            //  No Logged in.
            StoveToast.showDevToast(context, "runRewardForOOAP", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39006, "No Logged in"));
            return;
        }

        final String inAppBillingKey = StoveShare.getInAppBillingKey(context);
        if (!StoveUtils.isNull(inAppBillingKey)) {
            final IabHelper iabHelper = new IabHelper(context, inAppBillingKey);
            iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {

                    if (result != null && !result.isFailure()) {
                        iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult queryResult, Inventory inventory) {
                                if (queryResult != null && !queryResult.isFailure()) {
                                    // An inventory with no owned SKUs is reported as 39300 "Not
                                    // Found Data".
                                    if (inventory != null && inventory.getAllOwnedSkus().size() > 0) {

                                        Purchase target = null;
                                        SkuDetails skuDetail = null;

                                        // 보상형 or 프로모션 처리가 안 된 주문 구성
                                        for (Purchase purchase : inventory.getAllPurchases()) {
                                            try {
                                                if (!purchase.getSku().toLowerCase().contains(".rew") &&
                                                        !purchase.getSku().toLowerCase().contains(".pro")) {
                                                    continue;
                                                }
                                            } catch (Exception e) {
                                                StoveLogger.w("StoveCore", e.getMessage(), e);
                                                continue;
                                            }
                                            try {
                                                skuDetail = inventory.getSkuDetails(purchase.getSku());
                                                target = purchase;
                                                break;
                                            } catch (Exception e) {
                                                target = purchase;
                                                StoveLogger.w("StoveCore", e.getMessage(), e);
                                            }
                                        }

                                        String payload = "";
                                        // -1 marks an absent nickname_no. The payload defaults to
                                        // an empty string.
                                        long characterNo = -1;

                                        // parameter 값 받기
                                        if (jsonParamObj != null) {
                                            payload = jsonParamObj.optString("payload", "");
                                            characterNo = jsonParamObj.optLong("nickname_no", -1);
                                        }

                                        // The order API is used only when there is no usable order
                                        // id but SKU details were found. ".rew" is tested before
                                        // ".pro", so a SKU containing both is sent as POINT. A SKU
                                        // matching neither falls through to the check call below.
                                        if ((target == null || StoveUtils.isNull(target.getOrderId())) && skuDetail != null) {
                                            String skuId = skuDetail.getSku();
                                            if (!StoveUtils.isNull(skuId)) {
                                                if (skuId.toLowerCase().contains(".rew")) {
                                                    callApiOrderOOAP(context, apiNum, requestId, payload, characterNo, target, skuDetail, "POINT", iabHelper);
                                                    return;
                                                } else if (skuId.toLowerCase().contains(".pro")) {
                                                    callApiOrderOOAP(context, apiNum, requestId, payload, characterNo, target, skuDetail, "PROMO", iabHelper);
                                                    return;
                                                }
                                            }
                                        }

                                        {
                                            // OrderId가 있거나, SkuDetails가 null일 경우 Call CheckOOAP
                                            JSONObject jsonInputData = new JSONObject();
                                            try {
                                                // Missing target purchase or SKU details are logged
                                                // as empty strings, so the keys are always present.
                                                jsonInputData.put("target_purchase", target == null ? "" : target.getOriginalJson());
                                                jsonInputData.put("target_sku_detail", skuDetail == null ? "" : StoveGson.gson.toJson(skuDetail));
                                                jsonInputData.put("payload", payload);
                                                jsonInputData.put("character_no", characterNo);
                                            } catch (JSONException e) {
                                                StoveLogger.w("StoveCore", e.getMessage(), e);
                                            }

                                            // Code 0 is logged before the check call, because the
                                            // inventory query itself succeeded.
                                            sendLogOOAP(context, "runRewardForOOAP", apiNum, requestId, 0, "Success", "queryInventoryAsync", queryResult.getResponse(), queryResult.getMessage(), StoveGson.gson.toJson(inventory), jsonInputData.toString());
                                            callApiCheckOOAP(context, apiNum, requestId, target, skuDetail, iabHelper, characterNo, payload);
                                            return;
                                        }

                                    } else {
                                        StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 39300, "Not Found Data"));
                                        sendLogOOAP(context, "runRewardForOOAP", apiNum, requestId, 39300, "Not Found Data", "queryInventoryAsync", -1, "");
                                        return;
                                    }
                                }
                                iabHelper.dispose();
                                StoveNotifier.notifyOOAP(apiNum, 31002, requestId, queryResult);
                                // The format string has no specifier, so a null result is logged
                                // as "Null Data" and the extra argument is ignored.
                                sendLogOOAP(context, "runRewardForOOAP", apiNum, requestId, 31002, queryResult == null ? String.format("Null Data", "IabResult") : queryResult.getMessage(), "queryInventoryAsync", queryResult == null ? -1 : queryResult.getResponse(), queryResult == null ? "" : queryResult.getMessage());
                            }
                        });
                    } else {
                        iabHelper.dispose();
                        StoveNotifier.notifyOOAP(apiNum, 20000, requestId, result);
                        sendLogOOAP(context, "runRewardForOOAP", apiNum, requestId, 20000, result == null ? String.format("Null Data", "IabResult") : result.getMessage(), "startSetup", result == null ? -1 : result.getResponse(), result == null ? "" : result.getMessage());
                    }

                }
            });
        } else {
            StoveNotifier.notifyBaseModel(new BaseResult(apiNum, requestId, 31109, "Invalid InappBillingKey"));
            sendLogOOAP(context, "runRewardForOOAP", apiNum, requestId, 31109, "Invalid InappBillingKey", "startSetup", -1, "");
        }
    }


    /**
     * All results here use api 108. A member number below 0 counts as not logged in. A nickname
     * number of 0 means no character is set, and it reuses code 39006.
     */
    private static void searchMemberInfo(final Context context, final String requestId, JSONObject params) {
        if (!Stove.isInitialize()) {
            //  No Initialized.
            StoveToast.showDevToast(context, "searchMemberInfo", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(108, requestId, 39005, "No Initialized"));
            return;
        }
        if (Stove.getMemberNo() < 0) {
            //  No Logged in.
            StoveToast.showDevToast(context, "searchMemberInfo", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(108, requestId, 39006, "No Logged in"));
            return;
        }
        if (Stove.getAccountInfo().getNicknameNo() == 0) {
            //  No character set.
            StoveToast.showDevToast(context, "searchMemberInfo", 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(new BaseResult(108, requestId, 39006, "No SetCharcter"));
            return;
        }

        // Params need a non-empty search_type and a non-empty values array. Otherwise 39002 is
        // returned.
        if (params == null || TextUtils.isEmpty(params.optString("search_type")) || params.optJSONArray("values") == null || params.optJSONArray("values").length() == 0) {
            StoveToast.showDevToast(context, "searchMemberInfo", 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(new BaseResult(108, requestId, 39002, "Invalid Param"));
            return;
        }

        MemberInfoLoader memberInfoLoader = new MemberInfoLoader(context, params, new LoadTask.OnLoadListener<MemberInfoResult>() {
            @Override
            public void onLoadSuccess(MemberInfoResult memberInfoResult) {
                if (memberInfoResult != null) {
                    int returnCode = memberInfoResult.getReturn_code();
                    String returnMessage = memberInfoResult.getReturn_message();
                    // Only return code 0 goes to notifyMemberInfo. Any other server code is passed
                    // through as a plain result with api 108.
                    if (returnCode == 0) {
                        StoveToast.showDevToast(context, "searchMemberInfo", returnCode, returnMessage);
                        StoveNotifier.notifyMemberInfo(new MemberInfoResult(requestId, returnCode, returnMessage, memberInfoResult.getAccount_infos()));

                    } else {
                        BaseResult baseResult = new BaseResult(108, requestId, memberInfoResult.getReturn_code(), memberInfoResult.getReturn_message());
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                    }
                } else {
                    StoveToast.showToast(context, "Error. Member Info Search Server API");
                    BaseResult baseResult = new BaseResult(108, requestId, 39001, "Network Error");
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));

                    StoveLogUtil.sendNetworkError(context, 108, StoveURL.STOVE_SERVER_API_MEMBER_INFO, "Response Invalid Data");
                }
            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + returnMessage);
                BaseResult baseResult = new BaseResult(108, requestId, 39001, "Network Error");
                StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            }
        });
        LoadManager.startLoad(memberInfoLoader);
    }

    /**
     * All results here use api 105, and a member number below 0 counts as not logged in.
     */
    private void sendEmailCertification(final Context context, final String requestId, final JSONObject jsonParamObj) {
        if (!Stove.isInitialize()) {
            //  No Initialized.
            StoveToast.showDevToast(context, "sendEmailCertification", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(105, requestId, 39005, "No Initialized"));
            return;
        }

        if (Stove.getMemberNo() < 0) {
            //  No Logged in.
            StoveToast.showDevToast(context, "sendEmailCertification", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(105, requestId, 39006, "No Logged in"));
            return;
        }

        // Null params end the call without any notification to the caller.
        if (jsonParamObj == null) {
            return; // invalid parameters;
        }

        // An email that fails validation is reported as 39017 with the localized input-email
        // message.
        if (StoveUtils.validateSendingEmail(jsonParamObj.optString("email"))) {
            VerifyEmailLoader verifyEmailLoader = new VerifyEmailLoader(context, jsonParamObj.optString("email"), new LoadTask.OnLoadListener<BaseResult>() {
                @Override
                public void onLoadSuccess(BaseResult baseEmailResult) {

                    if (baseEmailResult != null) {
                        int returnCode = baseEmailResult.getReturn_code();
                        String returnMessage = baseEmailResult.getReturn_message();

                        BaseResult baseResult = new BaseResult(105, requestId, returnCode, returnMessage);
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                    } else {
                        StoveToast.showDevToast(context, "VerifyEmail", 39001, "Network Error");
                        BaseResult baseResult = new BaseResult(105, requestId, 39001, "Network Error");
                        StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));

                        StoveLogUtil.sendNetworkError(context, 105, StoveURL.STOVE_SERVER_API_AUTH_VERIFY_EMAIL, "Response Invalid Data");
                    }
                }

                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    // The toast shows the loader's own code, but the caller always receives 39001.
                    StoveToast.showDevToast(context, "VerifyEmail", returnCode, returnMessage);
                    BaseResult baseResult = new BaseResult(105, requestId, 39001, "Network Error");
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                }
            });
            LoadManager.startLoad(verifyEmailLoader);


        } else {
            BaseResult baseResult = new BaseResult(105, requestId, 39017, context.getString(R.string.login_ui_input_email));
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
        }
    }

    private void sendLogOOAP(Context context, String api, int mApiNum, String requestId, int returnCode, String returnMessage, String googleApi, int googleReturnCode, String googleReturnMessage) {
        // Fills both extra data fields with empty strings.
        sendLogOOAP(context, api, mApiNum, requestId, returnCode, returnMessage, googleApi, googleReturnCode, googleReturnMessage, "", "");
    }

    private void sendLogOOAP(Context context, String api, int mApiNum, String requestId, int returnCode, String returnMessage, String googleApi, int googleReturnCode, String googleReturnMessage, String etcData, String etcData2) {
        StoveLogBridge instance = StoveLogBridge.getInstance(context);
        JSONObject obj = new JSONObject();
        try {
            obj.put("api_id", mApiNum);
            obj.put("request_id", requestId);
            obj.put("return_code", returnCode);
            obj.put("return_message", returnMessage);
            obj.put("internal_method_name", api);
            obj.put("called_method_name", googleApi);
            obj.put("google_result_code", googleReturnCode);
            obj.put("google_result_message", googleReturnMessage);
            obj.put("extra_data", etcData);
            obj.put("extra_data_2", etcData2);
        } catch (JSONException e) {
        }

        instance.sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_OOAP, api, "", obj.toString(), "stove_mobile_sdk", -1);
    }

    /**
     * This does nothing when context or params are null or event_message is empty.
     */
    private void sendMarketingToolsEventMessage(Context context, JSONObject jsonParamObj) {
        if (context != null && jsonParamObj != null) {
            String eventMessage = jsonParamObj.optString("event_message", "");
            if (StoveUtils.isNull(eventMessage)) {
                return;
            } else {
                StoveMarketingToolsBridge.getInstance().sendMessage(context, eventMessage);
            }
        }
    }

    public static void sendRevenueEvent(Context context, String serviceProductId, SkuDetails skuDetails) {
        String currency = "", productSKU = "";
        double amount = -1d;
        if (skuDetails != null) {
            currency = skuDetails.getPriceCurrencyCode();
            // This is the price in micro-units, e.g. 1.99 becomes 1990000. The same micro value is
            // sent as both amount and productPrice.
            amount = skuDetails.getPriceAmountMicros();
            productSKU = skuDetails.getSku();
        } else {
            serviceProductId = "";
        }
        JSONObject revenueData = new JSONObject();

        JSONUtil.put(revenueData, "currency", currency);
        JSONUtil.put(revenueData, "amount", amount);

        JSONUtil.put(revenueData, "productSKU", productSKU);
        JSONUtil.put(revenueData, "productName", serviceProductId);
        JSONUtil.put(revenueData, "productCategory", "IAP");
        // Quantity is always 1 and the category is always "IAP".
        JSONUtil.put(revenueData, "productQuantity", 1);
        JSONUtil.put(revenueData, "productPrice", amount);

        StoveMarketingToolsBridge.getInstance().revenue(context.getApplicationContext(), revenueData);
    }
}
