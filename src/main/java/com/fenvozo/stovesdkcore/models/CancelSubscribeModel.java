package com.fenvozo.stovesdkcore.models;

/**
 * Notifier payload of the subscription cancel API. Always carries api_id 8881.
 */
public class CancelSubscribeModel extends BaseResult {

    public CancelSubscribeModel(String request_id, int return_code, String return_message) {
        super(8881, request_id, return_code, return_message);
    }
}
