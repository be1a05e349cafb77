package com.fenvozo.stovesdkcore.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLinkDataManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.CertifiedEmailLoader;
import com.fenvozo.stovesdkcore.loader.FindPasswordLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CertifiedEmailResult;
import com.fenvozo.stovesdkcore.models.GameAccessTokenModel;
import com.fenvozo.stovesdkcore.models.ItemContext;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.models.facebook.FBLoginStateResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each handler checks SDK state, then reports its outcome through StoveNotifier, tagged with the
 * handler's api id and the caller's request id.
 */
public class StoveCore {

    /**
     * Start palmpleUI with Web action
     *
     * @param context   Context
     * @param requestId Request ID
     * @param action    Web Action
     * @param message   Message
     */
    public static void displayPalmpleUI(Context context, String requestId, String action, String message) {
        StoveLogger.d("StoveCore", "displayPalmpleUI()");
        Bundle bundle = new Bundle();
        // Null values are left out of the bundle rather than stored, so the receiver sees the key
        // as absent.
        if (requestId != null) {
            bundle.putString("palmple_requestid", requestId);
        }
        if (message != null) {
            bundle.putString("palmple_message", message);
        }
        displayPalmpleUI(context, action, bundle);
    }

    /**
     * Handles api 303. The checks run in order: initialized, then logged in, then parameters.
     * Every outcome is reported under 303, and a missing or empty stovelink_id gives 39002.
     */
    private void executeStoveLink(Context context, String requestId, JSONObject jsonObject) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "Execute StoveLink", 39005, "No Initialized");
            StoveNotifier.notifyCustom(requestId, 303, 39005, "No Initialized", null, null);
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "Execute StoveLink", 39006, "No Login State.");
            StoveNotifier.notifyCustom(requestId, 303, 39006, "No Login State.", null, null);
            return;
        }

        if (null == jsonObject) {
            StoveNotifier.notifyCustom(requestId, 303, 39002, "Invalid Param", null, null);
            return;
        }

        String stoveLinkId = jsonObject.optString("stovelink_id", null);
        boolean isRemoveInvalidStoveLink = jsonObject.optBoolean("remove_after_execute", false);
        if (!StoveUtils.isNull(stoveLinkId)) {
            // get url from db.
            String str = StoveLinkDataManager.getInstance(context).getStoveLink(true, stoveLinkId);
            String url = null;
            if (!StoveUtils.isNull(str)) {
                try {
                    JSONObject o = new JSONObject(str);
                    url = o.optString("url", null);
                    o.optInt("execute", -1);
                } catch (JSONException e) {
                    StoveLogger.w("StoveCore", e.getMessage(), e);
                }
            }

            if (!StoveUtils.isNull(url)) {
                // Uri.parse returns a Uri for any non-null string, so the check below does not
                // reject malformed URLs.
                Uri uri = Uri.parse(url);
                JSONObject param = new JSONObject();
                if (null != uri) {
                    // The path is matched case-insensitively. Each popup path gets its own fixed
                    // ui_num (auto 8, manual 9, gamenews 3, event 1), and the matching is
                    // otherwise the same. ui_num is put before the query parameters are copied, so
                    // a query parameter named "ui_num" replaces it.
                    if (uri.getPath().equalsIgnoreCase("/popup/auto")) {
                        try {
                            param.put("ui_num", 8);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        // Every query parameter is copied as a string. For a repeated key,
                        // getQueryParameter returns only the first value.
                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }
                        launchUI(context, requestId, param);
                    } else if (uri.getPath().equalsIgnoreCase("/popup/manual")) {
                        try {
                            param.put("ui_num", 9);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }
                        launchUI(context, requestId, param);
                    } else if (uri.getPath().equalsIgnoreCase("/popup/gamenews")) {
                        try {
                            param.put("ui_num", 3);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }
                        launchUI(context, requestId, param);
                    } else if (uri.getPath().equalsIgnoreCase("/popup/event")) {
                        try {
                            param.put("ui_num", 1);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }
                        launchUI(context, requestId, param);
                    } else if (uri.getPath().equalsIgnoreCase("/community/open")) {
                        String communityStoveLinkBaseUrl = "";
                        HashMap<String, String> config = OnlineSetting.getInstance().getConfigInfo();
                        if (config != null) {
                            if (config.containsKey("COMMUNITY_STOVE_LINK_BASE_URL")) {
                                communityStoveLinkBaseUrl = config.get("COMMUNITY_STOVE_LINK_BASE_URL");
                            } else if (config.containsKey("COMMUNITY_HOME_URL")
                                    && !StoveUtils.isNull(config.get("COMMUNITY_HOME_URL"))) {
                                Uri baseUrl = Uri.parse(config.get("COMMUNITY_HOME_URL"));
                                communityStoveLinkBaseUrl = baseUrl.getScheme() + "://";
                                communityStoveLinkBaseUrl += baseUrl.getHost();
                                // getPort() is -1 when the URL has no explicit port, so the
                                // ":port" part is added only for a real port.
                                if (baseUrl.getPort() > 0) {
                                    communityStoveLinkBaseUrl += ":" + baseUrl.getPort();
                                }
                                communityStoveLinkBaseUrl += "/";
                            }
                        }

                        try {
                            param.put("ui_num", 200);
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    // The "url" key, in any case, is not copied as is. It becomes
                                    // community_load_url, which is the base joined with the value.
                                    if (key.equalsIgnoreCase("url")) {
                                        param.put("community_load_url",
                                                communityStoveLinkBaseUrl + uri.getQueryParameter(key));
                                        continue;
                                    }
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }
                        launchUI(context, requestId, param);
                    } else if (uri.getPath().equalsIgnoreCase("/coupon")) {
                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null) {
                            Iterator<String> iterator = names.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    if (key.equalsIgnoreCase("pin")) {
                                        param.put("coupon_id", uri.getQueryParameter(key));
                                        continue;
                                    }
                                    param.put(key, uri.getQueryParameter(key));
                                } catch (JSONException e) {
                                    StoveLogger.w("StoveCore", e.getMessage(), e);
                                }
                            }
                        }

                        requestCoupon(context, requestId, param);
                    }

                    // Removal runs whenever the flag is set, whatever the path was. That includes
                    // a path that matched no branch and so launched nothing. The delete log is
                    // sent only for paths listed in Stove.getStoveLinkType().
                    if (isRemoveInvalidStoveLink) {
                        StoveLinkDataManager.getInstance(context).removeStoveLink(false, new String[]{stoveLinkId});
                        if (Stove.getStoveLinkType().contains(uri.getPath())) {
                            JSONObject jsonObject1 = new JSONObject();
                            // The log payload has the shape {"stove_link": {<stovelink_id>:
                            // <url>}}.
                            JSONUtil.put(jsonObject1, stoveLinkId, url);
                            JSONObject jsonObject2 = new JSONObject();
                            JSONUtil.put(jsonObject2, "stove_link", jsonObject1);

                            StoveLogBridge.getInstance(context).sendCustomAction(
                                    StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_STOVELINK_DELETE_AFTER_EXECUTE
                                    , "", "", StoveUtils.getPrettyFormat(jsonObject2.toString()), "stove_mobile_sdk", 0);
                        }
                    }
                    // Success is reported for any stored link whose URL parses, even when its path
                    // matched none of the branches above.
                    StoveNotifier.notifyCustomString(requestId, 303, 0, "Success", "stovelink_id", stoveLinkId);
                }
            } else {
                // This is reached when the stored link is missing or its JSON has no "url". The
                // reply carries an empty stovelink_id, not the requested one.
                StoveNotifier.notifyCustomString(requestId, 303, -1, "No stovelink data.", "stovelink_id", "");
            }
        } else {
            StoveNotifier.notifyCustom(requestId, 303, 39002, "Invalid Param", null, null);
        }

    }

    /**
     * Handles api 34. A missing parameter object or an empty "email" gives 39002.
     */
    private void findPassword(Context context, String requestId, JSONObject jsonObject) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "findPassword", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(34, requestId, 39005, "No Initialized"));
            return;
        }

        if (null == jsonObject || TextUtils.isEmpty(jsonObject.optString("email"))) {
            StoveNotifier.notifyBaseModel(new BaseResult(34, requestId, 39002, "Invalid Param"));
            return;
        }

        // An email that fails the length check gets 39017 with the localized "input email" text.
        // No request is made.
        if (StoveUtils.findPasswordEmailLengthCheck(jsonObject.optString("email"))) {
            LoadManager.startLoad(new FindPasswordLoader(context, jsonObject.optString("email"), new LoadTask.OnLoadListener<BaseResult>() {
                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    // network error
                    BaseResult baseResult = new BaseResult(34, requestId, 39001, "Network Error");
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                }

                @Override
                public void onLoadSuccess(BaseResult result) {
                    // The server's own return code and message are passed through, including
                    // non-zero codes.
                    BaseResult baseResult = new BaseResult(34, requestId, result.getReturn_code(), result.getReturn_message());
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                }
            }));
        } else {
            // input email
            BaseResult baseResult = new BaseResult(34, requestId, 39017, context.getString(R.string.login_ui_input_email));
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
        }

    }

    /**
     * Handles api 102. Login is judged by a member number of 0 or more, not by Stove.isLogin().
     */
    private void gdsInfo(Context context, String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "gdsInfo", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, 39005, "No Initialized"));
            return;
        }

        // A negative member number means no member is logged in.
        if (Stove.getMemberNo() < 0) {
            // Log-in Fail
            StoveToast.showDevToast(context, "gdsInfo", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, 39006, "No Logged in"));
            return;
        }

        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("request_id", requestId);
                jsonObject.put("api_id", 102);
                jsonObject.put("return_code", 0);
                jsonObject.put("return_message", "Success");
                // The stored GDS string must parse as a JSON object. If it does not, the exception
                // falls through to the generic -1 "Fail" below.
                jsonObject.put("gds_info", new JSONObject(gdsInfo));

                StoveNotifier.notifyHelpMessage(jsonObject);
                return;
            } catch (Exception e) {
                StoveLogger.w("StoveCore", "", e);
            }
        }
        // no gds info or gds parsing error
        StoveNotifier.notifyBaseModel(new BaseResult(102, requestId, -1, "Fail"));
    }

    @SuppressWarnings("Convert2Lambda")
    private void getAdvertiseGamePush(Context context, String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "GetMemberPushState", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "GetMemberPushState", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, 39006, "No Logged in"));
            return;
        }

        // When the access token is no longer valid, it is refreshed first. The request goes ahead
        // only if the refresh returns 0 with a non-null token. Otherwise the refresh code and
        // message are reported under api 22.
        if (Stove.isValidAccessToken(context)) {
            requestGetMemberPushInfo(context, requestId);
        } else {
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                        requestGetMemberPushInfo(context, requestId);
                    } else {
                        StoveToast.showDevToast(context, "GET MEMBER PUSH INFO", returnCode, returnMessage);
                        StoveNotifier.notifyBaseModel(new BaseResult(22, requestId, returnCode, returnMessage));
                    }
                }
            });
        }
    }

    /**
     * Handles api 106. The parameter object goes to the loader without being checked here.
     */
    private void getEmailCertificationInfo(Context context, String requestId, JSONObject jsonObject) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "emailCertification", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(106, requestId, 39005, "No Initialized"));
            return;
        }

        if (Stove.getMemberNo() < 0) {
            // Log-in Fail
            StoveToast.showDevToast(context, "emailCertification", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(106, requestId, 39006, "No Logged in"));
            return;
        }

        LoadManager.startLoad(new CertifiedEmailLoader(context, jsonObject, new LoadTask.OnLoadListener<CertifiedEmailResult>() {
            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                // network error.
                StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + returnMessage);
                BaseResult baseResult = new BaseResult(106, requestId, 39001, "Network Error");
                StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            }

            @Override
            public void onLoadSuccess(CertifiedEmailResult result) {
                // A null result is treated like a network failure (39001). In that case a toast is
                // also shown and a network error is logged.
                if (null != result) {
                    // On success the result is stamped with the request id and api 106 before it
                    // is sent. A non-zero code is forwarded as a plain BaseResult.
                    if (result.getReturn_code() == 0) {
                        result.setRequest_id(requestId);
                        result.setOb_type(106);
                        StoveNotifier.notifyEmailCertification(result);
                    } else {
                        // API load fail
                        StoveNotifier.notifyBaseModel(new BaseResult(106, requestId, result.getReturn_code(), result.getReturn_message()));
                    }
                } else {
                    // data is null.
                    StoveToast.showToast(context, "Error. Certified Email Server API");
                    BaseResult baseResult = new BaseResult(106, requestId, 39001, "Network Error");
                    StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
                    StoveLogUtil.sendNetworkError(context, 106, StoveURL.STOVE_SERVER_URL_MEMBER_CERTIFIED_EMAIL, "Response Invalid Data");
                }
            }
        }));
    }

    @SuppressWarnings("Convert2Lambda")
    private void getFacebookFriends(Context context, String requestId, JSONObject jsonObject) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "getFacebookFriends", 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(new BaseResult(23, requestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(context, "getFacebookFriends", 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(new BaseResult(23, requestId, 39006, "No Logged in"));
            return;
        }

        // Same refresh-then-retry rule as the push-state request. Refresh failures are reported
        // under api 23.
        if (Stove.isValidAccessToken(context)) {
            displayPalmpleUI(context, requestId, "com.palmple.action.GETFBFRIENDS", jsonObject.toString());
        } else {
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                        displayPalmpleUI(context, requestId, "com.palmple.action.GETFBFRIENDS", jsonObject.toString());
                    } else {
                        StoveToast.showDevToast(context, "getFacebookFriends", returnCode, returnMessage);
                        StoveNotifier.notifyBaseModel(new BaseResult(23, requestId, returnCode, returnMessage));
                    }
                }
            });
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getFacebookLoginState(Context context, String requestId) {
        // The Facebook SDK must be initialized before AccessToken.getCurrentAccessToken() is read.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }

        // The current token is read on a background thread, and the result is built and sent on
        // the main thread in onPostExecute.
        new AsyncTask<Void, Void, AccessToken>() {
            @Override
            protected AccessToken doInBackground(Void... voids) {
                return AccessToken.getCurrentAccessToken();
            }

            @Override
            protected void onPostExecute(AccessToken accessToken) {
                FBLoginStateResult fbLoginStateResult = new FBLoginStateResult(requestId, 0, "");

                // The user counts as logged in only if the token exists, has not expired and has a
                // non-empty token string. Otherwise the reply is "N" with 39006.
                if (accessToken != null && !accessToken.isExpired() && !TextUtils.isEmpty(accessToken.getToken())) {
                    fbLoginStateResult.setIsLogin("Y");
                    fbLoginStateResult.setAccessToken(accessToken.getToken());
                    fbLoginStateResult.setReturn_message("Success");
                } else {
                    fbLoginStateResult.setIsLogin("N");
                    fbLoginStateResult.setReturn_code(39006);
                    fbLoginStateResult.setReturn_message("No Logged in");
                }
                // serializeNulls keeps unset fields as explicit nulls in the JSON.
                // disableHtmlEscaping stops Gson's default escaping of characters such as '<',
                // '>', '&' and '=' inside the token.
                Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
                StoveNotifier.notifyFacebook(gson.toJson(fbLoginStateResult));
            }
        }.execute();
    }

    /**
     * Always returns a new ItemContext. If the input or its item list is null, item_info is left
     * unset. Otherwise it holds the items that are not null, have a market_item_id, and whose id
     * does not contain "_ooap_" in any case. For example, "gem_OOAP_100" is dropped and "gem_100"
     * is kept.
     */
    private ItemContext getFilterdMarketItemList(ItemContext itemContext, String[] ooapIDs) {
        ItemContext result = new ItemContext();

        if (itemContext != null) {
            List<ItemInfoModel> itemList = itemContext.getItem_info();
            if (itemList != null) {
                List<ItemInfoModel> newList = new ArrayList<>();
                for (ItemInfoModel item : itemList) {
                    if (item != null && !TextUtils.isEmpty(item.getMarket_item_id())) {
                        String market_item_id = item.getMarket_item_id();
                        // leave out ooap items
                        if (!TextUtils.isEmpty(market_item_id) && !market_item_id.toLowerCase().contains("_ooap_")) {
                            newList.add(item);
                        }
                    }
                }
                result.setItem_info(newList);
            }
        }

        return result;
    }

    /**
     * Login is judged by the member number, as in gdsInfo.
     */
    private void getGameAccessToken(Context context, String requestId) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "GameAccessToken", 39005, "No Initialized");
            StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 39005, "No Initialized"));
            return;
        }

        if (Stove.getMemberNo() < 0) {
            // Log-in Fail
            StoveToast.showDevToast(context, "GameAccessToken", 39006, "No Logged in");
            StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, 39006, "No Logged in"));
            return;
        }

        // get game access token
        if (Stove.isValidAccessToken(context)) {
            getGameAccessTokenInternal(context, requestId);
        } else {
            refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int returnCode, String returnMessage, String accessToken) {
                    if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                        getGameAccessTokenInternal(context, requestId);
                    } else {
                        // validate access token fail.
                        StoveToast.showDevToast(context, "GetGameAccessToken", returnCode, returnMessage);
                        StoveNotifier.notifyGameAccessToken(new GameAccessTokenModel(requestId, returnCode, returnMessage));
                    }
                }
            });
        }
    }
}
