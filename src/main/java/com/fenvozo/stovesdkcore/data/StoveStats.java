/*
 * Checks that the SDK is ready and that the stats request is valid, gets an online access token,
 * sends the stats request and reports the outcome through StoveNotifier. statsRecord runs the
 * checks in a fixed order and stops at the first one that fails, after showing a dev toast and
 * sending a code. It then either reuses the token passed in params or issues a new one before
 * calling statsLoader. statsLoader reads the RETURN_TOKEN setting, runs RequestStatsLoader and
 * serializes the response entity to JSON with ob_type 600. The class keeps no state of its own and
 * reads Stove and OnlineSetting at call time.
 */
package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.loader.IssueOnlineAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RequestStatsLoader;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;
import com.fenvozo.stovesdkcore.models.StatsReadEntity;
import com.fenvozo.stovesdkcore.models.StatsRecordEntity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;

import java.util.Map;

import org.json.JSONObject;

public class StoveStats {

    private static final String TAG = StoveStats.class.getSimpleName();
    /**
     * Values compared with the integer under "type" in params. CREATE_CHARACTER and
     * UPDATE_CHARACTER get a record entity in statsLoader, while READ_CHARACTER and any other
     * value get a read entity.
     */
    public static final int CREATE_CHARACTER = 0;
    public static final int UPDATE_CHARACTER = 1;
    public static final int READ_CHARACTER = 2;

    /**
     * Runs the stats request with an already obtained token and converts the loader's response
     * into a notification. All results and errors are delivered through StoveNotifier, never
     * returned.
     */
    private static void statsLoader(final Context context, final String requestId, final JSONObject params, final String accessToken) {
        final int methodType = params.optInt("type");
        boolean returnOat = true;
        try {
            // The token is added to the result unless RETURN_TOKEN is exactly "0". A missing key,
            // any other value, or an exception while reading the settings (logged) leaves
            // returnOat true.
            Map<String, String> map = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
            if (map.get("RETURN_TOKEN") != null) {
                String returnToken = map.get("RETURN_TOKEN");
                if (returnToken.equals("0")) {
                    returnOat = false;
                }
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }
        // The anonymous listener can only capture effectively final locals, and returnOat is
        // reassigned above, so a final copy is needed.
        final boolean returnOatFinal = returnOat;

        RequestStatsLoader recordLoader = new RequestStatsLoader(context, params, accessToken, new LoadTask.OnLoadListener<Object>() {
            @Override
            public void onLoadSuccess(Object response) {
                if (null != response) {
                    // The branch decides which entity type the response is cast to. For example,
                    // type 1 gives StatsRecordEntity and type 2 gives StatsReadEntity.
                    if (methodType == CREATE_CHARACTER || methodType == UPDATE_CHARACTER) {
                        StatsRecordEntity result = (StatsRecordEntity) response;
                        result.setRequest_id(requestId);
                        result.setOb_type(600);
                        // The loader's result code and message are copied into the return fields
                        // that go into the serialized JSON.
                        result.setReturn_code(result.getResultCode());
                        result.setReturn_message(result.getResultMessage());
                        if (returnOatFinal) {
                            result.setOat(accessToken);
                        }

                        StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                    } else {
                        StatsReadEntity result = (StatsReadEntity) response;
                        result.setRequest_id(requestId);
                        result.setOb_type(600);
                        result.setReturn_code(result.getResultCode());
                        result.setReturn_message(result.getResultMessage());
                        if (returnOatFinal) {
                            result.setOat(accessToken);
                        }

                        StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
                    }
                } else {
                    // A success callback with a null response is reported to the caller as the
                    // same 39001 error as a failed load, and it is also sent to StoveLogUtil.
                    StoveNotifier.notifyStats(600, requestId, 39001, "Network Error");
                    StoveLogUtil.sendNetworkError(context, 600, "Response Invalid Data");
                }
            }

            @Override
            public void onLoadFail(int errorCode, String errorMsg) {
                // Every load failure is mapped to 39001, whatever errorCode and errorMsg hold.
                StoveNotifier.notifyStats(600, requestId, 39001, "Network Error");
            }
        });

        LoadManager.startLoad(recordLoader);
    }

    /**
     * Checks run in this order: initialized (39005), member number not negative (39006), nickname
     * number greater than zero (39006), params non-null with "type" (39002), non-empty
     * character_id (39002). The first check that fails shows a dev toast, notifies the caller and
     * returns.
     */
    public static void statsRecord(final Context context, final String requestId, final JSONObject params) {
        if (Stove.isInitialize() == false) {
            StoveToast.showDevToast(context, "statsRecord", 39005, "No Initialized");
            StoveNotifier.notifyStats(600, requestId, 39005, "No Initialized");
            return;
        }
        if (Stove.getMemberNo() < 0) {
            StoveToast.showDevToast(context, "statsRecord", 39006, "No Logged in");
            StoveNotifier.notifyStats(600, requestId, 39006, "No Logged in");
            return;
        }

        final AccountInfo accountInfo = Stove.getAccountInfo();
        if (accountInfo.getNicknameNo() <= 0) {
            StoveToast.showDevToast(context, "statsRecord", 39006, "No SetCharcter");
            StoveNotifier.notifyStats(600, requestId, 39006, "No SetCharcter");
            return;
        }

        if (null == params || !params.has("type")) {
            StoveToast.showDevToast(context, "statsRecord", 39002, "Invalid Param");
            StoveNotifier.notifyStats(600, requestId, 39002, "Invalid Param");
            return;
        }

        // optString gives "" for a missing key, so an absent character_id and an empty one are
        // both rejected.
        if (TextUtils.isEmpty(params.optString("character_id"))) {
            StoveToast.showDevToast(context, "statsRecord", 39002, "Invalid Param");
            StoveNotifier.notifyStats(600, requestId, 39002, "Invalid Param");
            return;
        }

        String tempOAT = "";
        if (!TextUtils.isEmpty(params.optString("token"))) {
            tempOAT = params.optString("token");
        }

        final String OAT = tempOAT;
        // A non-empty caller token is used as is, so no new token is issued.
        if (!TextUtils.isEmpty(OAT)) {   //params에 token이 있을경우 token 재발급 안함.
            statsLoader(context, requestId, params, OAT);
        } else {
            IssueOnlineAccessTokenLoader issueTokenLoader = new IssueOnlineAccessTokenLoader(context, new LoadTask.OnLoadListener<OnlineAccessTokenResponse>() {
                @Override
                public void onLoadSuccess(OnlineAccessTokenResponse response) {
                    int iResultCode = response.getReturn_code();
                    if (iResultCode == 0) {
                        // On return code 0 the token is read from StoveOnlineAccessTokenShare, not
                        // from the response object.
                        String onlineAccessToken = StoveOnlineAccessTokenShare.getOnlineAccessToken(context);
                        statsLoader(context, requestId, params, onlineAccessToken);
                    } else {
                        // A non-zero issue result forwards the server's own code and message in
                        // place of a fixed error code.
                        StoveNotifier.notifyStats(600, requestId, response.getReturn_code(), response.getReturn_message());
                    }
                }

                @Override
                public void onLoadFail(int errorCode, String errorMsg) {
                    StoveNotifier.notifyStats(600, requestId, 39001, "Network Error");
                }
            });
            LoadManager.startLoad(issueTokenLoader);
        }
    }
}
