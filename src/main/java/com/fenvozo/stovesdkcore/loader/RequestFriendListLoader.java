/*
 * Fetches a page of game friends with a GET to a URL formatted from the game id, the member number
 * and the current nickname number. The URL can be extended with page, size and game_world query
 * parameters. The access token and nickname number are also sent as Sg-Param-Access-Token and
 * Sg-Param-Player-Id. Failures go to loadFail with code 39001 and the exception message, and the
 * task returns null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.GameFriendListEntity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RequestFriendListLoader extends LoadTask<GameFriendListEntity> {
    private static final String TAG = "RequestFriendInviteLoader";

    private JSONObject params;
    private String access_token;
    /**
     * Matches strings made only of digits. It also matches the empty string, which is why each use
     * is paired with an isEmpty check.
     */
    private Pattern mPattern = Pattern.compile("(^[0-9]*$)");

    public RequestFriendListLoader(Context aContext, JSONObject aBody, String aAccessToken, OnLoadListener<GameFriendListEntity> listener) {
        super(aContext, listener, StoveURL.STOVE_SERVER_API_REQUEST_GAME_FRIEND_LIST);
        this.context = aContext;
        this.params = aBody;
        this.access_token = aAccessToken;
    }

    @Override
    public GameFriendListEntity onTask() {
        try {
            return requestFriendList();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
        }
        return null;
    }

    private GameFriendListEntity requestFriendList() {
        StoveLogger.d(TAG, "requestFriendList()");
        String channel_id = OnlineSetting.getInstance().getGameId();
        Long gameNickNo = Stove.getMemberNo();
        String player_id = String.valueOf(Stove.getAccountInfo().getNicknameNo());

        String url = String.format(StoveURL.STOVE_SERVER_API_REQUEST_GAME_FRIEND_LIST, channel_id, gameNickNo, player_id);

        // When params is null, no query parameters are added, not even game_world.
        if (params != null) {
            Uri.Builder mBuilder = Uri.parse(url).buildUpon();
            // page and size are added only when they are non-empty digit strings: "2" is appended,
            // while "2a", "-1" or a missing key are dropped silently.
            if (!TextUtils.isEmpty(params.optString("page")) && mPattern.matcher(params.optString("page")).matches()) {
                mBuilder.appendQueryParameter("page", params.optString("page"));
            }

            if (!TextUtils.isEmpty(params.optString("size")) && mPattern.matcher(params.optString("size")).matches()) {
                mBuilder.appendQueryParameter("size", params.optString("size"));
            }

            if (!TextUtils.isEmpty(Stove.getWorld_id())) {
                mBuilder.appendQueryParameter("game_world", Stove.getWorld_id());
            }

            url = mBuilder.build().toString();
        }

        // This local map hides the params field, so from here on the name refers to the Sg-Param
        // map.
        HashMap<String, String> params = new HashMap<>();
        params.put("Sg-Param-Access-Token", access_token);
        params.put("Sg-Param-Player-Id", player_id);

        StoveUrlRequest mStoveUrlRequest = new StoveUrlRequest();

        return mStoveUrlRequest.requestGet(context, url, params, GameFriendListEntity.class);
    }


}
