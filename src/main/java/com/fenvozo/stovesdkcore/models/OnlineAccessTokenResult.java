package com.fenvozo.stovesdkcore.models;

/**
 * Notifier payload of the online access token APIs (100 issue, 101 refresh).
 */
public class OnlineAccessTokenResult extends BaseResult {

    public OnlineAccessTokenResult(int api_id, String request_id, int return_code, String return_message) {
        super(api_id, request_id, return_code, return_message);
    }
}
