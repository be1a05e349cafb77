/*
 * Carries a PopupUIControl, an int return code and a return URL, the same field set as
 * PopupEventData. The two are unrelated types, so neither can stand where the other is expected.
 */
package com.fenvozo.stovesdkcore.models;

public class PopupNoticeListManualInfo {
    private PopupUIControl control;
    private int return_code;
    private String return_url;

    public PopupUIControl getControl() {
        return control;
    }

    public int getReturn_code() {
        return return_code;
    }

    public String getReturn_url() {
        return return_url;
    }

    public void setControl(PopupUIControl control) {
        this.control = control;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }
}
