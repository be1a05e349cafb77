package com.fenvozo.stovesdkcore.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLinkDataManager;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.iab.tstore.OneStoreUtils;
import com.fenvozo.stovesdkcore.loader.GetPushLoader;
import com.fenvozo.stovesdkcore.loader.ItemInfoLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.GetPushModel;
import com.fenvozo.stovesdkcore.models.GetPushResult;
import com.fenvozo.stovesdkcore.models.GetSubscribeModel;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.models.new_terms.GetPushAgree;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueManager;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueResult;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {
    private LoginPresenter mPresenter;

    private void getPushInternalLoad(final Context context, final String requestId) {
        LoadManager.startLoad(new GetPushLoader(context, new LoadTask.OnLoadListener<GetPushResult>() {
            @Override
            public void onLoadFail(int returnCode, String message) {
                StoveToast.showDevToast(context, "GetPushState", returnCode, message);
                GetPushModel model = new GetPushModel(requestId, returnCode, message);
                StoveNotifier.notifyGetPush(model);
            }

            @Override
            public void onLoadSuccess(GetPushResult result) {
                if (null != result) {
                    int returnCode = result.getReturn_code();
                    String message = result.getReturn_message();
                    if (returnCode != 0) {
                        // Only these two codes trigger a token refresh. The retry reuses the same
                        // requestId, so the caller still gets one notification per request.
                        if (returnCode == 11236 || returnCode == 90001) {
                            StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                @Override
                                public void onComplete(int returnCode, String message, String accessToken) {
                                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                                        // A successful refresh starts the whole load again. A
                                        // failed refresh reports the refresh's own code and
                                        // message instead of the push error.
                                        getPushInternalLoad(context, requestId);
                                    } else {
                                        StoveToast.showDevToast(context, "getPushInfo", returnCode, message);
                                        GetPushModel model = new GetPushModel(requestId, returnCode, message);
                                        StoveNotifier.notifyGetPush(model);
                                    }
                                }
                            });
                        } else {
                            StoveToast.showDevToast(context, "GetPushState", returnCode, message);
                            GetPushModel model = new GetPushModel(requestId, returnCode, message);
                            StoveNotifier.notifyGetPush(model);
                        }
                    } else {
                        StoveToast.showDevToast(context, "GetPushState", returnCode, message);
                        // The active flag is passed only on success. Every error path builds the
                        // model without it.
                        GetPushModel model = new GetPushModel(requestId, returnCode, message, result.isIs_active());
                        StoveNotifier.notifyGetPush(model);
                    }
                } else {
                    // A null result is reported as code 40000 with a fixed message, through the
                    // same listener as a server error.
                    StoveToast.showDevToast(context, "GetPushState", 40000, "Session Error. Check Platform Server.");
                    GetPushModel model = new GetPushModel(requestId, 40000, "Session Error. Check Platform Server.");
                    StoveNotifier.notifyGetPush(model);
                }

            }
        }));
    }

    // Splits the items into batches of at most 20, keyed by market item id.
    private LinkedList<Map<String, ItemInfoModel>> getQueryItemQueue(List<ItemInfoModel> queryList) {
        // An empty input gives an empty queue. A batch closes after 20 puts, so 45 items give
        // batches of 20, 20 and 5, and 40 items give exactly two.
        LinkedList<Map<String, ItemInfoModel>> queueList = new LinkedList<>();
        final int offerUnit = 20;
        int offerCount = 0;
        Map<String, ItemInfoModel> offerMap = new HashMap<>();
        for (ItemInfoModel model : queryList) {
            // The map is created only when an item arrives, so an item count that is an exact
            // multiple of 20 never queues a trailing empty map.
            if (offerMap == null) {
                offerMap = new HashMap<>();
            }
            // A repeated market item id overwrites the earlier entry but still counts toward the
            // 20, so a batch can hold fewer than 20 entries.
            offerMap.put(model.getMarket_item_id(), model);
            offerCount++;
            if (offerCount == offerUnit) {
                queueList.offer(offerMap);
                offerMap = null;
                offerCount = 0;
            }
        }
        if (offerCount > 0) {
            queueList.offer(offerMap);
        }
        return queueList;

    }

    private void getResource(Context context, String requestId, JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getResource", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId, 39005, "No Initialized"));
            return;
        }

        // This check rejects only a negative member number. It is separate from the isLogin check
        // used by the other calls.
        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "getResource", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId,
                    39006, "No Logged in"));
            return;
        }

        // A missing key and an empty key are both rejected, because optString returns an empty
        // string for an absent key.
        String key = params.optString("key");
        if (TextUtils.isEmpty(key)) {
            StoveToast.showDevToast(context, "getResource", 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId,
                    39002, "Invalid Param"));
            return;
        }

        // The presenter is shared, so its context is replaced with the caller's before every
        // request.
        mPresenter.setContext(context);
        mPresenter.requestGetResource(requestId, key);
    }

    private void getStoveLinkList(Context context, String requestId, int ob_type,
                                  boolean is_getStoveLinkList, boolean is_getLastStoveLink, JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Get StoveLink", 39005, "No Initialized");
            StoveNotifier.notifyCustom(requestId, ob_type, 39005, "No Initialized", null, null);
            return;
        }
        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Get StoveLink", 39006,
                    "No Login State.");
            StoveNotifier.notifyCustom(requestId, ob_type, 39006,
                    "No Login State.", null, null);
            return;
        }
        JSONArray data = new JSONArray();
        // The list flag wins over the last-link flag. With neither set, one link is looked up by
        // the "stovelink_id" in params.
        if (is_getStoveLinkList) {
            Map<String, String> stovelink_list = StoveLinkDataManager.getInstance(context).getStoveLinkList();
            if (stovelink_list != null && stovelink_list.size() > 0) {
                for (String checkId : stovelink_list.keySet()) {
                    String rawData = stovelink_list.get(checkId);
                    String url = null;
                    int execute = -1;
                    if (!StoveUtils.isNull(rawData)) {
                        try {
                            JSONObject jsonData = new JSONObject(rawData);
                            url = jsonData.optString("url", null);
                            execute = jsonData.optInt("execute", -1);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }
                    }
                    // Entries with no url, a negative or missing execute value, or unparsable JSON
                    // are skipped silently. The call can still report "Success" with an empty
                    // array.
                    if (!StoveUtils.isNull(url) && execute > -1) {
                        Uri uri = Uri.parse(url);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("stovelink_id", checkId);
                            // "type" is the path of the link url, and "data" holds its query
                            // parameters. For a repeated key, only the value returned by
                            // getQueryParameter is kept.
                            json.put("type", uri.getPath());
                            json.put("execute", execute);

                            Set<String> queryParam = uri.getQueryParameterNames();
                            if (queryParam != null) {
                                JSONObject dataJson = new JSONObject();
                                for (String key : queryParam) {
                                    try {
                                        dataJson.put(key, uri.getQueryParameter(key));
                                    } catch (JSONException e) {
                                        StoveLogger.w("StoveCore", e.getMessage(), e);
                                    }
                                }
                                json.put("data", dataJson);
                            }
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }
                        data.put(json);
                    }
                }
                // Results use a fixed type for each mode, while the precondition failures above
                // echo the caller's ob_type.
                StoveNotifier.notifyCustomArray(requestId, 302, 0, "Success", "stovelink", data);
            } else {
                StoveNotifier.notifyCustomArray(requestId, 302, -1, "No stovelink data.", "stovelink", data);
            }
        } else if (is_getLastStoveLink) {
            Map<String, String> stovelink_list = StoveLinkDataManager.getInstance(context).getStoveLinkList();
            if (stovelink_list != null && stovelink_list.size() > 0) {
                // Keys sort as strings, not numbers, so "last" is the greatest key in text order:
                // with keys "9" and "10", "9" is picked.
                TreeSet<String> treeSet = new TreeSet<>(stovelink_list.keySet());
                String rawData = stovelink_list.get(treeSet.last());
                String url = null;
                int execute = -1;
                if (!StoveUtils.isNull(rawData)) {
                    try {
                        JSONObject jsonData = new JSONObject(rawData);
                        url = jsonData.optString("url", null);
                        execute = jsonData.optInt("execute", -1);
                    } catch (JSONException e) {
                        StoveLogger.w("StoveCore", e.getMessage(), e);
                    }
                }
                if (!StoveUtils.isNull(url) && execute > -1) {
                    Uri uri = Uri.parse(url);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("stovelink_id", treeSet.last());
                        json.put("type", uri.getPath());
                        json.put("execute", execute);

                        Set<String> queryParam = uri.getQueryParameterNames();
                        if (queryParam != null) {
                            JSONObject dataJson = new JSONObject();
                            for (String key : queryParam) {
                                try {
                                    dataJson.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                            json.put("data", dataJson);
                        }
                    } catch (JSONException e) {
                        StoveLogger.w("StoveCore", e.getMessage(), e);
                    }
                    data.put(json);
                }
                StoveNotifier.notifyCustomArray(requestId, 300, 0, "Success", "stovelink", data);
            } else {
                StoveNotifier.notifyCustomArray(requestId, 300, -1, "No stovelink data.", "stovelink", data);
            }
        } else {
            if (params != null) {
                String stovelink_id = params.optString("stovelink_id", null);
                // A missing or empty id in non-null params is reported as "No stovelink data.",
                // not as an invalid parameter. Only null params reach the 39002 branch.
                if (!StoveUtils.isNull(stovelink_id)) {
                    String rawData = StoveLinkDataManager.getInstance(context).getStoveLink(false, stovelink_id);
                    String url = null;
                    int execute = -1;
                    if (!StoveUtils.isNull(rawData)) {
                        try {
                            JSONObject jsonData = new JSONObject(rawData);
                            url = jsonData.optString("url", null);
                            execute = jsonData.optInt("execute", -1);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }
                    }
                    if (!StoveUtils.isNull(url) && execute > -1) {
                        Uri uri = Uri.parse(url);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("stovelink_id", stovelink_id);
                            json.put("type", uri.getPath());
                            json.put("execute", execute);

                            Set<String> queryParam = uri.getQueryParameterNames();
                            if (queryParam != null) {
                                JSONObject dataJson = new JSONObject();
                                for (String key : queryParam) {
                                    try {
                                        dataJson.put(key, uri.getQueryParameter(key));
                                    } catch (JSONException e) {
                                        StoveLogger.w("StoveCore", e.getMessage(), e);
                                    }
                                }
                                json.put("data", dataJson);
                            }
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }
                        data.put(json);
                    }
                    StoveNotifier.notifyCustomArray(requestId, 301, 0, "Success", "stovelink", data);
                } else {
                    StoveNotifier.notifyCustomArray(requestId, 301, -1, "No stovelink data.", "stovelink", data);
                }
            } else {
                StoveNotifier.notifyCustom(requestId, ob_type, 39002,
                        "Invalid Param", null, null);
            }
        }
    }

    private void getStoveLoginHistory(String requestId) {
        JSONObject baseResult = new JSONObject();

        try {
            baseResult.put("return_code", 0);
            baseResult.put("return_message", "Success");
            baseResult.put("request_id", requestId);
            baseResult.put("api_id", 31);
            baseResult.put("email_list", StoveLoginInfoManager.getFileLoginInfoArray());
        } catch (JSONException e) {
            // If building the JSON fails, the fallback is a Gson-serialized BaseResult with the
            // same api id 31 and code -1, so listeners always get one notification.
            BaseResult failModel = new BaseResult(31,
                    requestId, -1, "Fail");
            StoveNotifier.notifyLoginHistory(StoveGson.gson.toJson(failModel));
            return;
        }
        StoveNotifier.notifyLoginHistory(baseResult.toString());
    }

    private void getValue(Context context, String requestId, JSONObject params) {
        StoveValueManager manager = new StoveValueManager(context);
        StoveValueResult result = manager.getValue(params);
        // The type and request id are overwritten on whatever result the manager returns, before
        // it is serialized.
        result.setOb_type(43);
        result.setRequest_id(requestId);
        String json = StoveGson.gson.toJson(result);
        StoveNotifier.notifyResult(json);
    }

    private void guestLogin(Context context, String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Login", 39005, "No Initialized");
            LoginModel loginModel = new LoginModel(requestId, 39005, "No Initialized");
            StoveNotifier.notifyLogin(loginModel);
            return;
        }
        // Only a positive member number counts as logged in here.
        if (Stove.getMemberNo() > 0) {
            StoveToast.showDevToast(context, "Login", 39008, "Already Logged in");
            StoveNotifier.notifyLogin(context, requestId, 39008, "Already Logged in");
            return;
        }

        // The GDS info request and the guest flag come before the guest check screen is opened, so
        // that step sees guest mode already set.
        StoveUtils.requestGdsInfo(context);
        Stove.setGuestLogin(true);
        requestGuestCheckFragment(context, requestId, true);
    }

    /**
     * The comparison ignores case. The type must start with the prefix, and "|" followed by the
     * suffix must appear somewhere in it. For example, "ab|cd" and "ab|cde" both match prefix "AB"
     * with suffix "cd".
     */
    private boolean hasTermsType(GetPushAgree.Value.TermsAgreement data, String prefix, String suffix) {
        // Null data or an empty prefix or suffix always gives false.
        if (data == null || TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix))
            return false;

        String terms_type = data.getTerms_type_id();
        if (TextUtils.isEmpty(terms_type))
            return false;

        if (terms_type.toUpperCase().startsWith(prefix.toUpperCase())) {
            return terms_type.toUpperCase().contains("|" + suffix.toUpperCase());
        }

        return false;
    }

    private void historySubscribe(final Context context, final String requestId, final JSONObject params) {

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Get Subscribe", 39005, "No Initialized");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Get Subscribe", 39006, "No Login State.");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(requestId, 39006, "No Login State."));
            return;
        }


        // Params with no keys at all are rejected before any token check or network call.
        if (params.length() <= 0) {
            StoveToast.showDevToast(context, "Get Subscribe", 39002, "Invalid Params.");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(requestId, 39002, "Invalid Params."));
            return;
        }

        // Without a valid token, the refresh callback re-enters this method, so initialization,
        // login and params are checked again before the load.
        if (Stove.isValidAccessToken(context)) {
            // optString returns an empty string when "item_id" is absent, so an empty id still
            // reaches the loader.
            final String item_id = params.optString("item_id");
            LoadManager.startLoad(new ItemInfoLoader(context, item_id, new LoadTask.OnLoadListener<ItemInfoResult>() {
                @Override
                public void onLoadFail(int errorCode, String message) {
                    // Every load failure is reported as -1 "Fail". The loader's own error code and
                    // message are dropped.
                    StoveToast.showDevToast(context, "Cancel Subscription", -1, "Fail");
                    StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(requestId, -1, "Fail"));
                }

                @Override
                public void onLoadSuccess(ItemInfoResult result) {
                    if (result != null && result.getReturn_code() == 0) {
                        final String marketItemID = result.getContext().getMarketItemID();
                        OneStoreUtils.historyRequest(null, context, marketItemID, new OneStoreUtils.OnHistoryListener() {
                            @Override
                            public void onResponse(boolean isSuccess,
                                    com.fenvozo.stovesdkcore.iab.tstore.Response.Product product) {
                                int errorCode = -1;
                                String errorMsg = "Fail";
                                // Only a successful response with status code "PH00" counts as
                                // success. Anything else is reported as -1 "Fail".
                                if (isSuccess && "PH00".equals(product.status.code)) {
                                    errorCode = 0;
                                    errorMsg = "Success";

                                    StoveToast.showDevToast(context, "Cancel Subscription", errorCode, errorMsg);
                                    GetSubscribeModel getSubscribeModel = new GetSubscribeModel(requestId, errorCode, errorMsg);
                                    StoveNotifier.notifyGetSubscribe(getSubscribeModel);
                                } else {
                                    StoveToast.showDevToast(context, "Cancel Subscription", errorCode, errorMsg);
                                    GetSubscribeModel getSubscribeModel = new GetSubscribeModel(requestId, errorCode, errorMsg);
                                    StoveNotifier.notifyGetSubscribe(getSubscribeModel);
                                }
                            }
                        });
                    }
                }
            }));
        } else {
            StoveCore.refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int errorCode, String message, String accessToken) {
                    if (errorCode == 0 && !StoveUtils.isNull(accessToken)) {
                        historySubscribe(context, requestId, params);
                    } else {
                        StoveToast.showDevToast(context, "cancelSubscribe", errorCode, message);
                        StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(requestId, errorCode, message));
                    }
                }
            });
        }
    }

}
