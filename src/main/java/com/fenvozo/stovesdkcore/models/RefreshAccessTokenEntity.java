/*
 * Holds the three values of a token refresh request: the refresh token, the market game id and the
 * device info. It has only setters, so any value a caller never sets stays null.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Request body of the refresh-access-token API.
 */
public class RefreshAccessTokenEntity {
    private String refresh_token;
    private String market_game_id;
    private DeviceInfo device_info;

    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    public void setMarket_game_id(String market_game_id) {
        this.market_game_id = market_game_id;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
