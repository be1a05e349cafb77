package com.fenvozo.stovesdkcore.network;

/**
 * Raw result of a StoveUrlRequest send: the HTTP status code and the body text. The body stays
 * unset when the server answers an error status without one.
 */
public class StoveHttpResponse {
    private int returnCode;
    private String returnMessage;

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }
}
