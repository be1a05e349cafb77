/*
 * Refreshes the online access token by posting a refresh token to a URL taken from the online
 * config, with the game id sent as the gameno parameter. When the return code is 0, the response
 * is written to StoveOnlineAccessTokenShare before it is returned, so later reads of that store
 * see the new token. Responses with other codes are returned without saving. Exceptions go to
 * loadFail with code 39001 and yield null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenShare;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.HashMap;

public class RefreshOnlineAccessTokenLoader extends LoadTask<OnlineAccessTokenResponse> {
    private static final String TAG = "RefreshOnlineAccessTokenLoader";

    private Context mContext;
    private String mRefreshToken;

    public RefreshOnlineAccessTokenLoader(Context aContext, OnLoadListener<OnlineAccessTokenResponse> listener) {
        super(listener);
        this.mContext = aContext;
    }

    public RefreshOnlineAccessTokenLoader(Context aContext, String aRefreshToken, OnLoadListener<OnlineAccessTokenResponse> listener) {
        super(listener);
        this.mContext = aContext;
        this.mRefreshToken = aRefreshToken;
    }

    @Override
    public OnlineAccessTokenResponse onTask() {
        try {
            return refreshOnlineAccessToken();
        } catch (Exception e) {
            loadFail(39001, "Network Error.");
        }
        return null;
    }

    private OnlineAccessTokenResponse refreshOnlineAccessToken() {
        StoveLogger.d(TAG, "refreshOnlineAccessToken()");
        // URL from the config info, falling back to the built-in one
        String mRefreshOnlineAccessTokenUrl = "";
        // The built-in URL is used when the config map is null, lacks the key, or holds an empty
        // value for it; only a non-empty configured value overrides it.
        if (OnlineSetting.getInstance().getConfigInfo() == null || !OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL") || TextUtils.isEmpty(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL"))) {
            mRefreshOnlineAccessTokenUrl = StoveURL.REFRESH_ONLINE_ACCESSTOKEN_URL;
        } else {
            mRefreshOnlineAccessTokenUrl = OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("gameno", OnlineSetting.getInstance().getGameId());

        HashMap<String, String> body = new HashMap<>();
        // The stored online refresh token comes first, then the constructor argument. If both are
        // empty, the body map stays empty and is still posted.
        if (!TextUtils.isEmpty(StoveOnlineAccessTokenShare.getOnlineRefreshToken(mContext))) {
            body.put("refresh_token", StoveOnlineAccessTokenShare.getOnlineRefreshToken(mContext));
        } else {
            if (!TextUtils.isEmpty(mRefreshToken)) {
                body.put("refresh_token", mRefreshToken);
            }
        }
        StoveUrlRequest mStoveUrlRequest = new StoveUrlRequest();
        OnlineAccessTokenResponse response = mStoveUrlRequest.requestPost(mContext, mRefreshOnlineAccessTokenUrl, params, body, OnlineAccessTokenResponse.class);
        // Any return code other than 0 leaves the stored token untouched.
        if (response.getReturn_code() == 0) {
            StoveOnlineAccessTokenShare.setOnlineAccessToken(mContext, response);
        }
        return response;
    }
}
