/*
 * Requests a new access token from the auth refresh endpoint by posting a refresh token together
 * with the market game id and device info. The refresh token stored in StoveShare takes
 * precedence. The token passed to the second constructor is only a fallback, and the first
 * constructor leaves no fallback at all. Any exception raised during the request is handed to
 * loadFail with code 39001 and the exception message, and the task then returns null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.RefreshAccessTokenEntity;
import com.fenvozo.stovesdkcore.models.RefreshAccessTokenResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public class RefreshAccessTokenLoader extends LoadTask<RefreshAccessTokenResult> {
    private static final String TAG = "RefreshAccessTokenLoader";

    private String mRefreshToken;

    public RefreshAccessTokenLoader(Context aContext, OnLoadListener<RefreshAccessTokenResult> listener) {
        super(aContext, listener, StoveURL.STOVE_SERVER_API_AUTH_REFRESH_ACCESSTOKEN);
        this.context = aContext;
    }

    public RefreshAccessTokenLoader(Context aContext, String aRefreshToken, OnLoadListener<RefreshAccessTokenResult> listener) {
        super(aContext, listener, StoveURL.STOVE_SERVER_API_AUTH_REFRESH_ACCESSTOKEN);
        this.context = aContext;
        this.mRefreshToken = aRefreshToken;
    }

    @Override
    public RefreshAccessTokenResult onTask() {
        try {
            return refreshAccessToken();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
        }
        return null;
    }

    private RefreshAccessTokenResult refreshAccessToken() {
        StoveLogger.d(TAG, "refreshAccessToken()");
        RefreshAccessTokenEntity mRefreshAccessTokenEntity = new RefreshAccessTokenEntity();
        String aRefreshToken = StoveShare.getLoginRefreshToken(context);
        // When StoveUtils.isNull reports the stored token as absent and no constructor token was
        // given, refresh_token is left unset and the request is sent without it.
        if (!StoveUtils.isNull(aRefreshToken)) {
            mRefreshAccessTokenEntity.setRefresh_token(aRefreshToken);
        } else {
            if (mRefreshToken != null) {
                mRefreshAccessTokenEntity.setRefresh_token(mRefreshToken);
            }
        }
        mRefreshAccessTokenEntity.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
        mRefreshAccessTokenEntity.setDevice_info(StoveUtils.getDeviceInfo(context));

        StoveUrlRequest mStoveUrlRequest = new StoveUrlRequest();

        // The response is decoded into RefreshAccessTokenResult and returned as is; nothing is
        // saved here.
        return mStoveUrlRequest.requestPost(context, StoveURL.STOVE_SERVER_API_AUTH_REFRESH_ACCESSTOKEN, mRefreshAccessTokenEntity, RefreshAccessTokenResult.class);
    }
}
