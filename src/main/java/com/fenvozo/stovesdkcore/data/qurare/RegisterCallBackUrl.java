/*
 * Holds a login page URL and a list of URL strings, set and read through plain accessors.
 */
package com.fenvozo.stovesdkcore.data.qurare;

import java.util.ArrayList;

public class RegisterCallBackUrl {

    private ArrayList<String> registerCatchUrl;

    private String loginPageUrl;

    public String getLoginPageUrl() {
        return loginPageUrl;
    }

    public ArrayList<String> getRegisterCatchUrl() {
        return registerCatchUrl;
    }

    public void setLoginPageUrl(String loginPageUrl) {
        this.loginPageUrl = loginPageUrl;
    }

    /**
     * The caller's list is stored as given, not copied, so later changes to that list are seen
     * here.
     */
    public void setRegisterCatchUrl(ArrayList<String> registerCatchUrl) {
        this.registerCatchUrl = registerCatchUrl;
    }

}
