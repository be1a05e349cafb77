package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

/**
 * The recent logins kept for easy login, stored as JSON in the login info preferences. The list
 * starts empty, so a new instance reads as no recent login.
 */
public class RecentLoginInfo {
    private ArrayList<AccountInfo> loginList = new ArrayList<>();

    public ArrayList<AccountInfo> getLoginList() {
        return loginList;
    }

    public void setLoginList(ArrayList<AccountInfo> loginList) {
        this.loginList = loginList;
    }
}
