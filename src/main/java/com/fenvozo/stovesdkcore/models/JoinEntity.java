package com.fenvozo.stovesdkcore.models;

import java.util.List;

/**
 * Request body of the join (sign-up) API: the initialize body's fields plus the account, the
 * agreed terms and the linked Facebook accounts.
 */
public class JoinEntity extends InitializeEntity {
    private int join_type;
    private String member_id;
    private String password;
    private UserInfo user_info;
    private List<TermAgreeModel> terms_list;
    private List<FbAccountInfo> fb_account_list;

    public void setFb_account_list(List<FbAccountInfo> fb_account_list) {
        this.fb_account_list = fb_account_list;
    }

    public void setJoin_type(int join_type) {
        this.join_type = join_type;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTerms_list(List<TermAgreeModel> terms_list) {
        this.terms_list = terms_list;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
}
