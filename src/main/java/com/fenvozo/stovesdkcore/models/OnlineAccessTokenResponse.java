package com.fenvozo.stovesdkcore.models;

/**
 * Reply of the online access token issue and refresh requests: return_code, return_message,
 * access_token and refresh_token.
 */
public class OnlineAccessTokenResponse extends BaseResult {
    private String access_token;
    private String refresh_token;

    public OnlineAccessTokenResponse(int return_code, String return_message) {
        super(return_code, return_message);
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
