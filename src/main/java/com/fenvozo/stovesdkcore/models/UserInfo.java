package com.fenvozo.stovesdkcore.models;

/**
 * "user_info" block of the login, join and register bodies: the social account's e-mail and id.
 */
public class UserInfo {
    private String email;
    private String account_id;

    public UserInfo() {
    }

    public UserInfo(String email, String account_id) {
        this.email = email;
        this.account_id = account_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getEmail() {
        return email;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
