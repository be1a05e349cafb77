package com.fenvozo.stovesdkcore.models.facebook;

import com.fenvozo.stovesdkcore.models.BaseResult;

/**
 * Result of the Facebook login state request (api 25): isLogin "Y" or "N" and the access token
 * when logged in. Always carries api_id 25.
 */
public class FBLoginStateResult extends BaseResult {
    private String isLogin;
    private String accessToken;

    public FBLoginStateResult(String request_id, int return_code, String return_message) {
        super(25, request_id, return_code, return_message);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }
}
