/*
 * Checks initialization, login and the presence of "type", then chains two loads:
 * IssueOnlineAccessTokenLoader first, and on success RequestPlayerProfilesLoader with the token
 * then read from StoveOnlineAccessTokenShare. Each early exit and each load failure is reported
 * through notifyPlayerProfile with API_ID and the request id. A successful profile answer is
 * re-serialized to JSON, given the standard result fields and sent whole through notifyResult.
 */
package com.fenvozo.stovesdkcore.data;

import android.content.Context;

import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.loader.IssueOnlineAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RequestPlayerProfilesLoader;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;

import org.json.JSONObject;

/**
 * Player profile API (api 500): issues an online access token, runs the profile operation chosen
 * by "type" and sends the server's answer to the game, its resultCode and resultMessage also as
 * return_code and return_message.
 */
public class StovePlayerProfiles {
    private static final String TAG = StovePlayerProfiles.class.getSimpleName();
    /**
     * Sent with every notification and written as api_id into the success JSON.
     */
    private static final int API_ID = 500;

    /**
     * Entry point; the call returns at once, and its result arrives later through StoveNotifier.
     */
    public static void playerProFile(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "playerProfile", 39005, "No Initialized");
            StoveNotifier.notifyPlayerProfile(API_ID, requestId, 39005, "No Initialized");
            return;
        }
        // A negative member number counts as not logged in.
        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "playerProfile", 39006, "No Logged in");
            StoveNotifier.notifyPlayerProfile(API_ID, requestId, 39006, "No Logged in");
            return;
        }
        // Only the presence of "type" is checked here; the whole params object is passed to the
        // profile loader unchanged.
        if (params == null || !params.has("type")) {
            StoveNotifier.notifyPlayerProfile(API_ID, requestId, 39002, "Invalid Param");
            return;
        }

        LoadManager.startLoad(new IssueOnlineAccessTokenLoader(context, new LoadTask.OnLoadListener<OnlineAccessTokenResponse>() {
            @Override
            public void onLoadSuccess(OnlineAccessTokenResponse response) {
                // Only return_code 0 goes on to the profile request; other codes are passed to the
                // game as the server gave them, and a null response becomes 39001.
                if (response != null && response.getReturn_code() == 0) {
                    profileLoader(context, requestId, params, StoveOnlineAccessTokenShare.getOnlineAccessToken(context));
                } else if (response != null) {
                    StoveNotifier.notifyPlayerProfile(API_ID, requestId, response.getReturn_code(), response.getReturn_message());
                } else {
                    StoveNotifier.notifyPlayerProfile(API_ID, requestId, 39001, "Network Error");
                }
            }

            @Override
            public void onLoadFail(int errorCode, String errorMsg) {
                StoveNotifier.notifyPlayerProfile(API_ID, requestId, 39001, "Network Error");
            }
        }));
    }

    /**
     * Second step, run only after a token was issued successfully.
     */
    private static void profileLoader(final Context context, final String requestId, JSONObject params, String accessToken) {
        LoadManager.startLoad(new RequestPlayerProfilesLoader(context, params, accessToken, new LoadTask.OnLoadListener<Object>() {
            @Override
            public void onLoadSuccess(Object response) {
                if (response == null) {
                    StoveNotifier.notifyPlayerProfile(API_ID, requestId, 39001, "Network Error");
                    // A null body is also reported to the network error log under this API id.
                    StoveLogUtil.sendNetworkError(context, API_ID, "Response Invalid Data");
                    return;
                }
                try {
                    // The response is converted with Gson and then parsed by JSONObject so fields
                    // can be added; a body that is not a JSON object makes the constructor throw,
                    // which leads to 39202.
                    JSONObject json = new JSONObject(StoveGson.gson.toJson(response));
                    json.put("api_id", API_ID);
                    json.put("request_id", requestId);
                    // For example, {"resultCode":0,"resultMessage":"OK"} gains return_code 0 and
                    // return_message "OK"; a missing resultCode gives -1 and a missing
                    // resultMessage gives "".
                    json.put("return_code", json.optInt("resultCode", -1));
                    json.put("return_message", json.optString("resultMessage"));
                    // notifyResult receives the full profile body, unlike the error paths, which
                    // send only a code and a message.
                    StoveNotifier.notifyResult(json.toString());
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                    StoveNotifier.notifyPlayerProfile(API_ID, requestId, 39202, "Invalid Data");
                }
            }

            @Override
            public void onLoadFail(int errorCode, String errorMsg) {
                StoveNotifier.notifyPlayerProfile(API_ID, requestId, 39001, "Network Error");
            }
        }));
    }
}
