package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonArray;

/**
 * Reply of the member info search (return_code, account_infos), and the payload sent on to the
 * game with api_id 108. account_infos is passed on unchanged.
 */
public class MemberInfoResult extends BaseResult {
    private JsonArray account_infos;

    public MemberInfoResult(String request_id, int return_code, String return_message, JsonArray account_infos) {
        super(108, request_id, return_code, return_message);
        this.account_infos = account_infos;
    }

    public JsonArray getAccount_infos() {
        return account_infos;
    }
}
