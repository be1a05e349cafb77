/*
 * Extends BaseResult with the data for an automatic login: an access token and its expiry, nested
 * AccountInfo, UpdateInfo and NoticeInfo objects, a parent number, withdrawal times and a list of
 * CharacterInfoList entries. The only constructor fills just the return code and message through
 * BaseResult's two-argument constructor, which leaves api_id 0 and request_id null. Every other
 * field starts null or 0 until its setter runs.
 */
package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

public class AutoLoginResult extends BaseResult {
  private String access_token;
  /**
   * expires_in is kept as a String, so callers must parse it before doing any arithmetic.
   */
  private String expires_in;
  private AccountInfo account_info;
  private UpdateInfo update_info;
  private NoticeInfo notice_info;
  private long parent_no;
  /**
   * withdrawal_dt is a String while the two withdraw_*_dt fields below are longs; each one is
   * returned exactly as stored.
   */
  private String withdrawal_dt;
  private long withdraw_predict_dt;
  private long withdraw_request_dt;
  /**
   * The setter stores this list reference itself and the getter returns that same reference, so a
   * change made through either is seen by both.
   */
  private ArrayList<CharacterInfoList> character_info_list;

  public AutoLoginResult(int return_code, String return_message) {
    super(return_code, return_message);
  }

  public String getAccess_token() {
    return access_token;
  }

  public AccountInfo getAccount_info() {
    return account_info;
  }

  public ArrayList<CharacterInfoList> getCharacter_info_list() {
    return character_info_list;
  }

  public String getExpires_in() {
    return expires_in;
  }

  public NoticeInfo getNotice_info() {
    return notice_info;
  }

  public long getParent_no() {
    return parent_no;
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

  public void setCharacter_info_list(ArrayList<CharacterInfoList> character_info_list) {
    this.character_info_list = character_info_list;
  }

  public void setExpires_in(String expires_in) {
    this.expires_in = expires_in;
  }

  public void setNotice_info(NoticeInfo notice_info) {
    this.notice_info = notice_info;
  }

  public void setParent_no(long parent_no) {
    this.parent_no = parent_no;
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
