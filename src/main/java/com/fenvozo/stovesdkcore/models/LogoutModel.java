package com.fenvozo.stovesdkcore.models;

/**
 * Notifier payload of logout. Always carries api_id 2.
 */
public class LogoutModel extends BaseResult {

    public LogoutModel(String request_id, int return_code, String return_message) {
        super(2, request_id, return_code, return_message);
    }
}
