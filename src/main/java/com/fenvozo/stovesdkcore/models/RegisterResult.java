/*
 * Holds the outcome of a registration: an access token, expires_in, and account, notice and update
 * info objects, next to the code and message passed to BaseResult.
 */
package com.fenvozo.stovesdkcore.models;

public class RegisterResult extends BaseResult {
    private String access_token;
    private int expires_in;
    private AccountInfo account_info;
    private NoticeInfo notice_info;
    private UpdateInfo update_info;

    /**
     * Sets only the code and message. The token and info objects stay null and expires_in stays 0
     * until their setters run, so readers must check before use.
     */
    public RegisterResult(int resultCode, String resultMessage) {
        super(resultCode, resultMessage);
    }

    public String getAccess_token() {
        return access_token;
    }

    public AccountInfo getAccount_info() {
        return account_info;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public NoticeInfo getNotice_info() {
        return notice_info;
    }

    public UpdateInfo getUpdate_info() {
        return update_info;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccount_info(AccountInfo account_info) {
        this.account_info = account_info;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setNotice_info(NoticeInfo notice_info) {
        this.notice_info = notice_info;
    }

    public void setUpdate_info(UpdateInfo update_info) {
        this.update_info = update_info;
    }
}
