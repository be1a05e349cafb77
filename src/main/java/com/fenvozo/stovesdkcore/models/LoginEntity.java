package com.fenvozo.stovesdkcore.models;

import java.util.List;

/**
 * Request body of the id/password or social login API: the initialize body's fields plus the
 * account. grant_type is always "password", as in the login request the presenter sends.
 */
public class LoginEntity extends InitializeEntity {
    private String grant_type = "password";
    private int login_type;
    private String member_id;
    private String password;
    private UserInfo user_info;
    private List<FbAccountInfo> fb_account_list;

    public String getGrant_type() {
        return grant_type;
    }

    public void setFb_account_list(List<FbAccountInfo> fb_account_list) {
        this.fb_account_list = fb_account_list;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
}
