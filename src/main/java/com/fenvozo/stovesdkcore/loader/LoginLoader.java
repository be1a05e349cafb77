/*
 * Sends a login request in the background and hands the server's LoginResult to the listener. The
 * constructor stores the login type, credentials and linked account list. onTask builds a
 * LoginEntity from these plus the app version, market game id, device info, stored push id and
 * type, and referrer, then posts it. Any exception becomes failure code 39001 without exception
 * text, and because the listener-only base constructor is used, no request URL is kept.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.LoginEntity;
import com.fenvozo.stovesdkcore.models.LoginResult;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.List;

public class LoginLoader extends LoadTask<LoginResult> {
    private static final String TAG = "LoginLoader";
    private Context mContext;
    private int loginType;
    private String memberId;
    private String password;
    private List<FbAccountInfo> fbAccountList;

    public LoginLoader(Context _ctx, int _loginType, String _memberId, String _password, List<FbAccountInfo> _fbAccountList, OnLoadListener<LoginResult> _listener) {
        super(_listener);

        mContext = _ctx;
        loginType = _loginType;
        memberId = _memberId;
        password = _password;
        fbAccountList = _fbAccountList;
    }

    private LoginResult login(int _loginType, String _memberId, String _password) {
        StoveLogger.d(TAG, "login()");

        LoginEntity data = new LoginEntity();
        data.setGame_version(StoveUtils.getAppVersion(mContext));
        data.setMember_id(_memberId);
        data.setPassword(_password);
        data.setLogin_type(_loginType);
        data.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
        data.setDevice_info(StoveUtils.getDeviceInfo(mContext));
        data.setFb_account_list(fbAccountList);
        // User info is filled only for login type 1 when the entity already reports the grant type
        // "password"; the check runs on the freshly built entity, so it depends on what
        // LoginEntity itself supplies.
        if (1 == _loginType && data.getGrant_type() != null && data.getGrant_type().equals("password")) {
            data.setUser_info(new UserInfo(_memberId, _memberId));
        }

        // An empty string is sent when no push id or push type has been stored, so both fields are
        // set to a string in either case.
        String storedPushId = StoveShare.getPushId(mContext);
        if (!StoveUtils.isNull(storedPushId)) {
            data.setPush_id(storedPushId);
        } else {
            data.setPush_id("");
        }
        String storedPushType = StoveShare.getPushType(mContext);
        if (!StoveUtils.isNull(storedPushType)) {
            data.setPush_type(storedPushType);
        } else {
            data.setPush_type("");
        }

        data.setReferrer(StoveShare.getReferrerInfo(mContext));

        StoveUrlRequest request = new StoveUrlRequest();
        LoginResult result = (LoginResult)request.requestPost(mContext, StoveURL.STOVE_SERVER_API_AUTH_LOGIN, data, LoginResult.class);
        return result;
    }

    @Override
    public LoginResult onTask() {
        try {
            return login(loginType, memberId, password);
        } catch (Exception e) {
            // The exception text is not passed on, so onPostExecute only informs the listener.
            loadFail(39001, "Network Error.");
        }

        return null;
    }
}
