package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonElement;

/**
 * Reply of the player profile requests (api 500): resultCode, resultMessage and the profile data
 * under "result", which is kept as the server sent it.
 */
public class PlayerProfilesEntity extends BaseResult {
    private int resultCode;
    private String resultMessage;
    private JsonElement result;

    public PlayerProfilesEntity(int resultCode, String resultMessage) {
        super(resultCode, resultMessage);
    }
}
