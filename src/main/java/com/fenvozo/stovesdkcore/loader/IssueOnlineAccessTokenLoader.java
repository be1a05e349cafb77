/*
 * Issues an online access token for the logged-in member with a GET. When the server reports
 * success, it stores the token through StoveOnlineAccessTokenShare before returning the response.
 * onTask reports any exception with code 39001 through loadFail and returns null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenShare;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class IssueOnlineAccessTokenLoader extends LoadTask<OnlineAccessTokenResponse> {

    private final static String TAG = "IssueOnlineAccessTokenLoader";

    public IssueOnlineAccessTokenLoader(Context context, OnLoadListener<OnlineAccessTokenResponse> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_ISSUE_ONLINE_ACCESSTOKEN_URL);
        this.context = context;
    }

    @Override
    public OnlineAccessTokenResponse onTask() {
        try {
            return issueOnlineAccessToken();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    /**
     * 온라인 토큰 발급 API호출
     *
     * @return OnlineAccessTokenResponse
     */
    private OnlineAccessTokenResponse issueOnlineAccessToken() {
        StoveLogger.d(TAG, "issueOnlineAccessToken()");

        // The member number from the account info fills the endpoint template, so the account info
        // is read at this point and needs to be present.
        String url = String.format(StoveURL.STOVE_SERVER_ISSUE_ONLINE_ACCESSTOKEN_URL, Stove.getAccountInfo().getMember_no());
        String gameId = OnlineSetting.getInstance().getGameId();
        // Uri.Builder appends game_id with query encoding, and uses the right separator whether or
        // not the template already has a query.
        Uri.Builder buildUpon = Uri.parse(url).buildUpon();

        if(!TextUtils.isEmpty(gameId)) {
            buildUpon.appendQueryParameter("game_id", gameId);
        }
        url = buildUpon.build().toString();

        OnlineAccessTokenResponse onlineAccessTokenResponse = new StoveUrlRequest().requestGet(context, url, OnlineAccessTokenResponse.class);

        // Only a return code of 0 saves the token. The unbraced if covers just the next line, so a
        // response with any other code is returned without being stored.
        if(onlineAccessTokenResponse.getReturn_code() == 0)
        StoveOnlineAccessTokenShare.setOnlineAccessToken(context, onlineAccessTokenResponse);

        return onlineAccessTokenResponse;
    }

}
