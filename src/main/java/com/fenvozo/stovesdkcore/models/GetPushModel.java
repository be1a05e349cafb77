package com.fenvozo.stovesdkcore.models;

/**
 * Notifier payload of the get-push-state API. Always carries api_id 8; is_active is set only by
 * the four-argument constructor and reads false otherwise.
 */
public class GetPushModel extends BaseResult {
    private boolean is_active;

    public GetPushModel(String request_id, int return_code, String return_message) {
        super(8, request_id, return_code, return_message);
    }

    public GetPushModel(String request_id, int return_code, String return_message, boolean is_active) {
        super(8, request_id, return_code, return_message);
        this.is_active = is_active;
    }
}
