package com.fenvozo.stovesdkcore.models.facebook;

import com.facebook.AccessToken;

/**
 * Keeps the Facebook access token of the last Facebook login.
 */
public class StoveFacebookAccessTokenManager {
    private static final StoveFacebookAccessTokenManager instance = new StoveFacebookAccessTokenManager();

    private AccessToken accessToken;

    public static StoveFacebookAccessTokenManager getInstance() {
        return instance;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
