package com.fenvozo.stovesdkcore.core;
import android.content.Context;
import android.text.TextUtils;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.loader.GameAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.GetMarketGameListLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.GameAccessTokenModel;
import com.fenvozo.stovesdkcore.models.GameAccessTokenResult;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.GetPushModel;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {

    /**
     * Requests the game access token and answers the caller through notifyGameAccessToken under
     * the same requestId. After a successful token refresh the request is sent again, so the
     * caller still gets a single answer for that id.
     */
    private void getGameAccessTokenInternal(final Context context, final String requestId) {
        LoadManager.startLoad(
                new GameAccessTokenLoader(context, new LoadTask.OnLoadListener<GameAccessTokenResult>() {
                    @Override
                    public void onLoadSuccess(GameAccessTokenResult result) {
                        if (result != null) {
                            int returnCode = result.getReturn_code();
                            String returnMessage = result.getReturn_message();
                            if (returnCode == 0) {
                                StoveToast.showDevToast(context, "GameAccessToken", returnCode, returnMessage);
                                // Only the success model carries the token. Every failure path
                                // uses the constructor without one.
                                GameAccessTokenModel model = new GameAccessTokenModel(requestId, returnCode, returnMessage, result.getGame_access_token());
                                StoveNotifier.notifyGameAccessToken(model);
                            } else if (returnCode == 11236 || returnCode == 90001) {
                                // Expired token or session: refresh and retry
                                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                    @Override
                                    public void onComplete(int returnCode, String returnMessage, String accessToken) {
                                        if (returnCode == 0
                                                && !StoveUtils.isNull(accessToken)) {
                                            // The retry runs with the same requestId, so the reply
                                            // after the refresh is matched to the original call.
                                            getGameAccessTokenInternal(context, requestId);
                                        } else {
                                            StoveToast.showDevToast(context, "GetGameAccessToken", returnCode, returnMessage);
                                            GameAccessTokenModel model = new GameAccessTokenModel(requestId, returnCode, returnMessage);
                                            StoveNotifier.notifyGameAccessToken(model);
                                        }
                                    }
                                });
                            } else {
                                StoveToast.showDevToast(context, "GameAccessToken", returnCode, returnMessage);
                                GameAccessTokenModel model = new GameAccessTokenModel(requestId, returnCode, returnMessage);
                                StoveNotifier.notifyGameAccessToken(model);
                            }
                        } else {
                            // A null result is reported as code 40000, with the same fixed text in
                            // the toast and in the notification.
                            StoveToast.showDevToast(context, "GameAccessToken", 40000, "Session Error. Check Platform Server.");
                            GameAccessTokenModel model = new GameAccessTokenModel(requestId, 40000, "Session Error. Check Platform Server.");
                            StoveNotifier.notifyGameAccessToken(model);
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String returnMessage) {
                        StoveToast.showDevToast(context, "GameAccessToken", returnCode, returnMessage);
                        GameAccessTokenModel model = new GameAccessTokenModel(requestId, returnCode, returnMessage);
                        StoveNotifier.notifyGameAccessToken(model);
                    }
                })
        );
    }

    /**
     * Creates a billing helper for this call. Each path either disposes it or passes it to
     * queryMoreInventory together with the result and retryCount.
     */
    private void getGoogleItemsPrice(final Context context, final String requestId, String GPSLK, final GetMarketGameListResult result, final int retryCount) {
        final IabHelper iabHelper = new IabHelper(context, GPSLK);
        iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult iabResult) {
                // On setup failure the server result is still delivered. Only response -100
                // overwrites its code and message and drops its item list. Any other failure
                // delivers the result unchanged, still with return code 0.
                if (iabResult.isFailure()) {
                    // Binding to the billing service failed
                    if (iabResult.getResponse() == -100) {
                        result.setReturn_code(-100);
                        result.setReturn_message(context.getResources().getString(R.string.google_vending_service_bind_fail));
                        result.setContext(null);
                    }
                    StoveNotifier.notifyMarketGameList(result);
                    if (iabHelper != null) {
                        iabHelper.dispose();
                    }
                } else {
                    // Prices are queried only when the server sent items and getGoogleItemsPrice
                    // builds a non-empty queue from them. Otherwise the list is delivered without
                    // store prices.
                    List<ItemInfoModel> itemList = result.getContext().getItem_info();
                    if (itemList != null && itemList.size() > 0) {
                        LinkedList<Map<String, ItemInfoModel>> linkedList = getQueryItemQueue(itemList);
                        if (linkedList != null && linkedList.size() > 0) {
                            queryMoreInventory(iabHelper, result, itemList, linkedList, retryCount);
                        } else {
                            StoveNotifier.notifyMarketGameList(result);
                            if (iabHelper != null) {
                                iabHelper.dispose();
                            }
                        }
                    } else {
                        StoveNotifier.notifyMarketGameList(result);
                        if (iabHelper != null) {
                            iabHelper.dispose();
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty stored error is replaced by a JSON reply with return_code 0 and "Empty", so the
     * listener always gets JSON. A stored value is forwarded as the raw string without being
     * parsed.
     */
    private void getLastError(Context context) {
        String lastError = StoveShare.getLastError(context);
        try {
            if (TextUtils.isEmpty(lastError)) {
                JSONObject obj = new JSONObject();
                // getLastError and getLastMessage both notify through notifyLastMessage. In the
                // "Empty" reply, api_id 311 versus 310 is the only thing that tells them apart.
                obj.put("api_id", 311);
                obj.put("return_code", 0);
                obj.put("return_message", "Empty");
                StoveNotifier.notifyLastMessage(obj.toString());
            } else {
                StoveNotifier.notifyLastMessage(lastError);
            }
        } catch (JSONException e) {
            // On a JSONException the error is only logged, and the listener gets no reply.
            StoveLogger.w("StoveCore", e.getMessage(), e);
        }
    }

    private void getLastMessage(Context context) {
        String lastMessage = StoveShare.getLastMessage(context);
        try {
            if (TextUtils.isEmpty(lastMessage)) {
                JSONObject obj = new JSONObject();
                // This is the same "Empty" reply as getLastError, but with api_id 310.
                obj.put("api_id", 310);
                obj.put("return_code", 0);
                obj.put("return_message", "Empty");
                StoveNotifier.notifyLastMessage(obj.toString());
            } else {
                StoveNotifier.notifyLastMessage(lastMessage);
            }
        } catch (JSONException e) {
            StoveLogger.w("StoveCore", e.getMessage(), e);
        }
    }

    private void getLocaleInfo(final String requestId) {
        // Locale is always language plus nation, for example "en" and "US" give "en-US".
        String locale = StoveUtils.getLanguage() + "-" + StoveUtils.getNation();
        // GDS_language keeps the nation only for Chinese, compared case-insensitively. For example
        // "zh" and "TW" give "zh-TW", while "en" and "US" give just "en".
        String GDS_language = "zh".equalsIgnoreCase(StoveUtils.getLanguage()) ? StoveUtils.getLanguage() + "-" + StoveUtils.getNation() : StoveUtils.getLanguage();
        JSONObject object = new JSONObject();
        try {
            object.put("return_code", 0);
            object.put("return_message", "Success");
            object.put("request_id", requestId);
            object.put("api_id", 103);
            object.put("Locale", locale);
            object.put("GDS_language", GDS_language);
            object.put("GDS_nation", StoveUtils.getNation());
        } catch (JSONException e) {
            // On a JSON failure the reply is a Gson-serialised BaseResult with -1, so the listener
            // still gets JSON.
            BaseResult result = new BaseResult(103, requestId, -1, "Fail");
            StoveNotifier.notifyLocaleInfo(StoveGson.gson.toJson(result));
            return;
        }
        StoveNotifier.notifyLocaleInfo(object.toString());
    }

    /**
     * Checks that the SDK is initialised before it checks login. A member number below zero counts
     * as not logged in. Every reply is a GetMarketGameListResult with type 15.
     */
    private void getMarketItemList(final Context context, final String requestId, final JSONObject json) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getMarketItemList", 39005, "No Initialized");
            StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, 39005, "No Initialized"));
            return;
        }
        if (Stove.getMemberNo() < 0L) {
            StoveToast.showDevToast(context, "getMarketItemList", 39006, "No Logged in");
            StoveNotifier.notifyMarketGameList(new GetMarketGameListResult(15, requestId, 39006, "No Logged in"));
            return;
        }

        // An invalid token is refreshed first. If the refresh fails, or returns an empty token,
        // the failure is reported instead of loading.
        if (Stove.isValidAccessToken(context)) {
            getMarketItemListInternal(context, requestId, json);
        } else {
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0
                            && !StoveUtils.isNull(accessToken)) {
                        getMarketItemListInternal(context, requestId, json);
                    } else {
                        StoveToast.showDevToast(context, "getMarketItemList", returnCode, returnMessage);
                        GetMarketGameListResult result = new GetMarketGameListResult(15, requestId, returnCode, returnMessage);
                        StoveNotifier.notifyMarketGameList(result);
                    }
                }
            });
        }
    }

    private void getMarketItemListInternal(final Context context, final String requestId, final JSONObject json) {
        LoadManager.startLoad(
                new GetMarketGameListLoader(context, new LoadTask.OnLoadListener<GetMarketGameListResult>() {
                    @Override
                    public void onLoadSuccess(GetMarketGameListResult result) {
                        if (result != null) {
                            int returnCode = result.getReturn_code();
                            if (returnCode == 0) {
                                // Request id and type 15 are set before the result can go to
                                // getGoogleItemsPrice, so every later delivery path carries them.
                                result.setRequest_id(requestId);
                                result.setOb_type(15);
                                String GPSLK = StoveShare.getInAppBillingKey(context);
                                boolean syncIAB = true;
                                int retryCount = 0;
                                // The defaults differ. With no json, syncIAB is true and
                                // retryCount is 0. With json that lacks "retry_count", retryCount
                                // is 1.
                                if (json != null) {
                                    syncIAB = json.optBoolean("syncIAB", true);
                                    retryCount = json.optInt("retry_count", 1);
                                }
                                // Store prices are synced only on the GOOGLE_PLAY market and only
                                // when an in-app billing key is stored. Otherwise the server list
                                // is delivered as is.
                                if (syncIAB && !StoveUtils.isNull(GPSLK) && Stove.getMarketType().equalsIgnoreCase("GOOGLE_PLAY")) {
                                    getGoogleItemsPrice(context, requestId, GPSLK, result, retryCount);
                                } else {
                                    StoveNotifier.notifyMarketGameList(result);
                                }
                            } else if (returnCode == 11236 || returnCode == 90001) {
                                // Expired token or session: refresh and retry
                                refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                    @Override
                                    public void onComplete(int returnCode, String returnMessage, String accessToken) {
                                        if (returnCode == 0
                                                && !StoveUtils.isNull(accessToken)) {
                                            getMarketItemListInternal(context, requestId, json);
                                        } else {
                                            StoveToast.showDevToast(context, "getMarketItemList", returnCode, returnMessage);
                                            GetMarketGameListResult result = new GetMarketGameListResult(15, requestId, returnCode, returnMessage);
                                            StoveNotifier.notifyMarketGameList(result);
                                        }
                                    }
                                });
                            } else {
                                // A non-zero code is re-wrapped in a fresh result, so any payload
                                // from the server is dropped.
                                StoveToast.showDevToast(context, "getMarketItemList", returnCode, result.getReturn_message());
                                GetMarketGameListResult resultTemp = new GetMarketGameListResult(15, requestId, returnCode, result.getReturn_message());
                                StoveNotifier.notifyMarketGameList(resultTemp);
                            }
                        } else {
                            // A null result is reported to the caller as network error 39001. It
                            // is also sent to the network error log against the market game list
                            // URL.
                            StoveToast.showDevToast(context, "getMarketItemList", 39001, "Network Error");
                            GetMarketGameListResult resultTemp = new GetMarketGameListResult(15, requestId, 39001, "Network Error");
                            StoveNotifier.notifyMarketGameList(resultTemp);

                            StoveLogUtil.sendNetworkError(context, 15, StoveURL.STOVE_SERVER_API_BILLING_MARKET_GAME_LIST, "Response Invalid Data");
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String returnMessage) {
                        StoveToast.showDevToast(context, "getMarketItemList", returnCode, returnMessage);
                        GetMarketGameListResult result = new GetMarketGameListResult(15, requestId, returnCode, returnMessage);
                        StoveNotifier.notifyMarketGameList(result);
                    }
                }));
    }

    /**
     * The stored access token is returned as is. Unlike the other calls here, it is not validated
     * or refreshed first.
     */
    private void getMobileAccessToken(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getMobileAccessToken", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(104, requestId, 39005, "No Initialized"));
            return;
        }
        if (Stove.getMemberNo() < 0L) {
            StoveToast.showDevToast(context, "getMobileAccessToken", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(104, requestId, 39006, "No Logged in"));
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("return_code", 0);
            object.put("return_message", "Success");
            object.put("request_id", requestId);
            object.put("api_id", 104);
            object.put("access_token", Stove.getAccessToken(context));
        } catch (JSONException e) {
            // On a JSON failure the reply goes through notifyResult as Gson JSON, while the
            // precondition failures above go through notifyBaseModel.
            BaseResult result = new BaseResult(104, requestId, -1, "Fail");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
            return;
        }
        StoveNotifier.notifyResult(object.toString());
    }

    /**
     * Only initialisation is checked; no login is needed. A diagnostic is sent to StoveLogBridge
     * whenever the lookup fails or res_code is not 0.
     */
    private void getMyIpLocation(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getMyIpLocation", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(109, requestId, 39005, "No Initialized"));
            return;
        }
        StoveUtils.getMyIpLocation(context, new StoveUtils.GdsInfoListener() {
            @Override
            public void onGdsInfoListener(StoveUrlRequest.StoveHttpResponseWithMessage response) {
                StoveLogger.d("StoveCore", "onGdsInfoListener()");
                JSONObject object = new JSONObject();
                if (response == null) {
                    // The caller gets "Fail" first. The log entry records "null" for code, message
                    // and body, because there was no response.
                    StoveNotifier.notifyBaseModel(new BaseResult(109, requestId, -1, "Fail"));
                    JSONObject logObject = new JSONObject();
                    JSONUtil.put(logObject, "code", "null");
                    JSONUtil.put(logObject, "msg", "null");
                    JSONUtil.put(logObject, "body", "null");
                    try {
                        // Marks a missing or empty GDS_URL in the log. If the setting info itself
                        // is missing, "nullpoint" is recorded instead.
                        Map info = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
                        if (!info.containsKey("GDS_URL") || StoveUtils.isNull((String) info.get("GDS_URL"))) {
                            // GDS_URL 없음
                            JSONUtil.put(logObject, "gdsurl", false);

                        }
                    } catch (NullPointerException e) {
                        JSONUtil.put(logObject, "exception", "nullpoint");
                    }
                    StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_IP_LOCATION, "", "", StoveUtils.getPrettyFormat(logObject.toString()), "stove_mobile_sdk", -1);
                } else {
                    if (response.getResponseCode() != 200) {
                        try {
                            // Any status other than 200 is reported with return_code -1, and the
                            // HTTP code and message go in extra_info.
                            object.put("api_id", 109);
                            object.put("request_id", requestId);
                            object.put("return_code", -1);
                            object.put("return_message", "Fail");
                            JSONObject extraObj = new JSONObject();
                            extraObj.put("error_code", response.getResponseCode());
                            extraObj.put("error_message", response.getResponseMessage());
                            object.put("extra_info", extraObj);
                            StoveNotifier.notifyResult(object.toString());
                        } catch (JSONException e) {
                            StoveLogger.e("StoveCore", "onGdsInfoListener Exception : " + e.getLocalizedMessage());
                            StoveNotifier.notifyBaseModel(new BaseResult(109, requestId, -1, "Fail"));
                            JSONObject logObject = new JSONObject();
                            JSONUtil.put(logObject, "code", response.getResponseCode());
                            JSONUtil.put(logObject, "msg", response.getResponseMessage());
                            JSONUtil.put(logObject, "body", response.getResponseBody());
                            JSONUtil.put(logObject, "exception", "json");
                            StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_IP_LOCATION, "", "", StoveUtils.getPrettyFormat(logObject.toString()), "stove_mobile_sdk", -1);
                            // This returns early so that the JSON-failure log entry is not
                            // followed by the second log entry below.
                            return;
                        }
                        JSONObject logObject = new JSONObject();
                        JSONUtil.put(logObject, "code", response.getResponseCode());
                        JSONUtil.put(logObject, "msg", response.getResponseMessage());
                        JSONUtil.put(logObject, "body", response.getResponseBody());
                        StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_IP_LOCATION, "", "", StoveUtils.getPrettyFormat(logObject.toString()), "stove_mobile_sdk", -1);
                    } else {
                        try {
                            JSONObject resultObj = new JSONObject(response.getResponseBody());
                            object.put("api_id", 109);
                            object.put("request_id", requestId);
                            // These two calls use different defaults. A body without res_code
                            // reaches the caller as return_code 0, but res_code is taken as -1
                            // there, so the response is still logged as a failure. For example, a
                            // body of {} is logged but reported as success.
                            object.put("return_code", resultObj.optInt("res_code"));
                            object.put("return_message", resultObj.optString("res_message"));
                            int res_code = resultObj.optInt("res_code", -1);
                            if (res_code != 0) {
                                JSONObject logObject = new JSONObject();
                                JSONUtil.put(logObject, "code", response.getResponseCode());
                                JSONUtil.put(logObject, "msg", response.getResponseMessage());
                                JSONUtil.put(logObject, "body", response.getResponseBody());
                                StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_IP_LOCATION, "", "", StoveUtils.getPrettyFormat(logObject.toString()), "stove_mobile_sdk", -1);
                            }
                            // res_data is read as a string and parsed again. Only the six keys
                            // below are copied, and each is copied only if present.
                            if (resultObj.has("res_data") && !TextUtils.isEmpty(resultObj.optString("res_data"))) {
                                JSONObject obj = new JSONObject(resultObj.optString("res_data"));
                                if (obj.has("is_default")) {
                                    object.put("is_default", obj.opt("is_default"));
                                }
                                if (obj.has("utc_offset")) {
                                    object.put("utc_offset", obj.opt("utc_offset"));
                                }
                                if (obj.has("nation")) {
                                    object.put("nation", obj.opt("nation"));
                                }
                                if (obj.has("regulation")) {
                                    object.put("regulation", obj.opt("regulation"));
                                }
                                if (obj.has("timezone")) {
                                    object.put("timezone", obj.opt("timezone"));
                                }
                                if (obj.has("lang")) {
                                    object.put("lang", obj.opt("lang"));
                                }
                            }
                            StoveNotifier.notifyResult(object.toString());
                        } catch (JSONException e) {
                            StoveLogger.e("StoveCore", "onGdsInfoListener Exception : " + e.getLocalizedMessage());
                            StoveNotifier.notifyBaseModel(new BaseResult(109, requestId, -1, "Fail"));
                            JSONObject logObject = new JSONObject();
                            JSONUtil.put(logObject, "code", response.getResponseCode());
                            JSONUtil.put(logObject, "msg", response.getResponseMessage());
                            JSONUtil.put(logObject, "body", response.getResponseBody());
                            JSONUtil.put(logObject, "exception", "json");
                            StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_IP_LOCATION, "", "", StoveUtils.getPrettyFormat(logObject.toString()), "stove_mobile_sdk", -1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike getMarketItemList, login here is checked with isLogin rather than the member number.
     * As in getMarketItemList, an invalid token is refreshed before the push state is loaded.
     */
    private void getPushInfo(final Context context, final String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "GetPushState", 39005, "No Initialized");
            GetPushModel model = new GetPushModel(requestId, 39005, "No Initialized");
            StoveNotifier.notifyGetPush(model);
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "GetPushState", 39006, "No Logged in");
            GetPushModel model = new GetPushModel(requestId, 39006, "No Logged in");
            StoveNotifier.notifyGetPush(model);
            return;
        }

        if (Stove.isValidAccessToken(context)) {
            getPushInternalLoad(context, requestId);
        } else {
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0
                            && !StoveUtils.isNull(accessToken)) {
                        getPushInternalLoad(context, requestId);
                    } else {
                        StoveToast.showDevToast(context, "getPushInfo", returnCode, returnMessage);
                        GetPushModel model = new GetPushModel(requestId, returnCode, returnMessage);
                        StoveNotifier.notifyGetPush(model);
                    }
                }
            });
        }
    }

}
