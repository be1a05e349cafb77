/*
 * Serves the player ID apis 320 to 325 for the one request id the instance is built with. Each
 * public method checks initialization first, and login for 321 and 325, then checks its arguments.
 * It then posts through request, opens the terms join screen through openJoin, or hands off to
 * LoginPresenter. Failures are sent through StoveNotifier under the method's api number: 39005
 * when not initialized, 39006 when not logged in, 39002 for a missing argument, 39001 for a
 * network error and -1 when the join screen cannot open.
 */
package com.fenvozo.stovesdkcore.playgame;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveCode;
import com.fenvozo.stovesdkcore.StoveDefine;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import org.json.JSONObject;

/**
 * Game-center player ID accounts (api 320-325). A player ID is exchanged for an auth code; an
 * auth code joins a guest through the terms screen (the play-game guest join), logs in, or is
 * linked to the logged-in account. Guest state and link flag are read locally.
 */
public class StovePlayerID {
    private static final String TAG = StovePlayerID.class.getSimpleName();

    /**
     * Every notification of this class carries mRequestId, so the game can match each result to
     * its call.
     */
    private final Context mContext;
    private final String mRequestId;

    public StovePlayerID(Context context, String requestId) {
        mContext = context;
        mRequestId = requestId;
    }

    /**
     * Sends the 39005 result itself and returns false, so a caller that gets false must just
     * return, or the game would get two results.
     */
    private boolean checkInitialize(int api) {
        if (!Stove.isInitialize()) {
            StoveNotifier.notifyBaseModel(new BaseResult(api, mRequestId, 39005, "No Initialized"));
            return false;
        }
        return true;
    }

    /**
     * Runs checkInitialize first, so an SDK that is not initialized reports 39005 and not 39006. A
     * true result means getAccountInfo was non-null at the check, which lets 321 and 325 read it
     * directly.
     */
    private boolean checkLogin(int api) {
        if (!checkInitialize(api)) {
            return false;
        }
        if (Stove.getMemberNo() < 0 || Stove.getAccountInfo() == null) {
            StoveNotifier.notifyBaseModel(new BaseResult(api, mRequestId, 39006, "No Logged in"));
            return false;
        }
        return true;
    }

    /**
     * Null args and a missing key both give "", because optString falls back to "". On "" it
     * reports 39002 but still returns the empty code, so each caller checks for "" and returns
     * without a second notification.
     */
    private String authCode(int api, JSONObject args) {
        String code = args == null ? "" : args.optString("auth_code");
        if (TextUtils.isEmpty(code)) {
            StoveNotifier.notifyBaseModel(new BaseResult(api, mRequestId, 39002, "Invalid Params."));
        }
        return code;
    }

    /**
     * 320: the player ID ("player_id") is exchanged for an auth code, which then joins as 324 does.
     */
    public void joinByPlayerID(JSONObject args) {
        if (!checkInitialize(320)) {
            return;
        }
        // Null args count as an empty player id and end with 39002, as a missing key does.
        String playerId = args == null ? "" : args.optString(StoveDefine.PLAYER_ID);
        if (TextUtils.isEmpty(playerId)) {
            StoveNotifier.notifyBaseModel(new BaseResult(320, mRequestId, 39002, "Invalid Params."));
            return;
        }
        Bundle body = new Bundle();
        body.putString(StoveDefine.PLAYER_ID, playerId);
        body.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
        body.putBundle("device_info", StoveUtils.getBundleDeviceInfo(mContext));
        request(320, StoveURL.STOVE_SERVER_API_PLAYERID_AUTH_CODE, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The join is opened under api 320, so a failure to open the screen is reported as
                // 320 and not as 324.
                openJoin(320, response.optString("auth_code"));
            }
        });
    }

    /**
     * 324: joins a new guest with the auth code after the terms screen.
     */
    public void joinPlayIDWithAuthCode(JSONObject args) {
        if (checkInitialize(324)) {
            String code = authCode(324, args);
            if (!TextUtils.isEmpty(code)) {
                openJoin(324, code);
            }
        }
    }

    private void openJoin(int api, String authCode) {
        // Records which api, 320 or 324, started this join before the terms screen opens.
        Stove.setLoginAPIID(api);
        Bundle bundle = new Bundle();
        bundle.putString(StoveDefine.STOVE_EXTRA_REQID, mRequestId);
        bundle.putInt(StoveDefine.STOVE_EXTRA_TERM_TYPE, 1);
        bundle.putInt(StoveDefine.STOVE_EXTRA_JOIN_TYPE, 0);
        bundle.putBoolean(StoveDefine.STOVE_EXTRA_IS_PLAY_GAME_GUEST, true);
        bundle.putString(StoveDefine.STOVE_EXTRA_PLAY_GAME_AUTH_CODE, authCode);
        // The bundle is turned into JSON text for displayPalmpleUI. Any exception from that step
        // or from opening the screen is reported as -1 "Fail" under the calling api.
        try {
            StoveSdk.displayPalmpleUI(mContext, mRequestId, "com.palmple.action.TERMS_JOIN", JSONUtil.getBundleToJson(bundle).toString());
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
            StoveNotifier.notifyBaseModel(new BaseResult(api, mRequestId, -1, "Fail"));
        }
    }

    /**
     * 321: links the auth code's player ID to the logged-in account; an account that already has
     * a player ID gets 39500.
     */
    public void linkPlayIDAccount(JSONObject args) {
        if (!checkLogin(321)) {
            return;
        }
        // This check runs before the auth code is read, so an account that already has a player ID
        // gets the already-linked code even when auth_code is missing.
        if (!TextUtils.isEmpty(Stove.getAccountInfo().getPlayer_id())) {
            StoveNotifier.notifyBaseModel(new BaseResult(321, mRequestId, StoveCode.Account.PLAYERID_ACCOUNT_ALREADY_LINK, StoveCode.Account.MSG_PLAYERID_ACCOUNT_ALREADY_LINK));
            return;
        }
        String code = authCode(321, args);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Bundle body = new Bundle();
        body.putString("auth_code", code);
        body.putLong("member_no", Stove.getMemberNo());
        body.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
        request(321, StoveURL.STOVE_SERVER_API_PLAYERID_LINK_ACCOUNT, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stores the returned player ID on the in-memory account, so a later 325 call
                // reports "Y". The null check covers an account that became null while the request
                // was pending.
                String playerId = response.optString(StoveDefine.PLAYER_ID);
                AccountInfo accountInfo = Stove.getAccountInfo();
                if (accountInfo != null) {
                    accountInfo.setPlayer_id(playerId);
                }
                // The game gets the player ID under the player_id key; when the reply has no
                // message it gets "Success".
                StoveNotifier.notifyCustomString(mRequestId, 321, 0, response.optString("return_message", "Success"), StoveDefine.PLAYER_ID, playerId);
            }
        });
    }

    /**
     * 322: logs in with the auth code; the result is a login result.
     */
    public void loginPlayIDAccount(JSONObject args) {
        if (!checkInitialize(322)) {
            return;
        }
        String code = authCode(322, args);
        if (!TextUtils.isEmpty(code)) {
            // The api id is set before requestLogin, and the presenter gets mRequestId, so the
            // login result belongs to this 322 call.
            Stove.setLoginAPIID(322);
            LoginPresenter presenter = new LoginPresenter(mContext);
            presenter.setRequestId(mRequestId);
            presenter.requestLogin(code);
        }
    }

    /**
     * 323: "Y" when this device keeps a guest account.
     */
    public void getGuestState() {
        if (checkInitialize(323)) {
            // Needs no login: a stored guest refresh token means "Y". An empty or missing token
            // gives "N".
            boolean isGuest = !TextUtils.isEmpty(StoveShare.getGuestRefreshToken(mContext));
            StoveNotifier.notifyCustomString(mRequestId, 323, 0, "Success", "is_guest", isGuest ? "Y" : "N");
        }
    }

    /**
     * 325: "Y" when the logged-in account has a player ID.
     */
    public void getPlayIDLinkFlag(JSONObject args) {
        if (checkLogin(325)) {
            // Reads the player ID on the in-memory account, which a successful 321 call sets.
            boolean isLinked = !TextUtils.isEmpty(Stove.getAccountInfo().getPlayer_id());
            StoveNotifier.notifyCustomString(mRequestId, 325, 0, "Success", "is_link", isLinked ? "Y" : "N");
        }
    }

    /**
     * Posts with the current token; code 0 goes to the listener, anything else is the api's result.
     */
    private void request(final int api, final String url, Bundle body, final Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply with no return_code reads as -1. For example, {"return_code":0} goes to
                // the listener, and {"return_code":500,"return_message":"x"} becomes
                // BaseResult(api, mRequestId, 500, "x"). A missing message becomes "Fail".
                int code = response.optInt("return_code", -1);
                if (code == 0) {
                    listener.onResponse(response);
                } else {
                    StoveNotifier.notifyBaseModel(new BaseResult(api, mRequestId, code, response.optString("return_message", "Fail")));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Tells the game first and then sends the Volley error with the api number and url
                // to StoveLogUtil.
                StoveNotifier.notifyBaseModel(new BaseResult(api, mRequestId, 39001, "Network Error"));
                StoveLogUtil.sendVolleyNetworkError(mContext, api, url, error);
            }
        });
        // newStoveRequest may return null, and then no request is queued.
        if (request != null) {
            request.setTag(TAG);
            RequestManager.getInstance(mContext).addToRequestQueue(request);
        }
    }
}
