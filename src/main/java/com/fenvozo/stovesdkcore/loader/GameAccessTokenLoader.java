/*
 * Requests a game access token with a GET that has no parameters and returns the parsed
 * GameAccessTokenResult. Any exception from the request is caught in onTask, reported through
 * loadFail with code 39001, and turned into a null result.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.GameAccessTokenResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class GameAccessTokenLoader extends LoadTask<GameAccessTokenResult> {

    private final static String TAG = "GameAccessTokenLoader";

    public GameAccessTokenLoader(Context mContext, OnLoadListener<GameAccessTokenResult> listener) {
        super(mContext, listener, StoveURL.STOVE_SERVER_API_AUTH_GAMEACCESSTOKEN);
        // Sets the inherited context that getGameAccessToken passes to the request.
        context = mContext;
    }

    @Override
    public GameAccessTokenResult onTask() {
        try {
            return getGameAccessToken();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    /**
     * 게임 엑세스 토큰 발급
     *
     * @return GameAccessTokenResult
     */
    private GameAccessTokenResult getGameAccessToken() {

        StoveLogger.d(TAG, "getGameAccessToken()");

        // No query or body is added here; the request depends only on the endpoint and the
        // context.
        return new StoveUrlRequest().requestGet(context, StoveURL.STOVE_SERVER_API_AUTH_GAMEACCESSTOKEN, GameAccessTokenResult.class);
    }
}
