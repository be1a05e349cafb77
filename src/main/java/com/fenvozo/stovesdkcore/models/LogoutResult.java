package com.fenvozo.stovesdkcore.models;

/**
 * Reply of the logout API (return_code, return_message).
 */
public class LogoutResult extends BaseResult {

    public LogoutResult(int return_code, String return_message) {
        super(return_code, return_message);
    }
}
