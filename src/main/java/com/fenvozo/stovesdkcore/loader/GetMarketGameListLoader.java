/*
 * Loads the market game list with a GET to the billing endpoint and returns it as
 * GetMarketGameListResult. onTask wraps getGameList so that any exception is reported through
 * loadFail with code 39001 and null is returned.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class GetMarketGameListLoader extends LoadTask<GetMarketGameListResult> {

    private final static String TAG = "GetMarketGameListLoader";

    public GetMarketGameListLoader(Context mContext, OnLoadListener<GetMarketGameListResult> listener) {
        super(mContext, listener, StoveURL.STOVE_SERVER_API_BILLING_MARKET_GAME_LIST);
        // Sets the inherited context that getGameList hands to the request.
        context = mContext;
    }

    @Override
    public GetMarketGameListResult onTask() {
        try {
            return getGameList();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    /**
     * 게임 목록 가져오기
     *
     * @return GetMarketGameListResult
     */
    private GetMarketGameListResult getGameList() {

        StoveLogger.d(TAG, "getGameList()");

        // The request carries no parameters beyond the endpoint itself.
        return new StoveUrlRequest().requestGet(context, StoveURL.STOVE_SERVER_API_BILLING_MARKET_GAME_LIST, GetMarketGameListResult.class);

    }

}
