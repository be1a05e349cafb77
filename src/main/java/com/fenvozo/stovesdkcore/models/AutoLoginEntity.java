package com.fenvozo.stovesdkcore.models;

/**
 * Request body of the refresh-token (auto) login API: the initialize body's fields plus the
 * refresh token.
 */
public class AutoLoginEntity extends InitializeEntity {
    private String refresh_token;

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
