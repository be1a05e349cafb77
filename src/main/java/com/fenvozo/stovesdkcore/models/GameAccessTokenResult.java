package com.fenvozo.stovesdkcore.models;

/**
 * Reply of the game access token API (return_code, return_message, game_access_token).
 */
public class GameAccessTokenResult extends BaseResult {
    private String game_access_token;

    public GameAccessTokenResult(int return_code, String return_message) {
        super(return_code, return_message);
    }

    public String getGame_access_token() {
        return game_access_token;
    }
}
