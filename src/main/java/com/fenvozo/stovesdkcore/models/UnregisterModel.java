package com.fenvozo.stovesdkcore.models;

/**
 * Notifier payload of unregister. Always carries api_id 3.
 */
public class UnregisterModel extends BaseResult {

    public UnregisterModel(String request_id, int return_code, String return_message) {
        super(3, request_id, return_code, return_message);
    }
}
