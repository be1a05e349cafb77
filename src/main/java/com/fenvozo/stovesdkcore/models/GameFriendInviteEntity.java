package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonElement;

/**
 * Reply of the game friend add API ({result, messgae, value}; the server spells the message key
 * "messgae"), and the payload sent on to the game with result and message as return_code and
 * return_message.
 */
public class GameFriendInviteEntity extends BaseResult {
    private String result;
    private String messgae;
    private JsonElement value;

    public GameFriendInviteEntity(int return_code, String return_message) {
        super(return_code, return_message);
    }

    public String getMessgae() {
        return messgae;
    }

    public String getResult() {
        return result;
    }

    public JsonElement getValue() {
        return value;
    }

    public void setValue(JsonElement value) {
        this.value = value;
    }
}
