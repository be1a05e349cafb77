package com.fenvozo.stovesdkcore.data.qurare;

/**
 * Login of an imported Qurare/Palmple account, written back into the legacy login file by
 * QurareFile.overwriteLoginInfo.
 */
public class LoginInfoResult {

    private int login_type;
    private long member_no;
    private String nickname;
    private String transfer_token;

    public int getLogin_type() {
        return login_type;
    }

    public long getMember_no() {
        return member_no;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTransfer_token() {
        return transfer_token;
    }
}
