package com.fenvozo.stovesdkcore.models;

/**
 * Reply of the get-push-state API (return_code, return_message, is_active).
 */
public class GetPushResult extends BaseResult {
    private boolean is_active;

    public GetPushResult(int return_code, String return_message) {
        super(return_code, return_message);
    }

    public boolean isIs_active() {
        return is_active;
    }
}
