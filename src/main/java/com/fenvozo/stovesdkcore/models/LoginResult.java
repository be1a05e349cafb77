/*
 * Result object built on BaseResult, holding a wider payload than JoinResult. Besides the player
 * id, tokens, expiry and the account, notice and update objects, it holds a parent number, a
 * character list and three withdraw fields. The only constructor sets just the parent's code and
 * message, so everything else is filled through setters and stays null or 0 until then.
 */
package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

public class LoginResult extends BaseResult {
    private String player_id;

    private String access_token;

    private String refresh_token;

    private int expires_in;

    private AccountInfo account_info;

    private NoticeInfo notice_info;

    private UpdateInfo update_info;

    private long parent_no;

    private ArrayList<CharacterInfoList> character_info_list;

    /**
     * The two withdraw fields declared as long and withdrawal_dt declared as a String are stored
     * separately, and this class never converts one form into the other.
     */
    private long withdraw_predict_dt;

    private long withdraw_request_dt;

    private String withdrawal_dt;

    /**
     * Gives the payload fields no values, so an error result built here reads null and 0 from
     * every getter declared in this class.
     */
    public LoginResult(int resCode, String errMsg) {
        super(resCode, errMsg);
    }

    public String getAccess_token() {
        return access_token;
    }

    public AccountInfo getAccount_info() {
        return account_info;
    }

    /**
     * Returns the stored list itself rather than a copy, so any change a caller makes to it shows
     * up in this result.
     */
    public ArrayList<CharacterInfoList> getCharacter_info_list() {
        return character_info_list;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public NoticeInfo getNotice_info() {
        return notice_info;
    }

    public long getParent_no() {
        return parent_no;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public UpdateInfo getUpdate_info() {
        return update_info;
    }

    public long getWithdraw_predict_dt() {
        return withdraw_predict_dt;
    }

    public long getWithdraw_request_dt() {
        return withdraw_request_dt;
    }

    public String getWithdrawal_dt() {
        return withdrawal_dt;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccount_info(AccountInfo account_info) {
        this.account_info = account_info;
    }

    /**
     * Keeps the given list reference, so later changes the caller makes to that list are visible
     * through getCharacter_info_list.
     */
    public void setCharacter_info_list(ArrayList<CharacterInfoList> character_info_list) {
        this.character_info_list = character_info_list;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setNotice_info(NoticeInfo notice_info) {
        this.notice_info = notice_info;
    }


    public void setParent_no(long parent_no) {
        this.parent_no = parent_no;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setUpdate_info(UpdateInfo update_info) {
        this.update_info = update_info;
    }

    public void setWithdraw_predict_dt(long withdraw_predict_dt) {
        this.withdraw_predict_dt = withdraw_predict_dt;
    }

    public void setWithdraw_request_dt(long withdraw_request_dt) {
        this.withdraw_request_dt = withdraw_request_dt;
    }

    public void setWithdrawal_dt(String withdrawal_dt) {
        this.withdrawal_dt = withdrawal_dt;
    }
}
