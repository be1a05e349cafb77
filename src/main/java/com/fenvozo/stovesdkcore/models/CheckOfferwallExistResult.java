package com.fenvozo.stovesdkcore.models;

/**
 * Notifier payload of the offerwall check when it fails before the request. Always carries
 * api_id 40.
 */
public class CheckOfferwallExistResult extends BaseResult {

    public CheckOfferwallExistResult(String request_id, int return_code, String return_message) {
        super(40, request_id, return_code, return_message);
    }
}
