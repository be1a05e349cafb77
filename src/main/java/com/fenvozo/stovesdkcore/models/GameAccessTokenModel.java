package com.fenvozo.stovesdkcore.models;

/**
 * Notifier payload of the game access token API. Always carries api_id 10; game_access_token is
 * set only by the four-argument constructor.
 */
public class GameAccessTokenModel extends BaseResult {
    private String game_access_token;

    public GameAccessTokenModel(String request_id, int return_code, String return_message) {
        super(10, request_id, return_code, return_message);
    }

    public GameAccessTokenModel(String request_id, int return_code, String return_message, String game_access_token) {
        super(10, request_id, return_code, return_message);
        this.game_access_token = game_access_token;
    }
}
