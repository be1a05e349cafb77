package com.fenvozo.stovesdkcore.models;

/**
 * Reply of the set-push-state API (return_code, return_message).
 */
public class SetPushResult extends BaseResult {

    public SetPushResult(int return_code, String return_message) {
        super(return_code, return_message);
    }
}
