package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonElement;

/**
 * Reply of the game friend list API ({result, message, value, pagination}), and the payload sent
 * on to the game with result and message as return_code and return_message.
 */
public class GameFriendListEntity extends BaseResult {
    private String result;
    private String message;
    private JsonElement value;
    private JsonElement pagination;

    public GameFriendListEntity(int return_code, String return_message) {
        super(return_code, return_message);
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getPagination() {
        return pagination;
    }

    public String getResult() {
        return result;
    }

    public JsonElement getValue() {
        return value;
    }

    public void setPagination(JsonElement pagination) {
        this.pagination = pagination;
    }

    public void setValue(JsonElement value) {
        this.value = value;
    }
}
