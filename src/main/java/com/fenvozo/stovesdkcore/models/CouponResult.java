package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonObject;

/**
 * Notifier payload of the coupon API: the reply's code and message, and its value object passed
 * on unchanged.
 */
public class CouponResult extends BaseResult {
    private JsonObject value;

    public CouponResult(int api_id, String request_id, int return_code, String return_message) {
        super(api_id, request_id, return_code, return_message);
    }

    public void setValue(JsonObject value) {
        this.value = value;
    }
}
