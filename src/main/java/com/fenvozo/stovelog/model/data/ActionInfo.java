package com.fenvozo.stovelog.model.data;

import com.google.gson.JsonObject;

/**
 * The action part of an Event: its type and its parameters. Both stay null until set.
 */
public class ActionInfo {
    private String action_type;
    private JsonObject action_param;

    public JsonObject getAction_param() {
        return action_param;
    }

    public void setAction_param(JsonObject action_param) {
        this.action_param = action_param;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }
}
