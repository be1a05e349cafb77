/*
 * Result object built on BaseResult. The only constructor hands the code and message to the
 * parent. The player id, access token, expiry and the nested account, notice and update objects
 * are filled in afterwards through setters, and they stay null or 0 until then.
 */
package com.fenvozo.stovesdkcore.models;

public class JoinResult extends BaseResult {
    private String player_id;

    private String access_token;

    /**
     * Held as a plain int; this class applies no unit, clock or conversion to it.
     */
    private int expires_in;

    private AccountInfo account_info;

    private NoticeInfo notice_info;

    private UpdateInfo update_info;

    /**
     * Takes no payload, so a new instance has every field declared here unset.
     */
    public JoinResult(int resCode, String errMsg) {
        super(resCode, errMsg);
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

    public String getPlayer_id() {
        return player_id;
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

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public void setUpdate_info(UpdateInfo update_info) {
        this.update_info = update_info;
    }
}
