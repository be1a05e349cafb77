package com.fenvozo.stovesdkcore.models;

/**
 * Reply of the unregister API (return_code, return_message).
 */
public class UnregisterResult extends BaseResult {

    public UnregisterResult(int return_code, String return_message) {
        super(return_code, return_message);
    }
}
