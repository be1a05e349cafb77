/*
 * Result with api_id 18 that carries LoginInfo, UpdateInfo and a list of CharacterInfoList
 * entries; the short constructor leaves all three null. Only login_info has accessors here, so
 * update_info and character_info_list can be filled only through the full constructor.
 */
package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

public class ChangeUserModel extends BaseResult {
  private LoginInfo login_info;
  private UpdateInfo update_info;
  private ArrayList<CharacterInfoList> character_info_list;

  public ChangeUserModel(String request_id, int return_code, String return_message) {
    super(18, request_id, return_code, return_message);
  }

  public ChangeUserModel(String request_id, int return_code, String return_message,
                         LoginInfo login_info, UpdateInfo update_info,
                         ArrayList<CharacterInfoList> character_info_list) {
    super(18, request_id, return_code, return_message);
    this.login_info = login_info;
    this.update_info = update_info;
    this.character_info_list = character_info_list;
  }

  public LoginInfo getLoginInfo() {
    return login_info;
  }

  public void setLoginInfo(LoginInfo login_info) {
    this.login_info = login_info;
  }
}
