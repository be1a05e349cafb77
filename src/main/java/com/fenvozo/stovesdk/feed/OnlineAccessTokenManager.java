/*
 * Runs one access-token request through the community network and reports the result through
 * StoveNotifier as a BaseResult. The result is tagged with the api_id and request_id read from the
 * feed interface JSON. The constructor registers this object as the CommunityNetwork's callback,
 * so a caller creates an instance and then calls issueOnlineAccessToken or
 * refreshOnlineAccessToken. The outcome then arrives through onResponse, onErrorResponse or
 * onCommonError.
 */
package com.fenvozo.stovesdk.feed;

import android.content.Context;

import com.fenvozo.stovesdk.feed.community.CommunityNetwork;
import com.fenvozo.stovesdk.feed.community.ResFromNet;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAccessTokenManager implements ResFromNet {
    private static final String TAG = "OnlineAccessTokenManager";

    private final Context mContext;
    private CommunityNetwork mCommunityNetwork;

    private String mRequestId;
    private int mApiId;

    public OnlineAccessTokenManager(Context context, JSONObject feedInterface) {
        mContext = context;

        try {
            // If request_id is missing, getString throws before api_id is read, so results carry a
            // null request id and api id 0; if only api_id is missing, the request id is kept and
            // the api id is 0.
            mRequestId = feedInterface.getString("request_id");
            mApiId = feedInterface.getInt("api_id");
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        mCommunityNetwork = new CommunityNetwork(mContext, this);
    }

    public void issueOnlineAccessToken() {
        StoveLogger.i(TAG, "issueOnlineAccessToken");
        mCommunityNetwork.issueOnlineAccessToken();
    }

    /**
     * Both error callbacks report code 39001 "Network Error" and send a network-error log for
     * mApiId; onResponse, reached only once the tokens are stored, reports success.
     */
    @Override
    public void onCommonError(int what, Object object) {
        // 네트워크 에러
        BaseResult model = new BaseResult(mApiId, mRequestId, 39001, "Network Error");
        StoveNotifier.notifyBaseModel(model);
        StoveLogUtil.sendNetworkError(mContext, mApiId, "Response Invalid Data");
    }

    @Override
    public void onErrorResponse(int what, Object object) {
        // 네트워크 에러
        BaseResult model = new BaseResult(mApiId, mRequestId, 39001, "Network Error");
        StoveNotifier.notifyBaseModel(model);
        StoveLogUtil.sendNetworkError(mContext, mApiId, "Response Invalid Data");
    }

    @Override
    public void onResponse(int what, Object object) {
        // Success is code 0; what and object are not used.
        StoveNotifier.notifyBaseModel(new BaseResult(mApiId, mRequestId, 0, "Success"));
    }

    public void refreshOnlineAccessToken() {
        StoveLogger.i(TAG, "refreshOnlineAccessToken");
        mCommunityNetwork.refreshOnlineAccessToken();
    }
}
