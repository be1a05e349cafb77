/*
 * Sends a friend invite by posting a JSON array of invitees to the quick friend invite endpoint,
 * whose URL is filled with the game id. The caller's JSON supplies the friends_info list, while
 * the access token and the current nickname number travel as Sg-Param-Access-Token and
 * Sg-Param-Player-Id. Exceptions are sent to loadFail with code 39001 and the exception message,
 * and null is returned.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.GameFriendInviteEntity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestFriendInviteLoader extends LoadTask<GameFriendInviteEntity> {
    private static final String TAG = "RequestFriendInviteLoader";

    private JSONObject params;
    private String access_token;

    public RequestFriendInviteLoader(Context aContext, JSONObject aBody, String aAccessToken, OnLoadListener<GameFriendInviteEntity> listener) {
        super(aContext, listener, StoveURL.STOVE_SERVER_API_REQUEST_QUICK_FRIEND_INVITE);
        this.context = aContext;
        this.params = aBody;
        this.access_token = aAccessToken;
    }

    @Override
    public GameFriendInviteEntity onTask() {
        try {
            return requestFriendInvite();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
        }
        return null;
    }

    private GameFriendInviteEntity requestFriendInvite() {
        StoveLogger.d(TAG, "requestFriendInvite()");
        String channel_id = OnlineSetting.getInstance().getGameId();
        Long gameNickNo = Stove.getMemberNo();
        String player_id = String.valueOf(Stove.getAccountInfo().getNicknameNo());

        String url = String.format(StoveURL.STOVE_SERVER_API_REQUEST_QUICK_FRIEND_INVITE, channel_id);
        String body = null;
        // With null params the URL gets no game_world parameter and the body stays null.
        // Otherwise, the world parameter is added only when a world id is set.
        if (params != null) {
            Uri.Builder mBuilder = Uri.parse(url).buildUpon();
            if (!TextUtils.isEmpty(Stove.getWorld_id())) {
                mBuilder.appendQueryParameter("game_world", Stove.getWorld_id());
                url = mBuilder.build().toString();
            }
            if (params.optJSONArray("friends_info") != null) {
                JSONArray jArray = params.optJSONArray("friends_info");
                JSONArray bArray = new JSONArray();
                // Each entry is reshaped, renaming to_character_no to to_character_seq, so
                // [{"to_member_no":"11","to_character_no":"22"}] becomes
                // [{"to_member_no":"11","to_character_seq":"22"}]. An entry lacking either key
                // throws JSONException and is logged and skipped, and the rest are still sent.
                for (int i = 0; i < jArray.length(); i++) {
                    try {
                        JSONObject mJsonObject = new JSONObject();
                        mJsonObject.put("to_member_no", jArray.getJSONObject(i).getString("to_member_no"));
                        mJsonObject.put("to_character_seq", jArray.getJSONObject(i).getString("to_character_no"));
                        bArray.put(mJsonObject);
                    } catch (JSONException e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                }
                body = bArray.toString();
            }
        }

        // This local map hides the params field, so from here on params means this map of Sg-Param
        // values, not the caller's JSON.
        HashMap<String, String> params = new HashMap<>();
        params.put("Sg-Param-Access-Token", access_token);
        params.put("Sg-Param-Player-Id", player_id);

        StoveUrlRequest mStoveUrlRequest = new StoveUrlRequest();

        return mStoveUrlRequest.requestPost(context, url, params, body, GameFriendInviteEntity.class);
    }
}
