package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonElement;

/**
 * Reply of the stats read request (api 600, type 2), re-sent to the game with api_id, request_id,
 * return code and message and oat set. The stats under "result" are kept as the server sent them.
 */
public class StatsReadEntity extends BaseResult {
    private int resultCode;
    private String resultMessage;
    private String oat;
    private JsonElement result;

    public StatsReadEntity(int resultCode, String resultMessage) {
        super(resultCode, resultMessage);
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setOat(String oat) {
        this.oat = oat;
    }
}
