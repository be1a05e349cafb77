package com.fenvozo.stovesdkcore.iab.mycard;

import com.google.gson.annotations.SerializedName;

/**
 * What the MyCard payment page hands to the JS bridge when the payment ends: the return code ("0"
 * is success) and message.
 */
public class MyCardConfirmOrderResult extends Response {
    @SerializedName("ReturnCode") private String returnCode;
    @SerializedName("ReturnMessage") private String returnMessage;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }
}
