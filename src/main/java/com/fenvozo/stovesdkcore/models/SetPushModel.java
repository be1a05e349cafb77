package com.fenvozo.stovesdkcore.models;

/**
 * Notifier payload of the set-push-state API. Always carries api_id 9.
 */
public class SetPushModel extends BaseResult {

    public SetPushModel(String request_id, int return_code, String return_message) {
        super(9, request_id, return_code, return_message);
    }
}
