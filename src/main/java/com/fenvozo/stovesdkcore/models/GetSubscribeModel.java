package com.fenvozo.stovesdkcore.models;

/**
 * Notifier payload of the subscription history API. Always carries api_id 8882.
 */
public class GetSubscribeModel extends BaseResult {

    public GetSubscribeModel(String request_id, int return_code, String return_message) {
        super(8882, request_id, return_code, return_message);
    }
}
